/*
 * Builds the GraphQL query for a team's match history and wraps it in a request whose response
 * type is MatchModelList. Callers pass the getMatchs output to the constructor, which hands it
 * through GenURL to the base class along with the listener.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.MatchModelList;

public class RecentRecordRequest extends GraphqlRequestBase<MatchModelList, Void> {
    public RecentRecordRequest(RequestHandler<MatchModelList> listener, String params) {
        super(1, GenURL(params), MatchModelList.class, listener, new Void[0]);
    }

    /**
     * offset and limit page the list. For example, getMatchs("t1", 20, 10) yields
     * matches(offset:20, team :"t1", limit:10), with teamId quoted and both numbers bare.
     */
    public static String getMatchs(String teamId, int offset, int limit) {
        return " {matches(offset:" + offset + ", team :\"" + teamId + "\",\n" + "limit:" + limit + "){id,  game{id,name},bet{id},leftTeam {name, id, logo,uid},rightTeam {name, id, logo,uid},toLatestBetUrl," + "group, leftTeamScore,rightTeamScore,groupRound, BORound, startTime, endTime,description, leftTeamScore, rightTeamScore, winnerTeam {name, id, logo,uid}, winnerPromot," + "state, videoURL, liveURL}}";
    }
}
