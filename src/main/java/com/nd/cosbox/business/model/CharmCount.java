/*
 * ServerStatus subclass holding charm and rank figures for three periods, total, month and week,
 * each both as a plain value and as an expend value. All twelve figures are public String fields
 * with matching getters and setters. They are kept exactly as received, so callers must parse them
 * before any numeric use.
 */
package com.nd.cosbox.business.model;

/**
 * Extending ServerStatus lets an instance be handled wherever that base type is expected.
 */
public class CharmCount extends ServerStatus {
    /**
     * The six expend fields come first, charm then rank, each for total, month and week. The six
     * plain fields below follow the same charm-then-rank, total-month-week layout.
     */
    public String total_charm_expend;
    public String month_charm_expend;
    public String week_charm_expend;
    public String total_rank_expend;
    public String month_rank_expend;
    public String week_rank_expend;
    /**
     * The setters do no parsing or checking, so empty or null strings pass through unchanged.
     */
    public String total_charm;
    public String month_charm;
    public String week_charm;
    public String total_rank;
    public String month_rank;
    public String week_rank;

    public String getTotal_charm_expend() {
        return total_charm_expend;
    }

    public void setTotal_charm_expend(String total_charm_expend) {
        this.total_charm_expend = total_charm_expend;
    }

    public String getMonth_charm_expend() {
        return month_charm_expend;
    }

    public void setMonth_charm_expend(String month_charm_expend) {
        this.month_charm_expend = month_charm_expend;
    }

    public String getWeek_charm_expend() {
        return week_charm_expend;
    }

    public void setWeek_charm_expend(String week_charm_expend) {
        this.week_charm_expend = week_charm_expend;
    }

    public String getTotal_rank_expend() {
        return total_rank_expend;
    }

    public void setTotal_rank_expend(String total_rank_expend) {
        this.total_rank_expend = total_rank_expend;
    }

    public String getMonth_rank_expend() {
        return month_rank_expend;
    }

    public void setMonth_rank_expend(String month_rank_expend) {
        this.month_rank_expend = month_rank_expend;
    }

    public String getWeek_rank_expend() {
        return week_rank_expend;
    }

    public void setWeek_rank_expend(String week_rank_expend) {
        this.week_rank_expend = week_rank_expend;
    }

    public String getTotal_charm() {
        return total_charm;
    }

    public void setTotal_charm(String total_charm) {
        this.total_charm = total_charm;
    }

    public String getMonth_charm() {
        return month_charm;
    }

    public void setMonth_charm(String month_charm) {
        this.month_charm = month_charm;
    }

    public String getWeek_charm() {
        return week_charm;
    }

    public void setWeek_charm(String week_charm) {
        this.week_charm = week_charm;
    }

    public String getTotal_rank() {
        return total_rank;
    }

    public void setTotal_rank(String total_rank) {
        this.total_rank = total_rank;
    }

    public String getMonth_rank() {
        return month_rank;
    }

    public void setMonth_rank(String month_rank) {
        this.month_rank = month_rank;
    }

    public String getWeek_rank() {
        return week_rank;
    }

    public void setWeek_rank(String week_rank) {
        this.week_rank = week_rank;
    }
}
