/*
 * Holds one attendance record for a non-professional game: the team or user, and the approval
 * state. Numeric fields are kept as strings and converted to int on read through getInt. The
 * nested teamAttending list and total carry paged results of this same type.
 */
package com.nd.cosbox.business.graph.model;

import java.util.ArrayList;

/**
 * 参加非职业赛事的记录：报名的队伍或用户、审核状态，以及分页时的参赛队伍列表和总数
 */
public class AttendingUnproGame extends GraphQlModel {
    String approve;
    Team team;
    User user;
    UnproGame UnprofessionalGame;
    ArrayList<AttendingUnproGame> teamAttending;
    String total;

    public int getApprove() {
        return getInt(approve);
    }

    public Team getTeam() {
        return team;
    }

    public User getUser() {
        return user;
    }

    public UnproGame getUnprofessionalGame() {
        return UnprofessionalGame;
    }

    public ArrayList<AttendingUnproGame> getTeamAttending() {
        return teamAttending;
    }

    public int getTotal() {
        return getInt(total);
    }
}
