/*
 * Builds GraphQL query strings about bets: the hot bets, a single bet by id, a user's betting
 * history in pages, and the history for one bet. The constructor posts the chosen string and the
 * reply is parsed into BetList. The hot and single-bet queries select the bet's fields, its match
 * with both teams and its options. The history queries are aliased res and add totalCost,
 * totalEarn, bingo and a list of orders.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.graph.model.BetList;

public class GetGameBetHotRequest extends GraphqlRequestBase<BetList, Void> {
    public GetGameBetHotRequest(RequestHandler handler, final String jsonParam){
        // The handler is raw, so nothing checks at compile time that it expects BetList.
        super(Method.POST, GenURL(jsonParam), BetList.class, handler);
    }

    public static String getJsonParamHotBet() {
        // Filters with isHot:true and has no paging, so all hot bets come back in one reply.
        String jsonParam="{  bets(isHot:true){" +
                "    id, name,shortName, maxBet, minBet, frequency,desc, status, startTime, endTime,type,totalIn," +
                "    match {id," +
                "      leftTeam { id, name, logo, winRate,avgKill}," +
                "      rightTeam { id, name,logo,winRate, avgKill}," +
                "      winnerPromot," +
                "      winnerTeam{ id }," +
                "      schedule{ name,id},game{description,name}" +
                "    }," +
                "    betOptions {id, people,odds,isCorrect,title,team{name,avgKill,winRate}}" +
                "  }}";
        return jsonParam;
    }
    public static String getJsonParamSingleBet(String betId) {
        // Compared with the hot query, this also selects the match's videoURL and liveURL. GraphQL
        // treats commas as whitespace, so the missing comma before schedule still separates the
        // fields.
        String jsonParam="{  bet(id:\""+betId+"\"){" +
                "    id, name, maxBet, minBet,shortName, frequency,desc, status, startTime, endTime,type,totalIn," +
                "    match {id," +
                "      leftTeam { id, name, logo, winRate,avgKill}," +
                "      rightTeam { id, name,logo,winRate, avgKill}," +
                "      winnerPromot," +
                "      winnerTeam{ id },videoURL,liveURL" +
                "      schedule{ name,id},game{description,name}" +
                "    }," +
                "    betOptions {id, people,odds,title,isCorrect,team{name,avgKill,winRate}}" +
                "  }}";
        return jsonParam;
    }

    public static String getJsonParamHistroyOfBet(int offset,int limit,String token)
    {
         // limit and offset come from the caller and the token is quoted. The arguments are
         // separated only by whitespace, which GraphQL accepts, and the trailing commas inside
         // betOptions and betOption are also ignored.
         String s ="query  {\n" +
                "  res: historyOfBet (\n" +
                "    limit : "+limit+" , offset : "+offset+" \n" +
                "    token : \""+token+"\"" +
                "  )\n" +
                "  {\n" +
                "    userId,createTimeStamp\n" +
                "    totalCost, totalEarn, bingo\n" +
                "    bet{\n" +
                "      id,shortName,startTime,endTime,status,name,\n" +
                "      betOptions{id,isCorrect,title,}\n" +
                "      match{\n" +
                "        leftTeam {id,name,logo},\n" +
                "        rightTeam {id,name,logo},\n" +
                "        winnerTeam{id},\n" +
                "        winnerPromot,\n" +
                "        schedule{ name,id},state,videoURL,liveURL,\n" +
                "        game{description,name},startTime,endTime,\n" +
                "      }\n" +
                "    }\n" +
                "    orderList{\n" +
                "      odds, money,orderTimeStamp\n" +
                "      betOption{id,isCorrect,title, }\n" +
                "    }\n" +
                "  }\n" +
                "}";
        // Each history row pairs a bet with the user's orders on it, where each order carries
        // odds, money, time and the option it chose.
        return s;
    }
    public static String getJsonParamHistroyOfSingleBet(String betid,String token)
    {
        // Filters the history to one bet id with a fixed window of limit 100 and offset 0. The
        // leading comma in betOption{, id...} is harmless for the same reason.
        String s ="query  {\n" +
                "  res: historyOfBet (\n" +
                "    bet: \""+betid+"\"\n" +
                "    limit : 100 , offset : 0 \n" +
                "    token : \""+token+"\"" +
                "  )\n" +
                "  {\n" +
                "    userId,createTimeStamp\n" +
                "    totalCost, totalEarn, bingo\n" +
                "     bet {\n" +
                "      id,name,shortName, status\n" +
                "      match {\n" +
                "        id\n" +
                "        leftTeam { id,name}\n" +
                "        rightTeam { id,name}\n" +
                "      }\n" +
                "      betOptions {id, odds, isCorrect, title }\n" +
                "    }\n" +
                "    orderList{\n" +
                "      odds, money, orderTimeStamp\n" +
                "      betOption{, id,isCorrect,title, }\n" +
                "    }\n" +
                "  }\n" +
                "}";
        return s;
    }
}
