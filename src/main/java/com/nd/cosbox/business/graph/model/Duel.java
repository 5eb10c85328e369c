/*
 * Models a challenge match between a starting team and an accepting team, with an optional winner
 * and attached guesses. Time, type, coordinates and comment count arrive as strings and are parsed
 * on read. getStringStartTime builds on getStartTime and hands the result to TimeUtil for display.
 * haveMore never comes from the server; the client sets it.
 */
package com.nd.cosbox.business.graph.model;

import com.nd.cosbox.utils.TimeUtil;

import java.util.ArrayList;

/**
 * 擂台（约战）
 */
public class Duel extends GraphQlModel {
    String title;
    String news;
    String password;
    String money;
    String startTime;
    String duelType;
    String latitude;
    String longitude;
    String totalComment;
    boolean withWinnerBet;
    Team startTeam;
    Team acceptTeam;
    Team winnerTeam;
    ArrayList<Bet> bet;
    /**
     * 地图上同一位置是否还有其他擂台，客户端设置
     */
    boolean haveMore;

    public String getTitle() {
        return title;
    }

    public String getNews() {
        return news;
    }

    public String getPassword() {
        return password;
    }

    public String getMoney() {
        return money;
    }

    /**
     * getStringStartTime goes through this getter, so a missing startTime becomes timestamp 0
     * before formatting rather than a null string.
     */
    public long getStartTime() {
        return getLong(startTime);
    }

    /**
     * 开始时间，格式 "MM月dd日 HH:mm"
     */
    public String getStringStartTime() {
        return TimeUtil.timestamp2String(getStartTime(), TimeUtil.PATTERN_MMDDHHMM);
    }

    public int getDuelType() {
        return getInt(duelType);
    }

    /**
     * Coordinates default to 0.0 when they are absent or cannot be parsed.
     */
    public double getLatitude() {
        return getDouble(latitude);
    }

    public double getLongitude() {
        return getDouble(longitude);
    }

    public int getTotalComment() {
        return getInt(totalComment);
    }

    /**
     * Only an int setter exists for the comment count; it stores 12 as "12", which getTotalComment
     * parses back to 12.
     */
    public void setTotalComment(int totalComment) {
        this.totalComment = String.valueOf(totalComment);
    }

    public boolean isWithWinnerBet() {
        return withWinnerBet;
    }

    public Team getStartTeam() {
        return startTeam;
    }

    public Team getAcceptTeam() {
        return acceptTeam;
    }

    public Team getWinnerTeam() {
        return winnerTeam;
    }

    public ArrayList<Bet> getBet() {
        return bet;
    }

    public boolean isHaveMore() {
        return haveMore;
    }

    public void setHaveMore(boolean haveMore) {
        this.haveMore = haveMore;
    }
}
