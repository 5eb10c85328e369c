/*
 * Response for the games query. getJsonParam returns the fixed GraphQL-style selection text, and
 * the reply fills games with GamesEntity items.
 */
package com.nd.cosbox.business.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GamesList extends ServerStatus {

    public ArrayList<GamesEntity> games;

    public static String getJsonParam(){
        return "{games {id,name,logo,description,state,regularStartTime,regularEndTime,playoffsStartTime,playoffsEndTime}}";
    }

    /**
     * Non-static inner class, so each instance belongs to a GamesList. Times are strings here, and
     * banner, newsChannel and videoChannel are not named in getJsonParam's selection.
     */
    public class GamesEntity implements Serializable {

        public String id;
        public String name;
        public String logo;
        public String description;
        public int state;
        public String regularStartTime;
        public String regularEndTime;
        public String playoffsStartTime;
        public String playoffsEndTime;
        public String banner;
        public int newsChannel;
        public int videoChannel;

    }
}
