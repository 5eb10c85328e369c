/*
 * Builds GraphQL "orders" queries for one user's bet orders, keyed by a token and optionally by a
 * bet id and a paging window. The constructor posts the chosen string and the reply is parsed into
 * BetOrders. The builders differ only in their arguments and in the fields they select. The
 * long-token overloads convert the number to a string and delegate to the String versions, so both
 * forms produce the same text. A query is built here first and then handed to the constructor,
 * which passes it to GenURL.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.model.BetOrders;

public class GetBetOrdersRequest extends GraphqlRequestBase<BetOrders,Void> {
    //用户的竞猜纪录

    public GetBetOrdersRequest(RequestHandler handler, final String jsonParam){
        // The handler is a raw RequestHandler, so its result type is not checked against BetOrders
        // at compile time.
        super(Method.POST, GenURL(jsonParam), BetOrders.class, handler);
    }
    public static String getJsonParamBetGuessLog(final String token, final String betId) {
        // Selects only the money, the chosen option's id and title, the bet status and the time of
        // each order; odds and correctness are left out.
        String jsonParam = "{orders(token:\"" + token + "\", bet:\"" + betId + "\"){" +
                "money,option{id,title},bet{status},orderTimeStamp}}";
        return jsonParam;
    }
    public static String getJsonParamMatchGuessLog(final String token, final String betId) {
        // Same filter as the bet log, but it also selects each order's odds and whether the chosen
        // option was correct.
        String jsonParam = "{orders(token:\"" + token + "\", bet:\"" + betId + "\"){" +
                "odds,money,option{id,title,isCorrect},bet{status},orderTimeStamp}}";
        return jsonParam;
    }
    public static String getJsonParamBetProfit(final String token, final String betId) {

        // Returns every order of this user on this bet with no paging, together with the bet's
        // match teams and all of its options with their odds and correctness.
        String jsonParam = "{\n" +
                "  orders(token: \"" + token + "\",bet:\""+betId+"\") {\n" +
                " id,odds,money,orderTimeStamp,odds,\n" +
                "    bet {\n" +
                "      id,name,shortName,status,\n" +
                "match {\n" +
                "        id,leftTeam {id,name}\n" +
                "        rightTeam {id,name}\n" +
                "      },      betOptions{id,odds,isCorrect,title}\n" +
                "    }\n" +
                "    option {isCorrect,id,title}\n" +
                "  }\n" +
                "}";
        return jsonParam;
    }
    public static String getJsonParamBetProfit(final String token, final String betId, int offset, int limit) {

        // Same selection as the overload above, with offset and limit added; offset 20 and limit
        // 10 produce "offset: 20, limit: 10" in the arguments.
        String jsonParam = "{\n" +
                "  orders(token: \"" + token + "\",bet:\""+betId+"\",offset: " + offset + ", limit: " + limit + ") {\n" +
                " id,odds,money,orderTimeStamp,odds,\n" +
                "    bet {\n" +
                "      id,name,shortName,status,\n" +
                "match {\n" +
                "        id,leftTeam {id,name}\n" +
                "        rightTeam {id,name}\n" +
                "      },      betOptions{id,odds,isCorrect,title}\n" +
                "    }\n" +
                "    option {isCorrect,id,title}\n" +
                "  }\n" +
                "}";
        return jsonParam;
    }

    public static String getJsonParamMatchGuessLog(long token, final String betId) {
        // The token is turned into text by concatenation, so 12345L becomes "12345" and is then
        // quoted by the String overload.
        return getJsonParamMatchGuessLog("" + token, betId);
    }
    public static String getJsonParam(String token) {
        // No bet filter and no paging: this asks for the user's orders across all bets in one
        // response.
        String jsonParam = "{orders(token:\"" + token + "\"){" +
                "money,odds,option{id,title},bet{status},orderTimeStamp}}";
        return jsonParam;
    }

    public static String getJsonParamGuessLog(String token, int offset, int limit) {
        // A paged list of orders across all bets, where each order carries its bet's full match
        // data and its options with people counts and odds.
        String jsonParam = "{\n" +
                "  orders(token: \""+token+"\",           offset:"+offset+",            limit:"+limit+") {\n" +
                "    id\n" +
                "    orderTimeStamp,money,odds,    option { id,people,odds,title}" +
                "    bet {id, name, maxBet,minBet, frequency,status,startTime,endTime,type,shortName," +
                "      match {id,         leftTeam {id ,name,logo,winRate,avgKill},        rightTeam {id,name,logo,winRate,avgKill},        winnerPromot,        winnerTeam {id},        schedule {name,id},        game {name}      }\n" +
                "      betOptions { id,people,odds,title}\n" +
                "    }\n" +
                "  }\n" +
                "}\n";
        return jsonParam;
    }
    public static String getJsonParamGuessLog(long token, int offset, int limit) {
        // Delegates in the same way, so a numeric token and its decimal string give identical
        // queries.
        return getJsonParamGuessLog(""+token,offset,limit);
    }
}
