/*
 * Builds GraphQL queries for matches together with their teams, winner, game, schedule and bet
 * with options. The constructor posts the chosen string and the reply is parsed into
 * MatchModelList. The variants are all matches, a paged window of matches, one match by id and the
 * matches of one schedule.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.graph.model.MatchModelList;

public class GetGameBetRequest extends GraphqlRequestBase<MatchModelList, Void> {
    public GetGameBetRequest(RequestHandler<MatchModelList> handler, final String jsonParam){
        super(Method.POST, GenURL(jsonParam), MatchModelList.class, handler);
    }
    public static String getJsonParamGuess() {
        // Asks for every match with no paging; unlike the paged form it omits the match startTime
        // and the bet desc.
        String jsonParam =" {matches{id,description,state,videoURL,liveURL,leftTeam {id,name,logo,avgKill,winRate} ," +
                "rightTeam {id,name,logo,avgKill,winRate},winnerTeam { id},game{ name,description, }," +
                "schedule{id, name},bet {id,name,totalIn,maxBet,shortName," +
                " minBet,frequency,status,startTime,endTime,type,betOptions {id,title, people,isCorrect, odds,team{name,avgKill,winRate}  }}}}";
        return jsonParam;
    }
    public static String getJsonParamGuess(int offset, int limit) {
        // offset and limit choose the window; offset 10 and limit 10 return the second page of
        // ten. This form also selects the match startTime and the bet desc.
        String jsonParam =" {matches(offset:"+offset+", limit:"+limit+"){id,description,startTime,state,videoURL,liveURL,leftTeam {id,name,logo,avgKill,winRate} ," +
                "rightTeam {id,name,logo,avgKill,winRate},winnerTeam { id},game{ name,description, }," +
                "schedule{id, name},bet {id,name,totalIn,maxBet,shortName,desc," +
                " minBet,frequency,status,startTime,endTime,type,betOptions {id,title, people,isCorrect, odds ,team{name,avgKill,winRate} }}}}";
        return jsonParam;
    }
    public static String getJsonParamSingleGuess(String id) {
        // Queries the field "matche" by id, and the trailing comma after the argument is ignored
        // by GraphQL. It does not select the bet type.
        String jsonParam =" {matche(id:\""+id+"\", ){id,description,state,videoURL,liveURL,leftTeam {id,name,logo,avgKill,winRate} ," +
                "rightTeam {id,name,logo,avgKill,winRate},winnerTeam { id},game{ name,description, }," +
                "schedule{id, name},bet {id,name,totalIn,maxBet,shortName," +
                " minBet,frequency,status,startTime,endTime,betOptions {id,title, people,isCorrect, odds ,team{name,avgKill,winRate} }}}}";
        return jsonParam;
    }
    public static String getJsonParam(String id) {
        // The id here filters matches by schedule, not by match, so a reply can hold many matches.
        String jsonParam =" {matches(schedule:\""+id+"\") {id,description,state,videoURL,liveURL,leftTeam {id,name,logo,avgKill,winRate} ,rightTeam {id,name,logo,avgKill,winRate}," +
                "winnerTeam{ id },game{ name,description, },schedule{id, name},bet {id,name,totalIn,maxBet,shortName, minBet,frequency,startTime,endTime,status, " +
                "betOptions {id,title, people,isCorrect, odds ,team{name,avgKill,winRate} }}}}";
        return jsonParam;
    }
}
