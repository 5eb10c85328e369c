/*
 * Holds the match entries of a server response; getList returns data.
 */
package com.nd.cosbox.business.graph.model;

import com.nd.cosbox.business.model.ServerStatus;

import java.util.ArrayList;

public class MatchList extends ServerStatus {
    public ArrayList<MatchEntity> data;

    @Override
    public ArrayList getList() {
        return data;
    }


    /**
     * Describes one match between a left and a right team, with each team's id, name and logo kept
     * in separate numbered fields.
     */
    public static class MatchEntity {
        // 比赛id
        public int id;
        // 左侧战队名称
        public String groupname1;
        /**
         * Has no numbered suffix, unlike the left and right team names, and is filled
         * independently of them.
         */
        public String groupname;
        // 左侧战队id
        public int groupid1;
        // 左侧战队logo
        public String groupurl1;
        // 右侧战队名称
        public String groupname2;
        // 右侧战队id
        public int groupid2;
        // 右侧战队logo
        public String groupurl2;
        // 比赛开始时间戳
        public long starttime;
        // 直播间id，NULL为无直播
        public String live_room;
        // 赛果展示时间截止
        public long endtime;
    }
}
