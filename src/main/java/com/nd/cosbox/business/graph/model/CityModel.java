/*
 * Describes one city with its pinyin search keys, a hot flag and coordinates. It is filled either
 * from a server response or by the setters when built from the local cities table. The numeric
 * setters store String.valueOf forms, so values written locally read back through the same string
 * parsers as server data.
 */
package com.nd.cosbox.business.graph.model;

/**
 * 城市：来自服务器，或本地数据库 cities 表（City_Table）
 */
public class CityModel extends GraphQlModel {
    String name;
    String quanPin;
    String jianPin;
    String isHot;
    String latitude;
    String longitude;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQuanPin() {
        return quanPin;
    }

    public void setQuanPin(String quanPin) {
        this.quanPin = quanPin;
    }

    public void setJianPin(String jianPin) {
        this.jianPin = jianPin;
    }

    public void setIsHot(int isHot) {
        this.isHot = String.valueOf(isHot);
    }

    /**
     * A missing or unparsable coordinate gives 0.0, which cannot be told apart from a real zero
     * latitude or longitude.
     */
    public double getLatitude() {
        return getDouble(latitude);
    }

    public void setLatitude(double latitude) {
        this.latitude = String.valueOf(latitude);
    }

    public double getLongitude() {
        return getDouble(longitude);
    }

    public void setLongitude(double longitude) {
        this.longitude = String.valueOf(longitude);
    }
}
