/*
 * One user's orders on a single guess together with their total earnings; getTotalEarn truncates
 * the text to an int, so a missing value gives 0.
 */
package com.nd.cosbox.business.graph.model;

import java.util.ArrayList;

/**
 * 用户在一个竞猜上的下注记录：订单列表和总收益
 */
public class HistoryOfBet extends GraphQlModel {
    Bet bet;
    User user;
    ArrayList<Order> orderList;
    String totalEarn;

    public Bet getBet() {
        return bet;
    }

    public User getUser() {
        return user;
    }

    public ArrayList<Order> getOrderList() {
        return orderList;
    }

    public int getTotalEarn() {
        return getInt(totalEarn);
    }
}
