/*
 * Pairs a UnproGame and a Duel with an int type. Type is stored as given, and nothing here checks
 * it against which of the two objects is set.
 */
package com.nd.cosbox.business.graph.model;

/**
 * 游戏列表
 */
public class MatchAndDuelModel extends GraphQlModel {

    private UnproGame unproGame;
    private Duel duel;
    private int type;

    public UnproGame getUnproGame() {
        return unproGame;
    }

    public void setUnproGame(UnproGame unproGame) {
        this.unproGame = unproGame;
    }

    public Duel getDuel() {
        return duel;
    }

    public void setDuel(Duel duel) {
        this.duel = duel;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
