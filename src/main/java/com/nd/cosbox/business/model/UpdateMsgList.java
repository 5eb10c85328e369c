/*
 * Pairs the ServerStatus fields with a public list of UpdateMsg entries and returns that list from
 * getList.
 */
package com.nd.cosbox.business.model;

import java.util.ArrayList;

public class UpdateMsgList extends ServerStatus {
    public ArrayList<UpdateMsg> data;



    public static class UpdateMsg {
        /*
        from_uid	            发信人	string
        time	                时间	int
        msg	                    消息内容
        refid                   关注时，对象uid；被回复时，主贴id；被评论时，评论id
        */
        public String from_uid;
        public int time;
        public String msg;
        public int refid;
        public int isread;
    }

    /**
     * Returns the data list itself, so it is null if data was never filled, and changes made
     * through it change data.
     */
    @Override
    public ArrayList getList() {
        return data;
    }
}
