/*
 * One option of a prediction pool: a title, its odds, totals, a team and whether it was correct.
 * Numeric values are stored as strings. The setters write them with String.valueOf, and the
 * getters read them back through the inherited getFloat and getInt helpers.
 */
package com.nd.cosbox.business.graph.model;

import java.text.DecimalFormat;

/**
 * 预测奖池 option
 */
public class BetOption extends GraphQlModel {
  public String title;
  /**
   * All fields are public, so code can also write these strings directly and bypass the setters'
   * conversion.
   */
  public String odds;
  public Bet bet;
  public String totalProfit;
  public String totalBet;
  public String people;
  public String richest;
  public boolean isCorrect;
  public Team team;

  public Team getTeam() {
    return team;
  }

  public void setTeam(Team team) {
    this.team = team;
  }

  public boolean isCorrect() {
    return isCorrect;
  }

  public void setCorrect(boolean correct) {
    isCorrect = correct;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public Bet getBet() {
    return bet;
  }

  public void setBet(Bet bet) {
    this.bet = bet;
  }

  public float getOdds() {
    return getFloat(odds);
  }

  /**
   * Formats with the pattern #.00. Odds of 1.5 print as 1.50, and 0.5 prints as .50 because the #
   * drops a zero integer part.
   */
  public String getStrOdds(){
    DecimalFormat df = new DecimalFormat("#.00");
    return df.format(getOdds());
  }

  public void setOdds(double odds) {
    this.odds = String.valueOf(odds);
  }

  public int getTotalProfit() {
    return getInt(totalProfit);
  }

  public void setTotalProfit(int totalProfit) {
    this.totalProfit = String.valueOf(totalProfit);
  }

  public int getTotalBet() {
    return getInt(totalBet);
  }

  public void setTotalBet(int totalBet) {
    this.totalBet = String.valueOf(totalBet);
  }

  public int getPeople() {
    return getInt(people);
  }

  public void setPeople(int people) {
    this.people = String.valueOf(people);
  }

  public String getRichest() {
    return richest;
  }

  public void setRichest(String richest) {
    this.richest = richest;
  }
}
