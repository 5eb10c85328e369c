/*
 * Sends a mutation that passes a live stream URL to the server, and decodes the returned status,
 * message and url into LiveUrl.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.LiveUrl;
import com.nd.thirdlibs.ndvolley.Request;

public class GetLiveUrlRequest extends GraphqlRequestBase<LiveUrl, Void> {

    public GetLiveUrlRequest(RequestHandler<LiveUrl> listener, String param) {
        super(Request.Method.POST, GenURL(param), LiveUrl.class, listener);
    }

    public static String getLiveUrl(String liveUrl) {
        // The alias liveUrl equals the field name, so the result key stays liveUrl. The liveUrl
        // argument is inserted between quotes without escaping.
        String josn ="mutation { liveUrl:liveUrl(url:\"" + liveUrl + "\"){  status  msg  url \n}}";
        return josn;
    }
}
