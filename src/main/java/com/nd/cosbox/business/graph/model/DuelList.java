/*
 * Holds duel data in two forms, a list of duels and one single duel. It also holds the single Duel
 * results of actions such as setting a tweet, cancelling, refusing, accepting, starting and
 * sending a message. getList merges the two forms into one list.
 */
package com.nd.cosbox.business.graph.model;

import java.util.ArrayList;

/**
 * 决斗
 */
public class DuelList extends GraphQlModel {
  public ArrayList<Duel> duels;
  public Duel setDuelTweet;
  public Duel cancelDuel;
  public Duel refuseDuel;
  private Duel acceptDuel;
  private Duel startDuel;
  private Duel sendMsg;
  private Duel duel;

  public Duel getSetDuelTweet() {
    return setDuelTweet;
  }

  public void setSetDuelTweet(Duel setDuelTweet) {
    this.setDuelTweet = setDuelTweet;
  }

  public Duel getSendMsg() {
    return sendMsg;
  }

  public void setSendMsg(Duel sendMsg) {
    this.sendMsg = sendMsg;
  }

  public Duel getStartDuel() {
    return startDuel;
  }

  public void setStartDuel(Duel startDuel) {
    this.startDuel = startDuel;
  }

  public Duel getAcceptDuel() {
    return acceptDuel;
  }

  public void setAcceptDuel(Duel acceptDuel) {
    this.acceptDuel = acceptDuel;
  }

  public Duel getDuel() {
    return duel;
  }

  public void setDuel(Duel duel) {
    this.duel = duel;
  }

  public ArrayList<Duel> getDuels() {
    return duels;
  }

  public void setDuels(ArrayList<Duel> duels) {
    this.duels = duels;
  }

  /**
   * A single duel wins. With duel set and a list of three duels, the result is a new list holding
   * only duel. Otherwise the duels field itself is returned, which is null if unset.
   */
  @Override
  public ArrayList getList() {
    ArrayList<Duel> list;
    if (duel != null) {
      list = new ArrayList<>();
      list.add(duel);
    } else {
      list = duels;
    }
    return list;
  }
}
