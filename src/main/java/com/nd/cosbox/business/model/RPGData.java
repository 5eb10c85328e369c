/*
 * Wraps a ServerStatus response whose data groups a title code, an RPGScoresRank record, a list of
 * battle heroes and a list of most-used heroes. The static nested RPGDataList only stores and
 * returns these references.
 */
package com.nd.cosbox.business.model;

import java.util.ArrayList;

public class RPGData extends ServerStatus {
    private RPGDataList data;

    public RPGDataList getData() {
        return data;
    }

    public void setData(RPGDataList data) {
        this.data = data;
    }

    public static class RPGDataList{
        private int title;
        /**
         * The field has the same name as its type. In type positions, RPGScoresRank still means
         * the class, but in expressions inside this class it means this field, so any static
         * member of that class would need its full name here.
         */
        private RPGScoresRank RPGScoresRank;
        private ArrayList<BattleHeros> battleHeros;

        public int getTitle() {
            return title;
        }

        public void setTitle(int title) {
            this.title = title;
        }

        public RPGScoresRank getRPGScoresRank() {
            return RPGScoresRank;
        }

        public void setRPGScoresRank(RPGScoresRank RPGScoresRank) {
            this.RPGScoresRank = RPGScoresRank;
        }

        public ArrayList<BattleHeros> getBattleHeros() {
            return battleHeros;
        }

        public void setBattleHeros(ArrayList<BattleHeros> battleHeros) {
            this.battleHeros = battleHeros;
        }

        public ArrayList<UseMostHerosModel> getUsedMostHeros() {
            return usedMostHeros;
        }

        public void setUsedMostHeros(ArrayList<UseMostHerosModel> usedMostHeros) {
            this.usedMostHeros = usedMostHeros;
        }

        /**
         * Declared after its accessors; field position has no effect on behavior.
         */
        private ArrayList<UseMostHerosModel> usedMostHeros;
    }
}
