/*
 * Asks the GraphQL endpoint by POST for places near a coordinate, mapped into LocationList.
 * Callers pass a query built by getJsonParamMatchRanks.
 */
package com.nd.cosbox.business;

import android.util.Log;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.model.LocationList;

public class GetLocationRequest extends GraphqlRequestBase<LocationList, Void> {

    public GetLocationRequest(RequestHandler handler, String params) {
        super(Method.POST, GenURL(params), LocationList.class, handler);
    }

    /**
     * Builds the places query for the given coordinates.
     */
    public static String getJsonParamMatchRanks(double lontitude,double latitude) {
        // X gets the longitude and Y the latitude in default double formatting: 119.3 and 26.08
        // give places(X:119.3,Y:26.08 ). The query is logged at error level under tag "sgl" before
        // being returned.
        Log.e("sgl", "{places(X:" + lontitude + ",Y:" + latitude +" ){name,longitude,latitude}}");
        return "{places(X:" + lontitude + ",Y:" + latitude +" ){name,longitude,latitude}}";
    }


}
