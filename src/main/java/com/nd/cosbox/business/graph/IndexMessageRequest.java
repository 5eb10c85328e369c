/*
 * Fetches the current user's notifications one page at a time and parses them into MessagelList.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;

public class IndexMessageRequest extends GraphqlRequestBase<MessagelList, Void> {
    public IndexMessageRequest(RequestHandler<MessagelList> listener, String jsonParam) {
        super(1, GenURL(jsonParam), MessagelList.class, listener);
    }

    /**
     * The token comes from CosApp. Note the argument order: getMessageList(20, 10) asks for 10
     * items starting at offset 20. Each item may carry a duel block with both teams' logo and
     * name.
     */
    public static String getMessageList(int offset,int limit){
        return "{\n  " +
                "notifications" +
                "(token: \"" + CosApp.getToken() + "\", limit: " + limit + ", offset: " + offset + ") {\n " +
                "   title,content,href,msgType,createTime,endTime\n" +
                "    duel {password,startTime,startTeam {logo,name},acceptTeam {logo,name}}\n" +
                "  }\n}\n" ;
    }
}
