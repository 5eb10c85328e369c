/*
 * Holds one guess as the server returns it. Numeric fields are kept as strings and converted on
 * every read through the GraphQlModel parsers, so a missing or malformed value reads as 0 instead
 * of throwing. The nested Match, Duel, Icon and BetOption objects come straight from the response.
 * open and curHeight are list state that only the client sets.
 */
package com.nd.cosbox.business.graph.model;

import java.util.ArrayList;

/**
 * 竞猜。数值按服务器返回的字符串保存，取值时转换。
 */
public class Bet extends GraphQlModel {
    /**
     * 竞猜状态：未开始、竞猜中、结算中、已结算、已取消。
     * 已结算和已取消都不小于 STATE_COUNTED。
     */
    public static final int STATE_BEFORE = 0;
    public static final int STATE_START = 1;
    public static final int STATE_COUNTING = 2;
    public static final int STATE_COUNTED = 3;
    public static final int STATE_CANCEL = 4;

    String name;
    String shortName;
    /**
     * maxBet and minBet are public strings, and getMaxBet and getMinBet truncate them, so "100.9"
     * reads as 100 and an absent limit reads as 0.
     */
    public String maxBet;
    public String minBet;
    String startTime;
    String endTime;
    String totalIn;
    String allMan;
    String totalComment;
    public boolean isHot;
    Icon banner;
    Match match;
    Duel duel;
    ArrayList<BetOption> betOptions;
    /**
     * 列表中展开/收起的界面状态，不来自服务器
     */
    boolean open;
    int curHeight;

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public int getMaxBet() {
        return getInt(maxBet);
    }

    public int getMinBet() {
        return getInt(minBet);
    }

    /**
     * Start and end times go through getLong, which first tries an integer parse and then falls
     * back to the double path, so both "1500000000" and "1500000000.0" yield 1500000000.
     */
    public long getStartTime() {
        return getLong(startTime);
    }

    public long getEndTime() {
        return getLong(endTime);
    }

    public String getTotalIn() {
        return totalIn;
    }

    public String getAllMan() {
        return allMan;
    }

    public int getTotalComment() {
        return getInt(totalComment);
    }

    public void setTotalComment(String totalComment) {
        this.totalComment = totalComment;
    }

    /**
     * The int overload stores the decimal text, so 7 is kept as "7" and getTotalComment parses it
     * back to 7; the String overload stores any text unchanged.
     */
    public void setTotalComment(int totalComment) {
        this.totalComment = String.valueOf(totalComment);
    }

    public Icon getBanner() {
        return banner;
    }

    public Match getMatch() {
        return match;
    }

    public Duel getDuel() {
        return duel;
    }

    public ArrayList<BetOption> getBetOptions() {
        return betOptions;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setCurHeight(int curHeight) {
        this.curHeight = curHeight;
    }
}
