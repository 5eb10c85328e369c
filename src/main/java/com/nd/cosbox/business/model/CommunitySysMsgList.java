/*
 * ServerStatus subclass listing system message entries with text, sender id, time, reference and
 * group ids, read flag and URL. getList returns the data list itself.
 */
package com.nd.cosbox.business.model;

import java.util.ArrayList;

public class CommunitySysMsgList extends ServerStatus {

    public ArrayList<CommunitySysMsg> data;

    @Override
    public ArrayList getList() {
        return data;
    }

    public static class CommunitySysMsg {
        public String msg;
        public String from_uid;
        public int time;
        public int refid;
        public int grpid;
        public int isread;
        public String url;
    }
}
