/*
 * Ranking response with the caller's own entry and two ranking lists; getList merges these into a
 * single list for generic list code.
 */
package com.nd.cosbox.business.model;

import com.nd.cosbox.business.graph.model.ProfitStand;

import java.util.ArrayList;

public class UserProfitList extends ServerStatus {

    ProfitStand bet;  //我的排名信息
    ArrayList<ProfitStand> bets; //排名列表
    ArrayList<ProfitStand> earnestRanks; //排名列表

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

    @Override
    public ArrayList getList(){
        // Picks one source by priority: earnestRanks if set, otherwise bets, otherwise a new
        // one-item list wrapping bet, otherwise null. With only bet set, the caller gets a list of
        // size one. An empty but non-null earnestRanks still wins over a filled bets.
        ArrayList list = null;
        if (earnestRanks != null)
            list = earnestRanks;
        else if (bets != null)
            list = bets;
        else if (bet != null){
            list = new ArrayList<ProfitStand>();
            list.add(bet);
        }
        return list;
    }

}
