/*
 * A tournament prize line that pairs a rank and prize text with an icon and the winning team, all
 * passed through unchanged.
 */
package com.nd.cosbox.business.graph.model;

/**
 * 赛事奖励：名次、奖品、图标和获奖战队
 */
public class Reward extends GraphQlModel {
    String rank;
    String good;
    Icon icon;
    Team team;

    public String getRank() {
        return rank;
    }

    public String getGood() {
        return good;
    }

    public Icon getIcon() {
        return icon;
    }

    public Team getTeam() {
        return team;
    }
}
