/*
 * Builds the app-version query and sends it as a request whose response is parsed into Update.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.Update;

public class UpdateRequest extends GraphqlRequestBase<Update, Void> {

    public UpdateRequest(RequestHandler<Update> listener, String jsonParam) {
        super(1, GenURL(jsonParam),
                Update.class, listener, new Void[0]);
    }

    /**
     * version is written unquoted as code, so it must be numeric text; for example "12" gives
     * code:12. Returns the channel, version, description and apk size and url.
     */
    public static String getUpdateJson(String channel, String version) {
        return "{appversion(channel:\"" + channel + "\",\n" +
                "code:" + version + "){\n" +
                "  channel,\n" +
                "  version,\n" +
                "  description,\n" +
                "  apk{\n" +
                "  size\n" +
                "  url}\n" +
                "}}";
    }
}
