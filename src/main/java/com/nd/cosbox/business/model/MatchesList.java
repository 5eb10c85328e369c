/*
 * Response for the matches of one schedule. getJsonParam builds the query text with the schedule
 * id placed inside double quotes, and the reply fills matches, which getList returns unchanged or
 * as null.
 */
package com.nd.cosbox.business.model;

import java.util.ArrayList;

public class MatchesList extends ServerStatus {

    public ArrayList<MatchesEntity> matches;

    public static String getJsonParam(String schedule){
        // For schedule s1 this yields {matches(schedule:"s1") {id, leftTeam {...}, ...}}. The game
        // and schedule fields of MatchesEntity are not in this selection.
        return String.format("{matches(schedule:\"%s\") {id, leftTeam {name, id, logo,uid}, rightTeam {name, id, logo,uid}, group, groupRound, BORound, startTime, endTime, description, leftTeamScore, rightTeamScore, winnerTeam {name, id, logo,uid}, winnerPromot, state, videoURL, liveURL}}", schedule);
    }

    @Override
    public ArrayList getList(){
        ArrayList list = null;
        if (matches != null)
            list = matches;
        return list;
    }

    /**
     * Scores and round counters are ints that default to 0; start and end times are kept as
     * strings.
     */
    public class MatchesEntity {
        public String id;
        public Team leftTeam;
        public Team rightTeam;
        public int group;
        public int groupRound;
        public int BORound;
        public String startTime;
        public String endTime;
        public String description;
        public int leftTeamScore;
        public int rightTeamScore;
        public Team winnerTeam;
        public int state;
        public String videoURL;
        public String liveURL;
        public GamesList.GamesEntity game;
        public SchedulesList.SchedulesEntity schedule;
        public boolean winnerPromot;

        /**
         * Inner class of an inner class, so a Team needs an enclosing MatchesEntity instance. Its
         * uid is numeric while id is a string.
         */
        public class Team {
            public String id;
            public String name;
            public String logo;
            public int uid;
        }

    }
}
