/*
 * Collects several shapes of amateur-league attendance data, each an AttendingUnproGame or a list
 * of them, beside the status fields inherited from ServerStatus. getList turns whichever shape is
 * present into one list. myAttendUnprofessionalGameTeam is read only through its getter.
 */
package com.nd.cosbox.business.graph.model;

import com.nd.cosbox.business.model.ServerStatus;

import java.util.ArrayList;

public class AttendingUnproGamelList extends ServerStatus {
    /**
     * A single object despite its plural name. getList reaches its list through getTeamAttending.
     */
    AttendingUnproGame attendUnprofessionalGameTeams;
    ArrayList<AttendingUnproGame> attendingUnprofessionalGames;
    ArrayList<AttendingUnproGame> attendUnprofessionalGameUsers;

 /* 我参赛的非职业联赛
  * */
    AttendingUnproGame myAttendUnprofessionalGameTeam;


  public ArrayList<AttendingUnproGame> getAttendUnprofessionalGameUsers() {
    return attendUnprofessionalGameUsers;
  }

  public void setAttendUnprofessionalGameUsers(ArrayList<AttendingUnproGame> attendUnprofessionalGameUsers) {
    this.attendUnprofessionalGameUsers = attendUnprofessionalGameUsers;
  }

  public ArrayList<AttendingUnproGame> getAttendingUnprofessionalGames() {
        return attendingUnprofessionalGames;
    }

    public void setAttendingUnprofessionalGames(ArrayList<AttendingUnproGame> attendingUnprofessionalGames) {
        this.attendingUnprofessionalGames = attendingUnprofessionalGames;
    }

    public AttendingUnproGame getAttendUnprofessionalGameTeams() {
        return attendUnprofessionalGameTeams;
    }

    public void setAttendUnprofessionalGameTeams(AttendingUnproGame attendUnprofessionalGameTeams) {
        this.attendUnprofessionalGameTeams = attendUnprofessionalGameTeams;
    }

  public AttendingUnproGame getMyAttendUnprofessionalGameTeam() {
    return myAttendUnprofessionalGameTeam;
  }

  public void setMyAttendUnprofessionalGameTeam(AttendingUnproGame myAttendUnprofessionalGameTeam) {
    this.myAttendUnprofessionalGameTeam = myAttendUnprofessionalGameTeam;
  }

  /**
   * Checks in a fixed order: the games list first, then the team object's getTeamAttending result,
   * then the users list, and otherwise null. With both games and users set, only games is
   * returned. With only the team object set, the result is whatever getTeamAttending gives, which
   * may itself be null.
   */
  @Override
    public ArrayList getList() {
        if (attendingUnprofessionalGames != null){
            return attendingUnprofessionalGames;
        }else if (attendUnprofessionalGameTeams != null){
            return attendUnprofessionalGameTeams.getTeamAttending();
        }else if (attendUnprofessionalGameUsers != null){
          return attendUnprofessionalGameUsers;
        }else {
          return null;
        }

    }
}
