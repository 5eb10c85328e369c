package com.nd.cosbox.business.model;

import java.util.ArrayList;

public class ScoreList extends ServerStatus{

    public ArrayList<ScoreEntity> data;
    /**
     * logo_id is a number, not a full link. Every field stays 0 or null until assigned.
     */
    public static class ScoreEntity{
         /*
         id	战队id	int
         name	战队名称	string
         logo_id	logo链接的后缀	int
         score	总比分	int
         quarter_score	小场比分	int
         */
        public int id;
        public String name;
        public int logo_id;
        public int score;
        public int quarter_score;
    }
}
