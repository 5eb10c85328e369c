/*
 * Collects the game data a response can carry: a single game, a sign-up game and four alternative
 * game lists. getList picks one of the four lists for generic list handling. The two single games
 * are reachable only through their own getters.
 */
package com.nd.cosbox.business.graph.model;

import java.util.ArrayList;

public class UnprofessionalGameList extends GraphQlModel {

    UnproGame unprofessionalGame;
    UnproGame signUpUnprofessionalGame;
    ArrayList<UnproGame> mUnprofessionalGameList;
    ArrayList<UnproGame> unprofessionalGames;
    /**
     * Public unlike its neighbours, so it can also be assigned without going through
     * setSearchUnprofessionalGames.
     */
    public ArrayList<UnproGame> searchUnprofessionalGames;
    ArrayList<UnproGame> subUnprofessionalGames;

    public ArrayList<UnproGame> getSubUnprofessionalGames() {
        return subUnprofessionalGames;
    }

    public void setSubUnprofessionalGames(ArrayList<UnproGame> subUnprofessionalGames) {
        this.subUnprofessionalGames = subUnprofessionalGames;
    }

    public UnproGame getUnprofessionalGame() {
        return unprofessionalGame;
    }

    public void setUnprofessionalGame(UnproGame unprofessionalGame) {
        this.unprofessionalGame = unprofessionalGame;
    }

    public UnproGame getSignUpUnprofessionalGame() {
        return signUpUnprofessionalGame;
    }

    public void setSignUpUnprofessionalGame(UnproGame signUpUnprofessionalGame) {
        this.signUpUnprofessionalGame = signUpUnprofessionalGame;
    }

    public ArrayList<UnproGame> getmUnprofessionalGameList() {
        return mUnprofessionalGameList;
    }

    public void setmUnprofessionalGameList(ArrayList<UnproGame> mUnprofessionalGameList) {
        this.mUnprofessionalGameList = mUnprofessionalGameList;
    }

    public ArrayList<UnproGame> getUnprofessionalGames() {
        return unprofessionalGames;
    }

    public ArrayList<UnproGame> getSearchUnprofessionalGames() {
        return searchUnprofessionalGames;
    }

    public void setSearchUnprofessionalGames(ArrayList<UnproGame> searchUnprofessionalGames) {
        this.searchUnprofessionalGames = searchUnprofessionalGames;
    }

    public void setUnprofessionalGames(ArrayList<UnproGame> unprofessionalGames) {
        this.unprofessionalGames = unprofessionalGames;
    }

    /**
     * Returns the first non-null list in the order mUnprofessionalGameList, unprofessionalGames,
     * subUnprofessionalGames, searchUnprofessionalGames, or null if none is set. A null check, not
     * an emptiness check, decides the choice. For example, with mUnprofessionalGameList null,
     * unprofessionalGames an empty list and subUnprofessionalGames holding three games, the empty
     * list is returned and the three games are not.
     */
    @Override
    public ArrayList getList() {
        return mUnprofessionalGameList != null ? mUnprofessionalGameList :
                unprofessionalGames != null ? unprofessionalGames :
                        subUnprofessionalGames != null ? subUnprofessionalGames :
                                searchUnprofessionalGames != null ? searchUnprofessionalGames : null;
    }
}
