/*
 * Asks the server for named places near a coordinate and parses them into LocationList.
 */
package com.nd.cosbox.business.graph;

import android.util.Log;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.model.LocationList;

public class LocationRequest extends GraphqlRequestBase<LocationList, Void> {

    public LocationRequest(RequestHandler listener, String jsonParam) {
        super(1, GenURL(jsonParam), LocationList.class, listener);
    }

    /**
     * Longitude becomes X and latitude Y, in Java's default double text, e.g. 116.4 and 39.9 give
     * places(X:116.4,Y:39.9 ). The same string is logged before it is returned.
     */
    public static String getJsonParamMatchRanks(double longitude,double latitude){
        Log.e("sgl","{places(X:"+longitude+",Y:"+latitude+" ){name,longitude,latitude}}");
        return "{places(X:"+longitude+",Y:"+latitude+" ){name,longitude,latitude}}";
    }
}
