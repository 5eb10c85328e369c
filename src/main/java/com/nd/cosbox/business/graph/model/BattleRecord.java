/*
 * Describes one battle record: two teams with their scores, a user, a money amount, a match and a
 * creation time. The same type also acts as a container, because two fields hold nested lists of
 * BattleRecord and getList hands one of them out.
 */
package com.nd.cosbox.business.graph.model;

import java.util.ArrayList;

public class BattleRecord extends GraphQlModel{
  User user;
  Team leftTeam;
  Team rightTeam;
  /**
   * A primitive, so an absent amount reads as 0.
   */
  long money;
  int leftTeamScore;
  int rightTeamScore;
  /**
   * Kept as the raw string. getCreateTime turns it into a long through the inherited getLong, so
   * the setter and getter take different types.
   */
  String createTime;
  ArrayList<BattleRecord> orderOfExperts;
  ArrayList<BattleRecord> teamGameRecords;
  Match match;

  public Team getRightTeam() {
    return rightTeam;
  }

  public void setRightTeam(Team rightTeam) {
    this.rightTeam = rightTeam;
  }

  public long getMoney() {
    return money;
  }

  public void setMoney(long money) {
    this.money = money;
  }

  public ArrayList<BattleRecord> getOrderOfExperts() {
    return orderOfExperts;
  }

  public void setOrderOfExperts(ArrayList<BattleRecord> orderOfExperts) {
    this.orderOfExperts = orderOfExperts;
  }

  public User getUser() {
    return user;
  }

  public void setUser(User user) {
    this.user = user;
  }

  public ArrayList<BattleRecord> getTeamGameRecords() {
    return teamGameRecords;
  }

  public void setTeamGameRecords(ArrayList<BattleRecord> teamGameRecords) {
    this.teamGameRecords = teamGameRecords;
  }

  public int getLeftTeamScore() {
    return leftTeamScore;
  }

  public void setLeftTeamScore(int leftTeamScore) {
    this.leftTeamScore = leftTeamScore;
  }

  public int getRightTeamScore() {
    return rightTeamScore;
  }

  public void setRightTeamScore(int rightTeamScore) {
    this.rightTeamScore = rightTeamScore;
  }

  public Match getMatch() {
    return match;
  }

  public void setMatch(Match match) {
    this.match = match;
  }

  public long getCreateTime() {
    return getLong(createTime);
  }

  public void setCreateTime(String createTime) {
    this.createTime = createTime;
  }

  public Team getLeftTeam() {
    return leftTeam;
  }

  public void setLeftTeam(Team leftTeam) {
    this.leftTeam = leftTeam;
  }

  /**
   * Team game records take priority over the experts list. Null is returned when neither list is
   * set.
   */
  @Override
  public ArrayList getList() {
    if (teamGameRecords != null){
      return teamGameRecords;
    }else if (orderOfExperts != null){
      return orderOfExperts;
    }else {
      return null;
    }
  }
}
