/*
 * ServerStatus subclass listing game entries, each with id, logo, name, desc, two duration strings
 * and an integer state. getList returns the data list itself.
 */
package com.nd.cosbox.business.model;

import java.util.ArrayList;

public class GameList extends ServerStatus {

    public ArrayList<GameEntity> data;

    @Override
    public ArrayList getList() {
        return data;
    }

    public static class GameEntity {
        public int id;
        public String logo;
        public String name;
        public String desc;
        public String regular_season_duration;
        public String playoffs_duration;
        public int state;


    }
}
