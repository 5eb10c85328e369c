/*
 * Carries a ServerStatus response with one optional bet entry and four optional ProfitStand lists,
 * each with a plain getter and setter. getList picks a single list from them in a fixed priority
 * order, wrapping the lone bet entry when it is the one chosen.
 */
package com.nd.cosbox.business.graph.model;

import com.nd.cosbox.business.model.ServerStatus;

import java.util.ArrayList;

public class UserProfitList extends ServerStatus {
    ProfitStand bet;
    ArrayList<ProfitStand> bets;
    ArrayList<ProfitStand> earnestRanks;
    ArrayList<ProfitStand> rateDateForGame;
    ArrayList<ProfitStand> rateOfReturnRanks;

    public ArrayList<ProfitStand> getRateOfReturnRanks() {
        return rateOfReturnRanks;
    }

    public void setRateOfReturnRanks(ArrayList<ProfitStand> rateOfReturnRanks) {
        this.rateOfReturnRanks = rateOfReturnRanks;
    }

    public ProfitStand getBet() {
        return bet;
    }

    public void setBet(ProfitStand bet) {
        this.bet = bet;
    }

    public ArrayList<ProfitStand> getBets() {
        return bets;
    }

    public void setBets(ArrayList<ProfitStand> bets) {
        this.bets = bets;
    }

    public ArrayList<ProfitStand> getEarnestRanks() {
        return earnestRanks;
    }

    public void setEarnestRanks(ArrayList<ProfitStand> earnestRanks) {
        this.earnestRanks = earnestRanks;
    }

    public ArrayList<ProfitStand> getRateDateForGame() {
        return rateDateForGame;
    }

    public void setRateDateForGame(ArrayList<ProfitStand> rateDateForGame) {
        this.rateDateForGame = rateDateForGame;
    }

    /**
     * Checks earnestRanks, bets, bet, rateOfReturnRanks, then rateDateForGame and returns the
     * first non-null one, even if it is empty. If bets and rateOfReturnRanks are both set, only
     * bets comes back. A lone bet is wrapped in a new one-element list, and null is returned when
     * all five are null.
     */
    @Override
    public ArrayList getList() {
        ArrayList<ProfitStand> list = null;
        if (earnestRanks != null) {
            list = earnestRanks;
        } else if (bets != null) {
            list = bets;
        } else if (bet != null) {
            list = new ArrayList<>();
            list.add(bet);
        } else if (rateOfReturnRanks != null) {
            list = rateOfReturnRanks;
        } else if (rateDateForGame != null) {
            list = rateDateForGame;
        }
        return list;
    }
}
