/*
 * Adds two int values and two strings to the TiebaServerStatus fields, all plain fields with
 * getters and setters that check nothing; signdate is kept as a String, so no date parsing happens
 * here.
 */
package com.nd.cosbox.business.model;

public class Sign extends TiebaServerStatus {
    private int signReward;
    private int extraSignReward;
    private String signdate;
    private String detail;

    public int getSignReward() {
        return signReward;
    }

    public void setSignReward(int signReward) {
        this.signReward = signReward;
    }

    public int getExtraSignReward() {
        return extraSignReward;
    }

    public void setExtraSignReward(int extraSignReward) {
        this.extraSignReward = extraSignReward;
    }

    public String getSigndate() {
        return signdate;
    }

    public void setSigndate(String signdate) {
        this.signdate = signdate;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
