/*
 * One ranking answer whose fields cover several queries: a user's score and rank in a season, a
 * team ranking list, or a bare score. Rank and score values are truncated ints and read as 0 when
 * absent; curScore stays text.
 */
package com.nd.cosbox.business.graph.model;

import java.util.ArrayList;

/**
 * 排名：赛事积分排名（user、curScore、scoreRank）、战队排名（teams、rank）、积分（score）
 */
public class RankModel extends GraphQlModel {
    User user;
    String curScore;
    String scoreRank;
    String score;
    String rank;
    ArrayList<Team> teams;

    public User getUser() {
        return user;
    }

    public String getCurScore() {
        return curScore;
    }

    public int getScoreRank() {
        return getInt(scoreRank);
    }

    public int getScore() {
        return getInt(score);
    }

    public int getRank() {
        return getInt(rank);
    }

    public ArrayList<Team> getTeams() {
        return teams;
    }
}
