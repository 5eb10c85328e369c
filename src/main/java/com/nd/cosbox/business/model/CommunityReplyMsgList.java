/*
 * ServerStatus subclass listing reply messages whose body arrives as tagged strings in a private
 * content list. getText and getPictures sort that list by the suffix on each entry: a trailing
 * |text marks text and a trailing |imgUrl marks an image URL. Both methods strip the marker before
 * returning.
 */
package com.nd.cosbox.business.model;

import android.content.Context;

import com.nd.cosbox.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class CommunityReplyMsgList extends ServerStatus {

    public ArrayList<CommunityReplyMsg> data;

    @Override
    public ArrayList getList() {
        return data;
    }

    public static class CommunityReplyMsg {
        public int id;
        public int tid;
        public int time;
        public int fid;
        public int parentpid;
        public int reply_type;
        public int isread;
        public String nickname;
        public String avatar;
        public String uid;
        public String pid;
        public String subject;
        public List<Integer> medal;
        public String msg;
        public String username;
        public int authorid;
        public String photourl;
        private ArrayList<String> content;
        private String videoUrl;
        private String audioUrl;

        /**
         * Formats the integer time field through TimeUtil.format2HumanTime.
         */
        public String getDateLineStr(Context ctx) {
            return TimeUtil.format2HumanTime(time);
        }

        /**
         * Returns only the first text entry. For content ["a.png|imgUrl", "hi|text"] it gives
         * "hi", and it gives an empty string when content is null or holds no text entry.
         */
        public String getText() {
            if (content != null) {
                for (String c : content) {
                    if (c != null && c.endsWith("|text")) {
                        // 去掉类型标示
                        return c.substring(0, c.length() - "|text".length());
                    }
                }
            }
            return "";
        }

        /**
         * Collects every image entry in list order into a new list, which is empty rather than
         * null when nothing matches.
         */
        public ArrayList<String> getPictures() {
            ArrayList<String> picList = new ArrayList<String>();
            if (content != null) {
                for (String c : content) {
                    if (c.endsWith("|imgUrl")) {
                        // 去掉类型标示
                        picList.add(c.substring(0, c.length() - "|imgUrl".length()));
                    }
                }
            }
            return picList;
        }
    }
}
