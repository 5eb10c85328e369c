/*
 * Holds two rank values, an average-score rank and a max-score rank, as longs with getters and
 * setters.
 */
package com.nd.cosbox.business.model;

public class RPGScoresRank {
    private long AverageScoreRank;

    public long getAverageScoreRank() {
        return AverageScoreRank;
    }

    public void setAverageScoreRank(long averageScoreRank) {
        // The parameter is lower camel case while the field is upper camel case, so the assignment
        // needs no this qualifier.
        AverageScoreRank = averageScoreRank;
    }

    public long getMaxScoreRank() {
        return MaxScoreRank;
    }

    public void setMaxScoreRank(long maxScoreRank) {
        MaxScoreRank = maxScoreRank;
    }

    private long MaxScoreRank;
}
