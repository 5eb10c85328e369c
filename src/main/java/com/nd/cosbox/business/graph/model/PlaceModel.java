/*
 * A match venue with an address and coordinates; the coordinates are kept as text and parsed to
 * double, giving 0.0 when absent.
 */
package com.nd.cosbox.business.graph.model;

/**
 * 比赛地点
 */
public class PlaceModel extends GraphQlModel {
    String address;
    String latitude;
    String longitude;

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return getDouble(latitude);
    }

    public double getLongitude() {
        return getDouble(longitude);
    }
}
