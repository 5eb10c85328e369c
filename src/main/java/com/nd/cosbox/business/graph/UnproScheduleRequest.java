/*
 * Builds the query for amateur-game schedules and sends it as a request whose response is parsed
 * into UnproScheduleList. getSchedules supplies the text that the constructor turns into the URL
 * with GenURL.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.UnproScheduleList;

public class UnproScheduleRequest extends GraphqlRequestBase<UnproScheduleList, Void> {

    public UnproScheduleRequest(RequestHandler<UnproScheduleList> listener, String jsonParam) {
        super(1, GenURL(jsonParam),
                UnproScheduleList.class, listener, new Void[0]);
    }

    /**
     * Pages the schedules of the given id. Each schedule holds its game id, type and time span;
     * its matches with scores, state, video and live links and the left, right and winner teams;
     * lucky and attending teams; and groups listing each team's score and whether it was promoted.
     */
    public static String getSchedules(String id, int offset, int limit) {
        return "{\n" +
                "  unprofessionalSchedules(id: \"" + id + "\", offset: " + offset + ", limit: " + limit + ") {\n" +
                "    id, name\n" +
                "    unprofessionalGame {id }\n" +
                "    type, startTime, endTime,\n" +
                "    unprofessionalMatch {\n" +
                "      id, leftTeamScore, rightTeamScore, state,startTime,videoURL,liveURL,winnerPromot\n" +
                "      leftTeam {id,name,logo,uid,teamType}\n" +
                "      rightTeam {id,name,logo,uid,teamType}\n" +
                "      winnerTeam{id,name,logo,uid,teamType}\n" +
                "    }\n" +
                "    luckyTeams { id,name,logo}\n" +
                "    attendingTeams { id,name,logo,teamType}," +
                "groups {\n" +
                "      id," +
                "teams { team { id,name,logo,teamType },score,isPromoted }\n" +
                "    }" +
                "  }\n" +
                "}\n";
    }
}
