/*
 * Wraps the answer of several guess queries, so one class can receive whichever field a request
 * asked for. getList picks the filled list for callers that handle results generically.
 */
package com.nd.cosbox.business.graph.model;

import java.util.ArrayList;

/**
 * 竞猜查询结果：单个竞猜 bet、竞猜列表 bets，竞猜记录 res（别名）或 historyOfBet
 */
public class BetList extends GraphQlModel {
    Bet bet;
    ArrayList<Bet> bets;
    ArrayList<HistoryOfBet> res;
    ArrayList<HistoryOfBet> historyOfBet;

    public Bet getBet() {
        return bet;
    }

    public ArrayList<Bet> getBets() {
        return bets;
    }

    public ArrayList<HistoryOfBet> getRes() {
        return res;
    }

    public ArrayList<HistoryOfBet> getHistoryOfBet() {
        return historyOfBet;
    }

    /**
     * 竞猜记录优先，其次竞猜列表；都没有时为 null。
     */
    @Override
    public ArrayList getList() {
        // When both res and bets are filled, res wins; historyOfBet is returned last and may
        // itself be null.
        if (res != null) {
            return res;
        } else if (bets != null) {
            return bets;
        }
        return historyOfBet;
    }
}
