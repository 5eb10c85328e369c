/*
 * Requests per-team statistics for one round of a match and decodes them into GameEndDataModel,
 * through a POST built from the query text. The single builder returns a query whose result lists
 * each team's totals, banned heroes and per-player data.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.model.GameEndDataModel;
import com.nd.thirdlibs.ndvolley.Request;

/**
 * 游戏赛事结果展示列表
 */
public class GameEndDataRequest extends GraphqlRequestBase<GameEndDataModel, Void> {

    public GameEndDataRequest(RequestHandler requestHandler,
                                          String param) {
        super(Request.Method.POST, GenURL(param), GameEndDataModel.class, requestHandler);
    }

    /**
     * 比赛结果
     * matchId 赛事ID，number 局数
     */
    public static String getJsonParamGameEndData(String matchId , int number) {
        // matchId is quoted and number is written as a bare integer to the round argument; for
        // example, matchId m1 and number 2 give match: "m1", round: 2. number is not range
        // checked.
        String json = "{\n" +
                "  teamMatchDatas(match: \"" + matchId + "\", round: " + number + ") {\n" +
                "    team {id,name,logo}\n" +
                "    lhMost,gpmMost,killMost,kdaMost,firstBloodTime,firstKillTime,breakBarrackTime,breakTowerTime,duration,killAmount,isWin,fightRateMost,eyes,killZhaKa\n" +
                "    banList {code,name,icon},money,output\n" +
                "    personalData {player,hero {code,name,icon}\n" +
                "      money,output,kill,death,assists,kda,gpm,lh,eyes,killZhaKa\n" +
                "    }\n" +
                "  }\n" +
                "}";
        return json;
    }

}
