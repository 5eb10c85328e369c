/*
 * Wrapper holding a string code and one DataInGameModel, which pairs radar data with a list of
 * UseMostHerosModel entries. Every field is read and written through plain getters and setters.
 */
package com.nd.cosbox.business.model;

import java.util.ArrayList;

public class DataInGameListModel {
    private String code;
    private DataInGameModel data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataInGameModel getData() {
        return data;
    }

    public void setData(DataInGameModel data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be created without an outer DataInGameListModel instance. Its
     * fields are public as well as having accessors.
     */
    public static class DataInGameModel {
        public com.nd.cosbox.business.model.RadarDataModel radarData;
        public ArrayList<UseMostHerosModel> usedMostHeros;

        public RadarDataModel getRadarData() {
            return radarData;
        }

        public void setRadarData(RadarDataModel radarData) {
            this.radarData = radarData;
        }

        public ArrayList<UseMostHerosModel> getUsedMostHeros() {
            return usedMostHeros;
        }

        public void setUsedMostHeros(ArrayList<UseMostHerosModel> usedMostHeros) {
            this.usedMostHeros = usedMostHeros;
        }
    }
}
