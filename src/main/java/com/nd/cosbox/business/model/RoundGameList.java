package com.nd.cosbox.business.model;

import java.util.ArrayList;

public class RoundGameList extends ServerStatus {
    public ArrayList<RoundGameEntity> data;

    /**
     * win_team holds either team1.id or team2.id. end_time is 0 while the match is in progress.
     */
    public static class RoundGameEntity {

        /*
           team1.id	战队1id	int
           team1.name	主队名	string
           team1.logo	主队logo	string
           team2.id	客队id	int
           team2.name	客队名	string
           team2.logo	客队logo	string
           score1	主队比分	int
           score2	客队比分	int
           begin_time	比赛开始时间	int
           end_time	比赛结束时间(进行中为0)	int
           round：首轮	轮次	string
           group：E组	组	string
           bet_url	投注url	string
           win_team	主队赢则主队id 客队赢则客队id	int
           promotion_team	晋级战队id	int
         */
        public Team team1;
        public Team team2;
        public int score1;
        public int score2;
        public int begin_time;
        public int end_time;
        public String round;
        public String group;
        public String bet_url;
        public int win_team;
        public int promotion_team;
        /**
         * game_name and game_id are not listed in the table above. They default to null and 0.
         */
        public String game_name;
        public int game_id;


        public static class Team {
            public int id;
            public String name;
            public String logo;
        }

    }
}
