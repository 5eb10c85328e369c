/*
 * Builds GraphQL queries for matches, each with its teams, result and attached bet with options,
 * and sends them as POST requests decoded into MatchModelList. The static builders return query
 * text that a caller passes to the constructor, which forms the URL through the inherited GenURL.
 * The four match-list builders share one selection set and differ only in their filter arguments;
 * getSchedules asks for bracket fields instead.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.MatchModelList;
import com.nd.thirdlibs.ndvolley.Request;

public class GameBetRequest extends GraphqlRequestBase<MatchModelList, Void> {

    public GameBetRequest(RequestHandler<MatchModelList> requestHandler,
                          String param) {
        super(Request.Method.POST, GenURL(param), MatchModelList.class, requestHandler);
    }

    /**
     * page is written unchanged as the offset argument, with no multiplication by count. For page
     * 2 and count 10 the query reads offset:2, limit:10, so callers that think in pages must
     * convert first. gameId is quoted but not escaped.
     */
    public static String getMatchesForBet(String gameId, int page, int count) {
        return " {matches(offset:" + page + ", game:\"" + gameId
                + "\", limit:" + count + "){id,description,startTime,endTime,state," +
                "videoURL,liveURL,title,leftTeamScore,rightTeamScore," +
                "leftTeam {id,name,logo,avgKill,winRate,attendCount,avgMoney,KDA} ," +
                "rightTeam {id,name,logo,avgKill,winRate,attendCount,avgMoney,KDA}," +
                "winnerTeam { id},game{id,name,description, },schedule{id, name}," +
                "bet {id,name,totalIn,maxBet,shortName,desc, minBet,frequency,status,startTime," +
                "endTime,type,betOptions {id,title, people,isCorrect, odds ," +
                "team{name,avgKill,winRate} }}}}";
    }

   /**
    * Uses the singular match root with everyDayBet: 1 and takes no paging arguments, so the server
    * decides how many items come back.
    */
   public static String getMatchesForDay() {
        return " {match(everyDayBet: 1){id,description,startTime,endTime,state," +
                "videoURL,liveURL,title,leftTeamScore,rightTeamScore," +
                "leftTeam {id,name,logo,avgKill,winRate,attendCount,avgMoney,KDA} ," +
                "rightTeam {id,name,logo,avgKill,winRate,attendCount,avgMoney,KDA}," +
                "winnerTeam { id},game{id,name,description, },schedule{id, name}," +
                "bet {id,name,totalIn,maxBet,shortName,desc, minBet,frequency,status,startTime," +
                "endTime,type,betOptions {id,title, people,isCorrect, odds ," +
                "team{name,avgKill,winRate} }}}}";
    }

    /**
     * Filters by matchType:1 instead of a game. Unlike getMatchesForBet, it also requests
     * toLatestBetUrl and each team's uid.
     */
    public static String getMatches(int page, int count) {
        return " {matches(matchType:1, offset:" + page + ", limit:" + count + "){id,description,startTime,endTime,state," +
                "toLatestBetUrl,videoURL,liveURL,title,leftTeamScore,rightTeamScore," +
                "leftTeam {id,name,uid,logo,avgKill,winRate,attendCount,avgMoney,KDA} ," +
                "rightTeam {id,name,uid,logo,avgKill,winRate,attendCount,avgMoney,KDA}," +
                "winnerTeam { id},game{id,name,description, },schedule{id, name}," +
                "bet {id,name,totalIn,maxBet,shortName,desc, minBet,frequency,status,startTime," +
                "endTime,type,betOptions {id,title, people,isCorrect, odds ," +
                "team{name,avgKill,winRate} }}}}";
    }

    /**
     * Same selection as getMatches, but filtered by focus:1 rather than matchType.
     */
    public static String getFocusMatches(int page, int count) {
        return " {matches(focus:1, offset:" + page + ", limit:" + count + "){id,description,startTime,endTime,state," +
                "toLatestBetUrl,videoURL,liveURL,title,leftTeamScore,rightTeamScore," +
                "leftTeam {id,name,uid,logo,avgKill,winRate,attendCount,avgMoney,KDA} ," +
                "rightTeam {id,name,uid,logo,avgKill,winRate,attendCount,avgMoney,KDA}," +
                "winnerTeam { id},game{id,name,description, },schedule{id, name}," +
                "bet {id,name,totalIn,maxBet,shortName,desc, minBet,frequency,status,startTime," +
                "endTime,type,betOptions {id,title, people,isCorrect, odds ," +
                "team{name,avgKill,winRate} }}}}";
    }

    /**
     * String.format inserts id into the schedule argument. The result adds group, groupRound,
     * BORound and winnerPromot per match and requests only the bet id, so the bet details the
     * other builders fetch are absent.
     */
    public static String getSchedules(String id) {
        return String.format("{" +
                        "matches(schedule:\"%s\") {" +
                        "id,  game{id,name},bet{id},leftTeam {name, id, logo,uid},rightTeam {name, id, logo,uid}," +
                        "toLatestBetUrl, group, groupRound, BORound, startTime, endTime, description, leftTeamScore," +
                        " rightTeamScore, winnerTeam {name, id, logo,uid}, winnerPromot, state, videoURL, liveURL}}",
                id);
    }
}
