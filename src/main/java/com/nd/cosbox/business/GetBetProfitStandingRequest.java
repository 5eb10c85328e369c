/*
 * Builds GraphQL queries for profit rankings: overall ranks, the ranks of each bet in a match, or
 * the ranks of one bet. Each lists users with name, avatar and token next to their earnings, and
 * the reply is parsed into UserProfitList. Unlike the other GraphQL requests here, the constructor
 * calls the base constructor without a method argument.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.model.UserProfitList;

public class GetBetProfitStandingRequest extends GraphqlRequestBase<UserProfitList,Void> {
    //用户盈利排行

    public GetBetProfitStandingRequest(RequestHandler handler, final String jsonParam){
        super(GenURL(jsonParam), UserProfitList.class, handler);
    }

    public static String getJsonParamRanks() {
        String jsonParam = "{earnestRanks{ user { avatar,name,token }earn}}";
        return jsonParam;
    }
    /**
     * matchid is inserted as a "match" filter on bets, so the reply holds one earnest list per bet
     * of that match, each tagged with the bet id.
     */
    public static String getJsonParamMatchRanks(String matchid) {
        //比赛盈利排行
        String jsonParam = "{bets(match:\"" + matchid + "\"){id, earnest{ user{ name,avatar, token }, earn }}}";

        return jsonParam;
    }
    //竞猜盈利排行
    public static String getJsonParamBetRanks(String betId) {
        // Queries a single bet by id and returns only that bet's id and earnest list.
        String jsonParam = "{\n" +
                "  bet(id:\""+betId+"\") {\n" +
                "    id,\n" +
                "    earnest {\n" +
                "      user {name,token,avatar},\n" +
                "      earn\n" +
                "    }\n" +
                "  }\n" +
                "}\n";
        return jsonParam;
    }
}
