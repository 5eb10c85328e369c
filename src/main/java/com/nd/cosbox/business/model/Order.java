/*
 * Data holder for one placed bet. It records when the bet was made, both as a Date and as a long
 * timestamp, along with the user id, the chosen BetOption, the stake and the odds. It extends
 * GraphQlModel, and each field has a plain getter and setter.
 */
package com.nd.cosbox.business.model;

import com.nd.cosbox.business.graph.model.BetOption;
import com.nd.cosbox.business.graph.model.GraphQlModel;

import java.util.Date;

public class Order extends GraphQlModel {

    /**
     * orderTime and orderTimeStamp are set separately, and nothing here keeps them in step.
     */
    Date orderTime;
    long orderTimeStamp;
    String userid;
    BetOption betOption;
    /**
     * The stake is an int and the odds a double; neither setter checks for zero or negative
     * values.
     */
    int money;
    double odds;



    public Date getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(Date orderTime) {
        this.orderTime = orderTime;
    }

    public long getOrderTimeStamp() {
        return orderTimeStamp;
    }

    public void setOrderTimeStamp(long orderTimeStamp) {
        this.orderTimeStamp = orderTimeStamp;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public BetOption getBetOption() {
        return betOption;
    }

    public void setBetOption(BetOption betOption) {
        this.betOption = betOption;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public double getOdds() {
        return odds;
    }

    public void setOdds(double odds) {
        this.odds = odds;
    }

}
