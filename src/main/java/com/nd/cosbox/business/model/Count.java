/*
 * Plain data holder that pairs a Bet with the BetOption picked in it, a token string, and the
 * money outcome as whole-number totals and profit plus a win flag. It extends GraphQlModel, and
 * every field has a plain getter and setter with no checks or links between them.
 */
package com.nd.cosbox.business.model;

import com.nd.cosbox.business.graph.model.Bet;
import com.nd.cosbox.business.graph.model.BetOption;
import com.nd.cosbox.business.graph.model.GraphQlModel;

public class Count extends GraphQlModel {

    Bet bet;
    BetOption option;
    String token;
    /**
     * Whole-number amounts: an int holds at most 2,147,483,647, so larger totals would overflow.
     */
    int totalMoney;
    int profit;
    /**
     * Defaults to false until setBingo is called, just as the ints default to zero and the
     * references to null.
     */
    boolean bingo;



    public Bet getBet() {
        return bet;
    }

    public void setBet(Bet bet) {
        this.bet = bet;
    }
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

    public int getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(int totalMoney) {
        this.totalMoney = totalMoney;
    }

    public int getProfit() {
        return profit;
    }

    public void setProfit(int profit) {
        this.profit = profit;
    }

}
