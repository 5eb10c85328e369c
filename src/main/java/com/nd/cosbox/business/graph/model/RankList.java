/*
 * Holds up to three rank results and picks one list from them in getList.
 */
package com.nd.cosbox.business.graph.model;

import java.util.ArrayList;

public class RankList extends GraphQlModel {
    /**
     * Package-private, unlike the other two fields, but still reached through its own getter and
     * setter.
     */
    ArrayList<RankModel> scoreRankForUnprofessionalGame;
    private RankModel teamRank;
    private ArrayList<RankModel> rankListScoreList;

    public RankModel getTeamRank() {
        return teamRank;
    }

    public void setTeamRank(RankModel teamRank) {
        this.teamRank = teamRank;
    }

    /**
     * Checks in fixed order: scoreRankForUnprofessionalGame, then teamRank's teams, then
     * rankListScoreList, and returns the first non-null one. If teamRank is set but its teams are
     * null, null is returned even when rankListScoreList is set. With all three null, the result
     * is null.
     */
    @Override
    public ArrayList getList() {
        if (scoreRankForUnprofessionalGame != null) {
            return scoreRankForUnprofessionalGame;
        } else if (teamRank != null) {
            return teamRank.getTeams();
        } else if (rankListScoreList != null) {
            return rankListScoreList;
        }
        return null;
    }

    public ArrayList<RankModel> getScoreRankForUnprofessionalGame() {
        return scoreRankForUnprofessionalGame;
    }

    public void setScoreRankForUnprofessionalGame(ArrayList<RankModel> scoreRankForUnprofessionalGame) {
        this.scoreRankForUnprofessionalGame = scoreRankForUnprofessionalGame;
    }

    public ArrayList<RankModel> getRankListScoreList() {
        return rankListScoreList;
    }

    public void setRankListScoreList(ArrayList<RankModel> rankListScoreList) {
        this.rankListScoreList = rankListScoreList;
    }
}
