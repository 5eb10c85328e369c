/*
 * Fetches the full details of one competition by id, including its bracket URL, comment count and
 * attending teams, and decodes the POST response into GameSeasonByIdModel.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.GameSeasonByIdModel;
import com.nd.thirdlibs.ndvolley.Request;

public class GameSeasonModelRequest extends GraphqlRequestBase<GameSeasonByIdModel, Void> {

    public GameSeasonModelRequest(RequestHandler<GameSeasonByIdModel> listener, String param) {
        super(Request.Method.POST, GenURL(param), GameSeasonByIdModel.class, listener);
    }

    /**
     * 根据ID获取赛事详情
     */
    public static String getSeasonById(String seasonId) {
        // seasonId is placed inside quotes without escaping. The selection adds AgainstPlanURL,
        // totalComment and attendedTeams to the fields that the list queries in
        // GameSeasonListRequest ask for.
        String json = "{game(id:\"" + seasonId + "\"){\n" +
                "    id,name,description,logo,banner,ruleURL,newsChannel\n" +
                "    videoChannel,state,type,professionalLeague,startTime\n" +
                "    endTime,regularStartTime,regularEndTime,playoffsStartTime\n" +
                "    playoffsEndTime,CPLGameID,AgainstPlanURL,totalComment\n" +
                "    attendedTeams { id,name}\n" +
                "  } }";
        return json;
    }
}
