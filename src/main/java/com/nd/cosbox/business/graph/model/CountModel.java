/*
 * Links a bet and one of its options to a token, a total amount, a profit and a bingo flag.
 */
package com.nd.cosbox.business.graph.model;

public class CountModel extends GraphQlModel{
  Bet bet;
  BetOption option;
  String token;
  String totalMoney;
  String profit;
  boolean bingo;

  public Bet getBet() {
    return bet;
  }

  public void setBet(Bet bet) {
    this.bet = bet;
  }

  /**
   * Named getBingo rather than isBingo. The primitive boolean reads false when unset.
   */
  public boolean getBingo() {
    return bingo;
  }

  public void setBingo(boolean bingo) {
    this.bingo = bingo;
  }

  public BetOption getOption() {
    return option;
  }

  public void setOption(BetOption option) {
    this.option = option;
  }

  public String getToken() {
    return token;
  }

  public void setToken(String token) {
    this.token = token;
  }

  /**
   * totalMoney and profit are kept as strings and converted to int by the inherited getInt on each
   * read.
   */
  public int getTotalMoney() {
    return getInt(totalMoney);
  }

  public void setTotalMoney(String totalMoney) {
    this.totalMoney = totalMoney;
  }

  public int getProfit() {
    return getInt(profit);
  }

  public void setProfit(String profit) {
    this.profit = profit;
  }
}
