/*
 * Holds a user's betting statistics. Counts, sums and rates are stored as strings and turned into
 * int, long or float by getters through inherited helpers. earnest holds further ProfitStand rows,
 * and place defaults to "--" until a rank is set.
 */
package com.nd.cosbox.business.graph.model;

import java.util.ArrayList;

/*
        字段描述：
           user, earn|战绩, 金币收益(非重复计算)
           bingoTimes, 命中次数
           earning, 总盈利(重复累加)
           spending, 总支出额(重复累加)
           bingoRate, 命中率
           betTimes, 竞猜总次数
           rateOfBingo, 命中率
           rateOfReturn, 回报率
           place, "--" 	名次
 */
public class ProfitStand extends GraphQlModel {
    public User user;
    public String earn;
    public String earning;
    public String spending;
    public String bingoTimes;
    public String bingoRate;
    public String betTimes;
    public String rateOfBingo;
    public String rateOfReturn;

    ArrayList<ProfitStand> earnest;
    /**
     * The "--" default marks an entry with no rank; setPlace can replace it with any string,
     * including null.
     */
    public String place = "--";

    /**
     * Getters return numbers while setters take strings. Handling of null or unparsable text is
     * left to the inherited getFloat, getInt and getLong.
     */
    public float getRateOfReturn() {
        return getFloat(rateOfReturn);
    }

    public void setRateOfReturn(String rateOfReturn) {
        this.rateOfReturn = rateOfReturn;
    }

    public float getRateOfBingo() {
        return getFloat(rateOfBingo);
    }

    public void setRateOfBingo(String rateOfBingo) {
        this.rateOfBingo = rateOfBingo;
    }

    /**
     * Counts use mixed types: betTimes reads as int, while bingoTimes reads as long.
     */
    public int getBetTimes() {
        return getInt(betTimes);
    }

    public void setBetTimes(String betTimes) {
        this.betTimes = betTimes;
    }

    public ArrayList<ProfitStand> getEarnest() {
        return earnest;
    }

    public void setEarnest(ArrayList<ProfitStand> earnest) {
        this.earnest = earnest;
    }

    public String getPlace() {

        return place;
    }

    public void setPlace(String place) {

        this.place = place;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getEarn() {
        return getInt(earn);
    }

    public void setEarn(String earn) {
        this.earn = earn;
    }

    /**
     * bingoRate and rateOfBingo are separate strings; setting one does not change the other.
     */
    public float getBingoRate() {
        return getFloat(bingoRate);
    }

    public void setBingoRate(String bingoRate) {
        this.bingoRate = bingoRate;
    }

    public long getBingoTimes() {
        return getLong(bingoTimes);
    }

    public void setBingoTimes(String bingoTimes) {
        this.bingoTimes = bingoTimes;
    }

    public long getEarning() {
        return getLong(earning);
    }

    public void setEarning(String earning) {
        this.earning = earning;
    }

    public long getSpending() {
        return getLong(spending);
    }

    public void setSpending(String spending) {
        this.spending = spending;
    }
}
