/*
 * Describes one tournament season: its logo, state, league type, channels, rule and plan links,
 * and attended teams. Coded values are strings parsed on read, so getState gives 0 ("not started")
 * when the server omits state. showMore marks a "more" entry that the client adds at the end of a
 * list; it never comes from the server.
 */
package com.nd.cosbox.business.graph.model;

import java.util.ArrayList;

/**
 * 赛事（赛季）。状态 state：0 未开始，1 进行中，2 已结束。
 */
public class GameSeasonModel extends GraphQlModel {
    String name;
    String logo;
    String state;
    String type;
    String professionalLeague;
    String playoffsStartTime;
    String newsChannel;
    String videoChannel;
    String ruleURL;
    String CPLGameID;
    String AgainstPlanURL;
    /**
     * totalComment is public and can also be set as any string, so a non-numeric value written
     * here reads back as 0 from getTotalComment.
     */
    public String totalComment;
    ArrayList<Team> attendedTeams;
    /**
     * 列表末尾的“更多”项，客户端设置
     */
    boolean showMore;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    /**
     * getState, getType and getProfessionalLeague all truncate their text, so "1.0" reads as 1 and
     * a missing value reads as 0.
     */
    public int getState() {
        return getInt(state);
    }

    public int getType() {
        return getInt(type);
    }

    public int getProfessionalLeague() {
        return getInt(professionalLeague);
    }

    /**
     * The playoff start time goes through getLong, which accepts both "1500000000" and
     * "1500000000.0".
     */
    public long getPlayoffsStartTime() {
        return getLong(playoffsStartTime);
    }

    public String getNewsChannel() {
        return newsChannel;
    }

    public String getVideoChannel() {
        return videoChannel;
    }

    public String getRuleURL() {
        return ruleURL;
    }

    public String getCPLGameID() {
        return CPLGameID;
    }

    public String getAgainstPlanURL() {
        return AgainstPlanURL;
    }

    public int getTotalComment() {
        return getInt(totalComment);
    }

    public void setTotalComment(String totalComment) {
        this.totalComment = totalComment;
    }

    public ArrayList<Team> getAttendedTeams() {
        return attendedTeams;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }
}
