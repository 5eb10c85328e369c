/*
 * Supplies query text for listing competitions, or for one competition's bracket URL, and sends it
 * as a POST decoded into GameSeasonList. The builders are independent; a caller picks one and
 * passes its string to the constructor.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.GameSeasonList;
import com.nd.thirdlibs.ndvolley.Request;

public class GameSeasonListRequest extends GraphqlRequestBase<GameSeasonList, Void> {

    public GameSeasonListRequest(RequestHandler<GameSeasonList> listener, String param) {
        super(Request.Method.POST, GenURL(param), GameSeasonList.class, listener);
    }

    /**
     * 获取首页轮播赛事
     */
    public static String getJsonParamSeason() {
        // showInCarousel: 1 limits the list to games shown in the home carousel. The selection set
        // is identical to that of getJsonParamSeasonMore.
        String json = "{games(showInCarousel: 1){id,name,description,logo,banner,regularStartTime,regularEndTime,playoffsStartTime,playoffsEndTime,state,newsChannel,videoChannel,ruleURL,CPLGameID,type,professionalLeague,startTime,endTime}}";
        return json;
    }

    /**
     * 获取赛事
     */
    public static String getJsonParamSeasonMore() {
        // No filter and no paging, so every game the server returns is included.
        String json = "{games {id,name,description,logo,banner,regularStartTime,regularEndTime,playoffsStartTime,playoffsEndTime,state,newsChannel,videoChannel,ruleURL,CPLGameID,type,professionalLeague,startTime,endTime}}";
        return json;
    }

    /**
     * 获取赛事对阵图
     */
    public static String getGameAgainstPlanURL(String gameId) {
        // Only id, name and AgainstPlanURL are requested, yet the response is still decoded into
        // GameSeasonList.
        String josn =  "{\n" +
                "  game(id: \"" +gameId+"\") {\n" +
                "id\n" +
                "name\n" +
                "    AgainstPlanURL\n" +
                "  }\n" +
                "}";
        return josn;
    }
    public static String getGamesForRank() {
        // Offset 0 and limit 5 are fixed, so at most five games are asked for.
        String json = "{ games(offset: 0, limit: 5) { id, name}}\n";
        return json;
    }


}
