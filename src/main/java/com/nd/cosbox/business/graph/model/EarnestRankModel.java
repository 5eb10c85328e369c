/*
 * Pairs an earned amount, a primitive long that reads 0 when unset, with both a User object and a
 * separate username string.
 */
package com.nd.cosbox.business.graph.model;

public class EarnestRankModel extends GraphQlModel{
  User user;
  long earn;
  String username;

  public User getUser() {
    return user;
  }

  public void setUser(User user) {
    this.user = user;
  }

  public long getEarn() {
    return earn;
  }

  public void setEarn(long earn) {
    this.earn = earn;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }
}
