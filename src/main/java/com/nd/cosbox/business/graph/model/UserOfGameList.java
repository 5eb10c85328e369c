/*
 * Wraps the list of UserOfGame entries from a response and returns that same list from the
 * inherited getList hook as a raw ArrayList.
 */
package com.nd.cosbox.business.graph.model;

import java.util.ArrayList;

public class UserOfGameList extends GraphQlModel {
    private ArrayList<UserOfGame> usersOfGame;

    public ArrayList<UserOfGame> getUsersOfGame() {
        return usersOfGame;
    }

    public void setUsersOfGame(ArrayList<UserOfGame> usersOfGame) {
        this.usersOfGame = usersOfGame;
    }

    @Override
    public ArrayList getList() {
        return usersOfGame;
    }
}
