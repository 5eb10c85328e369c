/*
 * Response list of matches kept in data; getList returns that list as is, or null when it is
 * absent.
 */
package com.nd.cosbox.business.model;

import java.util.ArrayList;

public class MatchList extends ServerStatus {

    public ArrayList<MatchEntity> data;

    @Override
    public ArrayList getList(){
        ArrayList list = null;
        if (data != null)
            list = data;
        return list;
    }

    /**
     * Static nested class, so it can be created without an enclosing MatchList. Start and end
     * times are longs here rather than strings.
     */
    public static class MatchEntity {
        public int groupid2;
        public int groupid1;
        public int id; // matchid
        public long starttime;
        public long endtime;
        public String groupname;
        public String groupurl1;
        public String groupurl2;
        public String live_room;
        public String groupname2;
        public String groupname1;

    }

}
