/*
 * Builds GraphQL queries for per-bet earnings and per-game win-rate standings, sending them with
 * replies parsed into UserProfitList.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.UserProfitList;

public class BetProfitStandingRequest extends GraphqlRequestBase<UserProfitList, Void> {

    public BetProfitStandingRequest(RequestHandler listener, String jsonParam) {
        // Calls the base constructor overload that has no leading int, unlike the other requests
        // in this package.
        super(GenURL(jsonParam), UserProfitList.class, listener, new Void[0]);
    }

    /**
     * Returns the bet's earnest entries, each pairing a user with the amount earned on bet betId.
     */
    public static String getJsonParamBetRanks(String betId) {
        return "{\n" +
                "  bet(id:\"" + betId + "\") {\n" +
                "    id,\n" +
                "    earnest {\n" +
                "      user {name,token,avatar,,uid},\n" +
                "      earn\n" +
                "    }\n" +
                "  }\n" +
                "}\n";
    }

    /**
     * index is sent as a quoted string; each row gives a user's bet count, hit rate, hit count,
     * earning, spending and rate of return for the game.
     */
    public static String getStringWinRateStandRequest(String gameId, String index) {
        return "{\n" +
                "  rateDateForGame(gameid: \""+ gameId +"\", index: \""+ index +"\") {\n" +
                "    user { id,uid,name,avatar,token}, betTimes, bingoRate,\n" +
                "    bingoTimes, earning,spending,rateOfReturn\n" +
                "  }\n" +
                "}";
    }

    /**
     * Same standing query with the caller's token added as a third quoted argument.
     */
    public static String getStringWinRateStandRequest(String gameId, String index,String token) {
        return "{\n" +
                "  rateDateForGame(gameid: \""+ gameId +"\", index: \""+ index +"\", token: \""+ token +"\" ) {\n" +
                "    user { id,uid,name,avatar,token}, betTimes, bingoRate,\n" +
                "    bingoTimes, earning,spending,rateOfReturn\n" +
                "  }\n" +
                "}";
    }
}
