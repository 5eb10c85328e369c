/*
 * Builds the query for internet-bar places in a city, optionally centred on a coordinate, and
 * parses the reply into NearbyNetModel. Each place comes with its logo, fees, service and any
 * unprofessionalGame held there, including the place it belongs to.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.model.NearbyNetModel;

public class NearbyNetRequest extends GraphqlRequestBase<NearbyNetModel, Void> {

    public NearbyNetRequest(RequestHandler listener, String jsonParam) {
        super(1, GenURL(jsonParam), NearbyNetModel.class, listener);
    }


    /**
     * Both branches ask for the same fields, range 10000 and the given page; only the coordinate
     * arguments differ. With longitude 116.4 and latitude 39.9 both are added, while with 0 and 0
     * they are left out.
     */
    public static String getJsonParamNearbyNet(String cCityId, double longitude, double latitude, int offset, int limit) {
        String jsonParam;
        // no location known: query by city only
        if (longitude ==0 && latitude == 0){
            jsonParam = "{\n" +
                    "  places(city: \""+cCityId+"\", isInternetBar: true, range:10000, offset: "+offset+", limit: "+limit+") {\n" +
                    "    id, name,address,phone,location,level\n" +
                    "    logo {\n" +
                    "      url\n" +
                    "    }\n" +
                    "    minFee,maxFee,service\n" +
                    "    unprofessionalGame {\n" +
                    "      id,title,state,startTime,endTime,advertisingImage\n" +
                    "      placeBelong {\n" +
                    "        id,name,address\n" +
                    "      }\n" +
                    "    }\n" +
                    "  }\n" +
                    "}\n";
        }else {
            // Latitude is written before longitude here, both as plain Java double text.
            jsonParam = "{\n" +
                    "  places(city: \""+cCityId+"\", isInternetBar: true, latitude:"+ latitude+", longitude: "+longitude+", range:10000, offset: "+offset+", limit: "+limit+") {\n" +
                    "    id,name,address,phone,location,level\n" +
                    "    logo {\n" +
                    "      url\n" +
                    "    }\n" +
                    "    minFee,maxFee,service\n" +
                    "    unprofessionalGame {\n" +
                    "      id,title,state,startTime,endTime,advertisingImage\n" +
                    "      placeBelong {\n" +
                    "        id,name,address\n" +
                    "      }\n" +
                    "    }\n" +
                    "  }\n" +
                    "}\n";
        }

        return  jsonParam;
    }
}
