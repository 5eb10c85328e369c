/*
 * Holds a list of game seasons as a server response, with the separate public game field for a
 * single entry.
 */
package com.nd.cosbox.business.graph.model;

import com.nd.cosbox.business.model.ServerStatus;

import java.util.ArrayList;

/**
 * 赛事列表
 */
public class GameSeasonList extends ServerStatus {

    public GameSeasonModel game;

    private ArrayList<GameSeasonModel> games;

    public ArrayList<GameSeasonModel> getGames() {
        return games;
    }

    public void setGames(ArrayList<GameSeasonModel> games) {
        this.games = games;
    }

    /**
     * Returns the same games list as getGames, or null if it was never set.
     */
    @Override
    public ArrayList getList() {
        return games;
    }


}
