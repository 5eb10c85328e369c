/*
 * Builds schedule queries for one game and sends them as GET requests decoded into SchedulesList.
 * Unlike the other requests here, it takes separate Volley success and error listeners rather than
 * a RequestHandler.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.graph.model.SchedulesList;
import com.nd.thirdlibs.ndvolley.Request;
import com.nd.thirdlibs.ndvolley.Response;

public class GetSchedulesListRequest extends GraphqlRequestBase<SchedulesList, Void> {

    public GetSchedulesListRequest(Response.Listener<SchedulesList> listener,
                                   Response.ErrorListener errorListener,
                                   String param) {
        // Passes both listeners to the base constructor overload that accepts them, with method
        // GET.
        super(Request.Method.GET, GenURL(param), SchedulesList.class, listener, errorListener);
    }

    public static String getJsonParam(String gameId) {
        // Returns only each schedule's id, name, type and time range; gameId is inserted with %s
        // without escaping.
        String json = String.format("{schedules(game:\"%s\") {id,name,type,startTime,endTime}}", gameId);
        return json;
    }

    public static String getSchedules(String id) {
        // Adds the game and every match of each schedule, with teams, scores, winner and video
        // links, to the fields returned by getJsonParam.
        String json = "{ schedules(game: \"" + id + "\") {\n" +
                "    id,name,game { id,name }\n" +
                "    type,startTime,endTime\n" +
                "    match {\n" +
                "      id,BORound,startTime,endTime,description,group,groupRound,\n" +
                "      leftTeam { id,name,logo,uid}\n" +
                "      rightTeam { id,name,logo,uid},toLatestBetUrl\n" +
                "      leftTeamScore,rightTeamScore,winnerTeam { id }\n" +
                "      winnerPromot,state,videoURL,liveURL } } }\n";
        return json;
    }
}
