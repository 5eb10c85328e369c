/*
 * One match between a left and a right team, with scores, winner, stage info, video and live
 * links, attached guesses, and references to its season and schedule. Numeric fields are strings
 * parsed on read, so a missing score or state reads as 0; for state that means STATE_BEFORE.
 * getGameName and getScheduleName return null when the parent is absent instead of throwing. open
 * is list state set on the client.
 */
package com.nd.cosbox.business.graph.model;

import java.util.ArrayList;

/**
 * 比赛。时间为秒级时间戳，数值按服务器返回的字符串保存，取值时转换。
 */
public class Match extends GraphQlModel {
    /**
     * 比赛状态：0 未开始，1 进行中，2 已结束
     */
    public static final int STATE_BEFORE = 0;
    public static final int STATE_START = 1;
    public static final int STATE_END = 2;
    /**
     * These two constants are text labels. getState never compares against them because it parses
     * state as a number.
     */
    public static final String STATE_GUESS = "竞猜中";
    public static final String STATE_GAME = "比赛中";

    String title;
    String description;
    /**
     * startTime, the URLs and the scores are public strings, so code that writes them directly
     * must keep a numeric form that the getters can parse.
     */
    public String startTime;
    String endTime;
    String dateTime;
    String state;
    String rank;
    String group;
    String groupRound;
    String BORound;
    public String videoURL;
    public String liveURL;
    String toLatestBetUrl;
    public String leftTeamScore;
    public String rightTeamScore;
    public Team leftTeam;
    public Team rightTeam;
    public Team winnerTeam;
    boolean winnerPromot;
    boolean syncCosData;
    GameSeasonModel game;
    Schedule schedule;
    ArrayList<Bet> bet;
    /**
     * 列表中是否展开竞猜，客户端设置
     */
    boolean open;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The times go through getLong, which accepts both plain and ".0" forms and gives 0 when
     * absent.
     */
    public long getStartTime() {
        return getLong(startTime);
    }

    public long getEndTime() {
        return getLong(endTime);
    }

    public long getDateTime() {
        return getLong(dateTime);
    }

    public int getState() {
        return getInt(state);
    }

    /**
     * setState stores STATE_END as "2", so getState returns the same code afterwards.
     */
    public void setState(int state) {
        this.state = String.valueOf(state);
    }

    public String getRank() {
        return rank;
    }

    public int getGroup() {
        return getInt(group);
    }

    /**
     * Group, round and best-of numbers are truncated ints; "3" gives 3, and a missing value gives
     * 0.
     */
    public int getGroupRound() {
        return getInt(groupRound);
    }

    public int getBORound() {
        return getInt(BORound);
    }

    public String getVideoURL() {
        return videoURL;
    }

    public String getLiveURL() {
        return liveURL;
    }

    public String getToLatestBetUrl() {
        return toLatestBetUrl;
    }

    /**
     * Scores are parsed on each call, so an absent score shows as 0 and a match with no scores yet
     * reads as 0:0.
     */
    public int getLeftTeamScore() {
        return getInt(leftTeamScore);
    }

    public int getRightTeamScore() {
        return getInt(rightTeamScore);
    }

    public Team getLeftTeam() {
        return leftTeam;
    }

    public Team getRightTeam() {
        return rightTeam;
    }

    public Team getWinnerTeam() {
        return winnerTeam;
    }

    public boolean isWinnerPromot() {
        return winnerPromot;
    }

    public boolean isSyncCosData() {
        return syncCosData;
    }

    public GameSeasonModel getGame() {
        return game;
    }

    /**
     * The season name is read through the nested game; this getter returns null rather than
     * throwing when game is missing.
     */
    public String getGameName() {
        return game == null ? null : game.getName();
    }

    public Schedule getSchedule() {
        return schedule;
    }

    public String getScheduleName() {
        return schedule == null ? null : schedule.getName();
    }

    public ArrayList<Bet> getBet() {
        return bet;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
