/*
 * One join record tying a team to users: the applying user, the inviting and invited users, an
 * apply reason and a numeric timestamp. It holds plain data, and every getter returns its stored
 * field unchanged.
 */
package com.nd.cosbox.business.graph.model;

public class ApplyJoinRecordModel extends GraphQlModel{
  String applyReason;
  Team  team;
  User  user;
  User userInviting;
  User userInvited;
  /**
   * Held as a primitive long, so an unset timestamp reads as 0 rather than null.
   */
  long timeStamp;

  public Team getTeam() {
    return team;
  }

  public void setTeam(Team team) {
    this.team = team;
  }

  public User getUserInviting() {
    return userInviting;
  }

  public User getUser() {
    return user;
  }

  public void setUser(User user) {
    this.user = user;
  }

  public void setUserInviting(User userInviting) {
    this.userInviting = userInviting;
  }

  public User getUserInvited() {
    return userInvited;
  }

  public void setUserInvited(User userInvited) {
    this.userInvited = userInvited;
  }

  public long getTimeStamp() {
    return timeStamp;
  }

  public void setTimeStamp(long timeStamp) {
    this.timeStamp = timeStamp;
  }

  public String getApplyReason() {
    return applyReason;
  }

  public void setApplyReason(String applyReason) {
    this.applyReason = applyReason;
  }
}
