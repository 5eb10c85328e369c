/*
 * Builds a sendMsg mutation that delivers a text and an in-app link to a list of uids, and adds
 * the request to a RequestQueue. The two starter methods differ only in the link path, duel or
 * team, with the given id appended as a query parameter.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.BaseRequestHandler;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.DuelList;
import com.nd.thirdlibs.ndvolley.RequestQueue;

public class SYSMessageRequest extends GraphqlRequestBase<DuelList, Void> {
    public SYSMessageRequest(RequestHandler<DuelList> listener, String params) {
        super(1, GenURL(params), DuelList.class, listener, new Void[0]);
    }

    public static String startDuel(String uids, String msg, String url) {
        return "mutation {\n" + "  sendMsg: sendMsg(uids: \"" + uids + "\", msg: \"" + msg + "\", url: \"" + url + "\") {\n" + " status,msg  } }\n";
    }

    public static void startRequest(RequestQueue queue, String uids, String msg, String id, BaseRequestHandler listener) {
        queue.add(new SYSMessageRequest(listener, startDuel(uids, msg, "app://com.nd.cosbox/duel?id=" + id)));
    }

    public static void startChanllenge(RequestQueue queue, String uids, String msg, String id, BaseRequestHandler listener) {
        queue.add(new SYSMessageRequest(listener, startDuel(uids, msg, "app://com.nd.cosbox/team?id=" + id)));
    }
}
