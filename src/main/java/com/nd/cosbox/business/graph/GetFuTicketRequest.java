/*
 * Fetches the current fu ticket activity, with its time window, link, images and gift id, and
 * decodes the POST response into FuTicketActivity.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.FuTicketActivity;
import com.nd.thirdlibs.ndvolley.Request;

public class GetFuTicketRequest extends GraphqlRequestBase<FuTicketActivity, Void>{

    public GetFuTicketRequest(RequestHandler<FuTicketActivity> listener, String param) {
        super(Request.Method.POST, GenURL(param), FuTicketActivity.class, listener);
    }

    public static String getFuTicket() {
        // Several field names are joined without line breaks, but the leading spaces in each piece
        // still separate them, giving for example startTime    endTime.
        String josn ="{ \n" +
                "  fuTicketActivity{\n" +
                "    id  \n" +
                "    startTime" +
                "    endTime" +
                "    url" +
                "    signShowImg" +
                "    sendGiftShowImg" +
                "    giftId\n" +
                "  }\n" +
                "}";
        return josn;
    }
}
