/*
 * Response for the schedules of one game. getJsonParam puts the game id in quotes inside the
 * query, so game g1 gives {schedules(game:"g1") {id,name,type,startTime,endTime}}.
 */
package com.nd.cosbox.business.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SchedulesList extends ServerStatus implements Serializable {

    public ArrayList<SchedulesEntity> schedules;

    public static String getJsonParam(String game){
        return String.format("{schedules(game:\"%s\") {id,name,type,startTime,endTime}}", game);
    }

    /**
     * The nested game field is not part of that selection.
     */
    public class SchedulesEntity implements Serializable {
        public String id;
        public String name;
        public int type;
        public String startTime;
        public String endTime;
        public GamesList.GamesEntity game;
    }
}
