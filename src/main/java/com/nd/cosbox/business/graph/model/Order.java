/*
 * Models one bet order. Numeric values such as cost, money, odds and the timestamp are kept as
 * strings, parsed in their getters and turned back into strings by the setters. getOrderEarn
 * derives winnings from the stake and the bet option's odds when that option is correct.
 */
package com.nd.cosbox.business.graph.model;

import com.nd.cosbox.utils.CalUtils;

import java.util.Date;
import java.util.Locale;

/**
 * 竞猜
 */
public class Order extends GraphQlModel {
    String cost;
    Date orderTime;
    String orderTimeStamp;
    String userid;
    BetOption betOption;
    String money;
    String odds;
    String content;
   private   int orderEarn = 0;

    /**
     * Any parse failure, including a null or non-numeric cost, is swallowed and yields 0, so a
     * missing cost reads the same as zero.
     */
    public int getCost() {
        int result = 0;
        try {
            result=   Integer.parseInt(cost);
        } catch (Exception e) {

        }
        return result;
    }

    public void setCost(int cost) {
        this.cost =  String.valueOf(cost);
    }

    public Date getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(Date orderTime) {
        this.orderTime = orderTime;
    }

    /**
     * Same pattern as getCost: null or unparsable text gives 0.
     */
    public long getOrderTimeStamp() {
        long result = 0;
        try {
            result=   Long.parseLong(orderTimeStamp);
        } catch (Exception e) {

        }
        return result;
    }

    public void setOrderTimeStamp(long orderTimeStamp) {
        this.orderTimeStamp = String.valueOf(orderTimeStamp);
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
        int result = 0;
        try {
            result=   Integer.parseInt(money);
        } catch (Exception e) {

        }
        return result;
    }

    public void setMoney(int money) {
        this.money =  String.valueOf(money);
    }

    /**
     * Parses through the inherited getDouble helper instead of a local try/catch.
     */
    public double getOdds() {
        return getDouble(odds);
    }

    public void setOdds(double odds) {
        this.odds = String.valueOf(odds);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Recomputes orderEarn only for a correct bet option; otherwise it returns the stored value,
     * which is 0 unless setOrderEarn or an earlier correct call set it. Example: option odds of
     * 1.5 become "1.50", parsed back with getFloat and multiplied with getMoney by
     * CalUtils.intMul.
     */
    public int getOrderEarn() {
        if (getBetOption() != null&&getBetOption().isCorrect()){
            // Locale.US forces a dot as the decimal separator so getFloat can read the string
            // back; some locales would emit a comma.
            String num =String.format(Locale.US, "%.2f", Float.valueOf(getBetOption().getOdds()) );
            orderEarn= CalUtils.intMul(getMoney(),getFloat(num));


        }
        return orderEarn;
    }

    public void setOrderEarn(int orderEarn) {
        this.orderEarn = orderEarn;
    }
}
