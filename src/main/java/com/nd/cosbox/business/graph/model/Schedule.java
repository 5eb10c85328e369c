/*
 * A schedule stage with a name, type, time range and its matches. startTime and endTime are public
 * strings with no parsing getters here, so callers convert them. type is a plain int, and setMatch
 * replaces the whole match list.
 */
package com.nd.cosbox.business.graph.model;

import java.util.ArrayList;

/**
 * 赛程。startTime、endTime 为秒级时间戳的字符串，match 为赛程中的比赛
 */
public class Schedule extends GraphQlModel {
    public String name;
    public int type;
    public String startTime;
    public String endTime;
    ArrayList<Match> match;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<Match> getMatch() {
        return match;
    }

    public void setMatch(ArrayList<Match> match) {
        this.match = match;
    }
}
