/*
 * Builds GraphQL "counting" queries that summarize a user's wagers one row per bet, because
 * uniqueByBet is true. Each row carries the bet, its match, the chosen option, totalMoney, profit
 * and bingo. The result is aliased to res, and the reply to the posted query is parsed into
 * CountList. Callers build a string here and pass it to the constructor.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.model.CountList;

public class GetCountListRequest extends GraphqlRequestBase<CountList,Void>{
    public GetCountListRequest(RequestHandler handler, String jsonParam){
        super(Method.POST, GenURL(jsonParam), CountList.class, handler);

    }
    public static String getJsonParamGuessLog(String token) {
        // Fixed window of limit 100 and offset 0, so only the first 100 bet summaries come back
        // from this form.
        String jsonParam = "query count {\n" +
                "  res: counting(token: \""+token+"\", limit: 100, offset: 0,uniqueByBet :true) {\n" +
                "\n" +
                "    bet {\n" +
                "      id\n" +
                "      shortName,status,\n" +
                "      betOptions{id}\n" +
                "      match {\n" +
                "        leftTeam {id,name,logo},\n" +
                "        rightTeam {id,name,logo},\n" +
                "        winnerTeam{id},winnerPromot,schedule{ name,id},game{description,name},\n" +
                "      }\n" +
                "    }\n" +
                "    option {id}\n" +
                "    totalMoney,profit,bingo\n" +
                "  }\n" +
                "}\n";
        return jsonParam;
    }

    public static String getJsonParamGuessLog(String token, int offset, int limit) {
        // The window is set by the caller; offset 0 and limit 20 gives the first page and offset
        // 20 the next. It also selects the bet desc and the option title.
        String jsonParam = "query count {\n" +
                "  res: counting( token: \""+token+"\", limit: "+limit+", offset: "+offset+",uniqueByBet :true) {\n" +
                "\n" +
                "    bet {\n" +
                "      id,desc,\n" +
                "      shortName,status,\n" +
                "      betOptions{id}\n" +
                "      match {\n" +
                "        leftTeam {id,name,logo},\n" +
                "        rightTeam {id,name,logo},\n" +
                "        winnerTeam{id},winnerPromot,schedule{ name,id},game{description,name},\n" +
                "      }\n" +
                "    }\n" +
                "    option {id,title}\n" +
                "    totalMoney,profit,bingo,\n" +
                "  }\n" +
                "}\n";
        return jsonParam;
    }
}
