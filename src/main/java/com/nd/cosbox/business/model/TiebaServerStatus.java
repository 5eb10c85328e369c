/*
 * Adds user level and experience fields to ServerStatus. Every field is public and also has a
 * getter and setter that pass it through unchanged, so both routes reach the same value.
 */
package com.nd.cosbox.business.model;

/*
  此类是后台返回的贴吧状态码封装
 */
public class TiebaServerStatus extends ServerStatus {
    public String currentCredit;       //今日获取的经验
    /**
     * Stored as a primitive int, although its accessors use Integer, so the field itself starts at
     * 0 and is never null.
     */
    public int currentExperience;
    public int rank;                   //当前用户的等级
    public String experience;      //经验+等级显示
    public String extraMessage;    //额外的消息（连续签到信息）
    public int nextExp;
    public String rankName;            //等级名称

    public String getCurrentCredit() {
        return currentCredit;
    }

    public void setCurrentCredit(String currentCredit) {
        this.currentCredit = currentCredit;
    }

    /**
     * Boxes the int field, so the result is never null.
     */
    public Integer getCurrentExperience() {
        return currentExperience;
    }

    /**
     * Unboxes its argument into the int field, so passing null throws NullPointerException.
     */
    public void setCurrentExperience(Integer currentExperience) {
        this.currentExperience = currentExperience;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getExtraMessage() {
        return extraMessage;
    }

    public void setExtraMessage(String extraMessage) {
        this.extraMessage = extraMessage;
    }

    public int getNextExp() {
        return nextExp;
    }

    public void setNextExp(int nextExp) {
        this.nextExp = nextExp;
    }

    public String getRankName() {
        return rankName;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }
}
