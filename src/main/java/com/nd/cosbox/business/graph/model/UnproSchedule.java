/*
 * Describes one schedule stage of an unprofessional game: its name, time range, type, groups,
 * attending and lucky teams, matches and a reference to the UnproGame it belongs to. Times and
 * type are stored as Strings and are converted by the inherited getLong and getInt helpers each
 * time they are read.
 */
package com.nd.cosbox.business.graph.model;

import java.util.ArrayList;

public class UnproSchedule extends GraphQlModel {

    /**
     * Public with no accessors, so callers set and read it directly; it is false until assigned.
     */
    public boolean hide;
    String name;
    String startTime;
    String endTime;
    String type;
    ArrayList<Group> groups;
    ArrayList<Team> attendingTeams;
    ArrayList<Team> luckyTeams;
    ArrayList<Match> unprofessionalMatch;
    UnproGame unprofessionalGame;

    public ArrayList<Group> getGroups() {
        return groups;
    }

    public void setGroups(ArrayList<Group> groups) {
        this.groups = groups;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public UnproGame getUnprofessionalGame() {
        return unprofessionalGame;
    }

    public void setUnprofessionalGame(UnproGame unprofessionalGame) {
        this.unprofessionalGame = unprofessionalGame;
    }

    /**
     * Returns an int although setType takes a String; getInt runs the conversion on every call,
     * and its result for null or non-numeric text is up to that helper.
     */
    public int getType() {
        return getInt(type);
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getStartTime() {
        return getLong(startTime);
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return getLong(endTime);
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public ArrayList<Match> getUnprofessionalMatch() {
        return unprofessionalMatch;
    }

    public void setUnprofessionalMatch(ArrayList<Match> unprofessionalMatch) {
        this.unprofessionalMatch = unprofessionalMatch;
    }

    public ArrayList<Team> getAttendingTeams() {
        return attendingTeams;
    }

    public void setAttendingTeams(ArrayList<Team> attendingTeams) {
        this.attendingTeams = attendingTeams;
    }

    public ArrayList<Team> getLuckyTeams() {
        return luckyTeams;
    }

    public void setLuckyTeams(ArrayList<Team> luckyTeams) {
        this.luckyTeams = luckyTeams;
    }
}
