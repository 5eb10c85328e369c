/*
 * Fetches one page of the user's cash records through GraphQL and parses the reply into Cash.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.Cash;

public class CashRequest extends GraphqlRequestBase<Cash, Void> {

    public CashRequest(RequestHandler<Cash> listener, String jsonParam) {
        super(1, GenURL(jsonParam)
                , Cash.class, listener, new Void[0]);
    }

    // Account cash records of the user, paged
    public static String getCashList(String token, int offset, int limit) {
        // Each record carries the change and the remaining balance for both account and soul gold,
        // plus the duel or bet it belongs to. The bet expands to its match, both teams, schedule,
        // game and options.
        return "{\n" +
                "  cashs(token: \"" + token + "\", offset: " + offset + ", limit: " + limit + ") {\n" +
                "    id,userId, userName,accountDiff, soulGoldDiff\n" +
                "    accountLeft, soulGoldLeft,type,time,desc,md5,duel{id,title},bet {id,match {id,leftTeam {id,name,logo,attendCount, winRate, KDA,avgMoney,avgKill},rightTeam {id,name,logo,attendCount, winRate, KDA,avgMoney,avgKill},winnerPromot,winnerTeam {id},schedule {name,id},game {id,description,name,CPLGameID}},isHot,status,type,betOptions {id,title, people,isCorrect, odds ,team{name,avgKill,winRate}}},payTo\n" +
                "  }" +
                " }";
    }
}
