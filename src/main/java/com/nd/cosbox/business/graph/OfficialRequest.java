/*
 * Builds queries for the official subscription accounts and their messages, parsed into
 * OfficialListModel. getOfficialList takes no arguments and lists every subscription.
 * getOfficialMsg takes one subscription's id and fetches that subscription's messages.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.OfficialListModel;

/**
 * 对应官方吧的操作
 */
public class OfficialRequest extends GraphqlRequestBase<OfficialListModel, Void> {

    public final static int BEFORE_STATE = 1;
    public final static int HAVING_STATE = 2;
    public final static int END_STATE = 3;

    public OfficialRequest(RequestHandler<OfficialListModel> listener, String jsonParam) {
        super(1, GenURL(jsonParam), OfficialListModel.class, listener);
    }

    public static String getOfficialList() {
        return "{\n" +
                "  subscriptions {\n" +
                "    id\n" +
                "    name\n" +
                "    logo\n" +
                "    description\n" +
                "  }\n" +
                "}\n";
    }

    /**
     * The id is placed inside quotes without escaping.
     */
    public static String getOfficialMsg(String id) {
        return "{\n" +
                "  subscriptionMessages(subscription: \""+id+"\") {\n" +
                "    id,title,desc,content,publishedDate,url\n" +
                "  }\n" +
                "}\n";
    }
}
