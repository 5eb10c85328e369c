/*
 * Requests the icon set for a given code and parses it into IconModel. The reply carries a
 * version, a description and the image URLs for own team, other team, duel, girl and boy markers.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.IconModel;

public class MapIconRequest extends GraphqlRequestBase<IconModel, Void> {

    public MapIconRequest(RequestHandler<IconModel> listener, String jsonParam) {
        super(1, GenURL(jsonParam), IconModel.class, listener);
    }

    /**
     * code is written as a bare integer, so getIconList(3) yields icon(code: 3). Each icon field
     * asks only for url.
     */
    public static String getIconList(int code) {
        return "{icon(code: " + code + ") {\n" +
                "    version\n" +
                "    code\n" +
                "    description\n" +
                "    myTeamIcon {\n" +
                "      url\n" +
                "    }\n" +
                "    otherTeamIcon {\n" +
                "      url\n" +
                "    }\n" +
                "    duelIcon {\n" +
                "      url\n" +
                "    }\n" +
                "    girlIcon {\n" +
                "      url\n" +
                "    }\n" +
                "    boyIcon {\n" +
                "      url\n" +
                "    }\n" +
                "  }}";
    }
}
