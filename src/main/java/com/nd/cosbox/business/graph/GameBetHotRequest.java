/*
 * Builds GraphQL query text for betting data and sends it as a POST whose response is parsed into
 * BetList. Each static builder returns a complete query string with its arguments spliced in as
 * literals. A caller passes that string to the constructor, which hands it to the inherited GenURL
 * to form the request URL and registers the RequestHandler for the result. The builders share no
 * state, so they can be called in any order; only getDuelHistroyOfBet reads outside state, the
 * current token from CosApp. Every result is decoded as the same BetList type, whatever its root
 * field.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.BetList;
import com.nd.thirdlibs.ndvolley.Request;

/**
 * 热门竞猜及竞猜历史相关请求
 */
public class GameBetHotRequest extends GraphqlRequestBase<BetList, Void> {

    /**
     * param is expected to be one of the query strings built below; it is not checked or altered
     * here before GenURL receives it.
     */
    public GameBetHotRequest(RequestHandler requestHandler,
                             String param) {
        super(Request.Method.POST, GenURL(param), BetList.class, requestHandler);
    }

    /**
     * 获取焦点赛事竞猜赛事
     */

    public static String getHotBets(String gameId) {
        // Selects only bets flagged isHot for one game. gameId is placed inside double quotes
        // unchanged, so it must contain no quote or backslash for the query to stay well formed.
        // Each bet carries its match with both teams, the winner id, schedule and game, plus every
        // option's odds and bettor count.
        String json = "{ bets(isHot: true, game:\"" + gameId + "\") {\n" +
                "    id,name,shortName,maxBet,minBet,frequency\n" +
                "    desc,status,startTime,isHot,endTime,type,totalIn\n" +
                "    banner {  url }\n" +
                "    match { id,leftTeam { id,name,logo,winRate,avgKill }\n" +
                "      rightTeam { id,name,logo,winRate,avgKill }\n" +
                "      winnerPromot ,winnerTeam { id },schedule { name,id }\n" +
                "      game { id,description,name,CPLGameID } }\n" +
                "    betOptions { id,people,odds,isCorrect,title\n" +
                "      team { name,avgKill,winRate  } } } }";
        return json;
    }

    /**
     * 获取单个竞猜详情
     * */

    public static String getSingleBet(String betId) {
        // Queries the singular bet root by id. Compared with getHotBets it also asks for match
        // scores, BORound, video and live URLs, the game's AgainstPlanURL, richer team statistics
        // and totalComment. The game selection appears twice inside match with different fields,
        // and GraphQL merges the two.
        String json = "{  bet(id:\"" + betId + "\"){" +
                "    id, name, maxBet, minBet,shortName, frequency,desc, status, startTime, endTime,type,totalIn,isHot," +
                "    match {id,state,syncCosData,BORound,leftTeamScore,rightTeamScore,startTime" +
                "    game { id,name,AgainstPlanURL } " +
                "     leftTeam { id, uid,name, logo,attendCount, winRate, KDA,avgMoney,avgKill}," +
                "      rightTeam { id,uid, name,logo,attendCount, winRate, KDA,avgMoney,avgKill}," +
                "      winnerPromot, winnerTeam{ id },videoURL,liveURL" +
                "      schedule{ name,id},game{id,description,name,CPLGameID}" +
                "    },    betOptions {id, people,odds,title,isCorrect,team{name,avgKill,winRate}}totalComment  }}";
        return json;
    }

    /**
     * 获取竞猜历史记录
     * */
    public static String getHistroyOfBet(int offset, int limit, String token, int type) {

        // Argument order here is offset, limit, token, type, unlike getHistroyOfSingleBet, which
        // takes betid, token, limit, offset. Swapping limit and offset still compiles because both
        // are int. The alias res means the list arrives under the key res rather than
        // historyOfBet. Example: offset 20, limit 10, type 0 produce the text limit : 10 , offset
        // : 20 , type : 0.
        String json = "query  {\n" +
                "  res: historyOfBet (\n" +
                "    limit : " + limit + " , offset : " + offset + " , type : " + type + " \n" +
                "    token : \"" + token + "\"  )\n" +
                "  {\n" +
                "    userId,createTimeStamp\n" +
                "    totalCost, totalEarn, bingo\n" +
                "    bet{\n" +
                "      id,shortName,totalIn,startTime,duel{id,status,startTeam{id,name,logo},acceptTeam{id,logo,name},winnerTeam{id}},isHot,endTime,status,name,\n" +
                "      betOptions{id,people,odds,isCorrect,title}\n"+
                "      match{\n" +
                "        leftTeam {id,name,logo},\n" +
                "        rightTeam {id,name,logo},\n"+
                "        winnerTeam{id},winnerPromot,\n" +
                "        schedule{ name,id},state,videoURL,liveURL,\n" +
                "        game{id,description,name,CPLGameID},startTime,endTime,\n" +
                "      }\n" +
                "    }\n" +
                "    orderList{\n" +
                "      odds, money,cost,orderTimeStamp\n" +
                "      betOption{id,isCorrect,title,odds }\n" +
                "    }\n" +
                "  }\n" +
                "}";

        return json;

    }

    /**
     * 获取单个流水详情
     * @param betid 竞猜的id
     * @param token 用户token
     * @param limit 返回条数
     * @param offset 起始偏移
     * @return 查询语句
     */
    public static String getHistroyOfSingleBet(String betid, String token, int limit, int offset) {

        // Restricts the history to one bet and sends no type argument. It also returns each
        // order's content and the bet's minBet and maxBet, which the list query above does not
        // request.
        String json = "query  {\n" +
                "  res: historyOfBet (\n" +
                "    bet: \"" + betid + "\"\n" +
                "    limit : " + limit + " , offset :" + offset + "\n" +
                "    token : \"" + token + "\"  )\n" +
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
                "      betOptions {id, odds, isCorrect, title },minBet,maxBet\n" +
                "    }\n" +
                "    orderList{\n" +
                "      odds, money,content, cost,orderTimeStamp\n" +
                "      betOption{ id,isCorrect,title, odds}\n" +
                "    }\n" +
                "  }\n" +
                "}";

        return json;

    }


    /**
     * Takes no token argument: CosApp.getToken() is read at the moment the string is built, so a
     * query string built earlier keeps whatever token was current then. It always asks for type 1
     * and returns just the orders and totalEarn.
     */
    public static String getDuelHistroyOfBet(String betid) {

        String json = "{\n" +
                "  historyOfBet(token: \"" + CosApp.getToken() +"\", bet: \"" + betid + "\", type: 1) {\n" +
                "    orderList {odds,money,content,cost,orderTimeStamp\n" +
                "      betOption {id,isCorrect,title,odds,isCorrect}\n" +
                "    },totalEarn\n" +
                "  }\n" +
                "}";


        return json;

    }

    /**
     * 根据竞猜id查获取单个老司机竞猜历史记录。
     */
    public static String getHistroyOfOldDriver(String betid, String token, int limit, int offset) {

        // Adds oldDriver:1 and the bettor's user uid, name and avatar to the per-bet history.
        // Unlike the two history queries above it uses no res alias, so the records come back
        // under historyOfBet.
        String json = "query  {\n" +
                " historyOfBet (\n" +
                "    bet: \"" + betid + "\"\n" +
                "    oldDriver:1,limit : " + limit + " , offset :" + offset + "\n" +
                "    token : \"" + token + "\"  )\n" +
                "  {\n" +
                "    userId,user{uid,name,avatar},createTimeStamp\n" +
                "    totalCost, totalEarn, bingo\n" +
                "     bet {\n" +
                "      id,name,shortName, status\n" +
                "      match {\n" +
                "        id\n" +
                "        leftTeam { id,name}\n" +
                "        rightTeam { id,name}\n" +
                "      }\n" +
                "      betOptions {id, odds, isCorrect, title },minBet,maxBet\n" +
                "    }\n" +
                "    orderList{\n" +
                "      odds, money,content, cost,orderTimeStamp\n" +
                "      betOption{ id,isCorrect,title,odds }\n" +
                "    }\n" +
                "  }\n" +
                "}";

        return json;
    }


}
