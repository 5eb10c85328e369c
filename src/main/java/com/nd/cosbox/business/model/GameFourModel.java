/*
 * Describes one match in a tournament schedule. It gives the group, the round, the start time,
 * both teams, their scores and the like counts for each side. It also records the winning and
 * promoted team, a betting link and a description. score1 and team1_like belong to team1, and
 * score2 and team2_like to team2. The nested Team type gives each side's id, name and logo.
 */
package com.nd.cosbox.business.model;

/*
  赛程中的一场对阵（四强赛等）
 */
public class GameFourModel {
    private String group;
    private String round;
    /**
     * Start time kept as the text the server sent; nothing here parses it.
     */
    private String begin_time;
    private Team team1;
    private Team team2;
    private int score1;
    private int score2;
    private int team1_like;
    private int team2_like;
    private int likeSide;
    /**
     * win_team and promotion_team are plain ints; nothing in this class maps them to team1 or
     * team2.
     */
    private int win_team;
    private int promotion_team;
    private String bet_url;
    private String desc;

    public String getGroup() {
        return group;
    }

    public String getRound() {
        return round;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public Team getTeam1() {
        return team1;
    }

    public Team getTeam2() {
        return team2;
    }

    public int getScore1() {
        return score1;
    }

    public int getScore2() {
        return score2;
    }

    public int getTeam1_like() {
        return team1_like;
    }

    public int getTeam2_like() {
        return team2_like;
    }

    public int getLikeSide() {
        return likeSide;
    }

    public int getWin_team() {
        return win_team;
    }

    public int getPromotion_team() {
        return promotion_team;
    }

    public String getBet_url() {
        return bet_url;
    }

    public String getDesc() {
        return desc;
    }

    /*
      对阵的队伍
     */
    public static class Team {
        private int id;
        private String name;
        private String logo;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }
    }
}
