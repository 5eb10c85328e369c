/*
 * ServerStatus subclass listing message entries. Its getList override returns the data list itself
 * rather than a copy.
 */
package com.nd.cosbox.business.model;

import java.util.ArrayList;

public class CommunityAtmeMsgList extends ServerStatus {

    public ArrayList<CommunityAtmeMsg> data;

    @Override
    public ArrayList getList() {
        return data;
    }

    public static class CommunityAtmeMsg {
        public  String msg;
        public  String username;
        public  int authorid;
        public  int refid;
        public  int time;
        public  String photourl;
    }
}
