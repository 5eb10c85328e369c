/*
 * Fetches the duel messages for one team, or the carousel messages, through GraphQL into
 * DuelMsgList.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.DuelMsgList;

public class DuelMsgRequest extends GraphqlRequestBase<DuelMsgList, Void> {

    public DuelMsgRequest(RequestHandler<DuelMsgList> listener, String jsonParam) {
        super(1 ,GenURL(jsonParam)
                , DuelMsgList.class ,listener ,new Void[0]);
    }
    public static String getMsgOfDuel(String teamid)
    {
        // Each message returns its content, a jump url and the duel's time.
        return "query{\n" +
                "  msgOfDuel(\n" +
                "    teamid :\""+teamid+"\"\n" +
                "  ){msgContent,jumpUrl,timeOfDuel } }" ;
    }

    public static String getMsgOfMap()
    {
        // Offset and limit are fixed, so at most the first 30 carousel messages come back.
        return "{\n" +
                "  carouselMsg(offset: 0, limit: 30) {\n" +
                "    msgContent\n" +
                "    jumpUrl\n" +
                "    timeOfDuel\n" +
                "  }\n" +
                "}";
    }
}
