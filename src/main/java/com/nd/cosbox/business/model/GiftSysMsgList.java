/*
 * ServerStatus subclass listing system gift messages with sender id, content, time, reference id
 * and read flag. getList returns data unchanged.
 */
package com.nd.cosbox.business.model;

import java.util.ArrayList;

public class GiftSysMsgList extends ServerStatus {

    public ArrayList<GiftSysMsg> data;

    @Override
    public ArrayList getList() {
        return data;
    }

    public static class GiftSysMsg {
        public  String from_uid;
        public  String content;
        public  int time;
        public  int refid;
        public  int isread;
    }
}
