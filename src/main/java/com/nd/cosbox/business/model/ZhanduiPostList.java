/*
 * Pairs the ServerStatus fields with a public list of post entries, each a set of public fields
 * with no accessors or logic.
 */
package com.nd.cosbox.business.model;

import java.util.ArrayList;

public class ZhanduiPostList extends ServerStatus{
    public ArrayList<ZhanduiPostEntity> data;

    public static class ZhanduiPostEntity {
        public int uid;
        public String avatar;
        public String ids;
        public String content;
        public String url;
        public String location;
        public int comment_num;
        public int praise_num;
        public int pub_time;
        public int id;
        public int purview;
    }
}
