/*
 * Fetches app configuration entries or avatar ornament icons through GraphQL and parses the reply
 * into ParamsModel. The caller builds the query text with a static helper and passes it to the
 * constructor, which hands it to GenURL.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.ParamsModel;

public class AppConfigParamsRequest extends GraphqlRequestBase<ParamsModel, Void> {
    public static final int PAGESIZE = 10;
    public AppConfigParamsRequest(RequestHandler<ParamsModel> listener, String jsonParam) {
        super(1, GenURL(jsonParam)
                , ParamsModel.class, listener, new Void[0]);
    }

    /**
     * Requests every configure entry with its key, value and description; the overload below
     * narrows this to one quoted key.
     */
    public static String getJsonParam() {
        return "{\n" +
                "  configures {\n" +
                "    key\n" +
                "    value\n" +
                "    description\n" +
                "  }\n" +
                "}";
    }


    public static String getJsonParam(String key) {
        return "{\n" +
                "  configures(key: \""+key+"\") {\n" +
                "    key\n" +
                "    value\n" +
                "    description\n" +
                "  }\n" +
                "}";
    }

    // Avatar ornament icons of the given type
    public static String getHeadUrlList(int type) {
        // The type goes in as a bare number, so type 2 gives avatarOrnamentIcons(type: 2); each
        // item's nested icon carries size, url and thumb_url.
        return "{\n" +
                "  avatarOrnamentIcons(type: "+type+") {\n" +
                "    id\n" +
                "    version\n" +
                "    code\n" +
                "    type\n" +
                "    icon {\n" +
                "      size\n" +
                "      url\n" +
                "      thumb_url\n" +
                "    }\n" +
                "  }\n" +
                "}\n";
    }
}
