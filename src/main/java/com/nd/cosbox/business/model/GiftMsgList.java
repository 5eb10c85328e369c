/*
 * ServerStatus subclass listing gift message entries, with getList returning the data list itself.
 */
package com.nd.cosbox.business.model;

import java.util.ArrayList;
import java.util.List;

public class GiftMsgList extends ServerStatus {

    public ArrayList<GiftMsg> data;

    @Override
    public ArrayList getList() {
        return data;
    }

    /**
     * Public fields only, with no logic. Each entry carries both snd_-prefixed sender fields and
     * from_uid, and both time and stime, as separate values that the class never reconciles.
     */
    public static class GiftMsg {
        public int id;
        public int isread;
        public int stime;
        public int gift_charm;
        public int gift_num;
        public int type;
        public String snd_avatar;
        public String snd_nickname;
        public String gift_name;
        public String gift_img;
        public String snd_uid;
        public String msg;
        public String remark;
        public List<Integer> medal;
        public String icon;
        public String name;
        public int time;
        public int charm;
        public String from_uid;
    }
}
