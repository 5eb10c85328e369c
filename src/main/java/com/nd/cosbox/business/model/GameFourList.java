/*
 * ServerStatus subclass holding a public list of GameFourModel items. The field, getData and
 * getList all reach the same list.
 */
package com.nd.cosbox.business.model;

import java.util.ArrayList;

public class GameFourList extends ServerStatus {
    public ArrayList<GameFourModel> data;

    public ArrayList<GameFourModel> getData() {
        return data;
    }

    public void setData(ArrayList<GameFourModel> data) {
        this.data = data;
    }

    @Override
    public ArrayList getList() {
        return data;
    }
}
