/*
 * Requests a user's match schedule. The constructor passes params through the inherited GenURL and
 * names MatchModelList as the response type, and the static getSchedules builds a paged matches
 * query with both teams, scores, the winner and stream links.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.MatchModelList;

public class ZhanduiGameScheduleRequest extends GraphqlRequestBase<MatchModelList, Void> {
    public ZhanduiGameScheduleRequest(RequestHandler<MatchModelList> handler, String params) {
        super(1, GenURL(params), MatchModelList.class, handler);
    }

    /**
     * All three ints are unquoted; uid 7, offset 0 and limit 20 fetch the first twenty matches for
     * uid 7.
     */
    public static String getSchedules(int uid ,  int offset, int limit){
        return  " {matches(offset:"+offset+", uid:" + uid + ", limit:"+limit+"){id," +
                "  game{id,name}," +
                "bet{id},leftTeam {name, id, logo,uid},rightTeam {name, id, logo,uid},toLatestBetUrl," +
                "group, groupRound, BORound, startTime, endTime,description, leftTeamScore, rightTeamScore, winnerTeam {name, id, logo,uid}, winnerPromot," +
                "state, videoURL, liveURL}}";
    }

}
