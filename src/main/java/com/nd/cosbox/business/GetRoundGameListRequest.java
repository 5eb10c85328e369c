/*
 * Fetches the match list for one round of a game. It POSTs a round id and a game id to the game
 * server and parses the reply as a RoundGameList for the listener. Failures go to the error
 * listener.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.RoundGameList;
import com.nd.cosbox.common.Constants;
import com.nd.thirdlibs.ndvolley.Response;

/**
 * Des :赛事-积分：轮次赛程数据获取
 */
public class GetRoundGameListRequest extends
        GsonTiebaRequestBase<RoundGameList> {

    public GetRoundGameListRequest(Response.Listener<RoundGameList> listener,
                                   Response.ErrorListener errorListener, PostParam param) {
        super(Method.POST, GenURL(), RoundGameList.class, listener, errorListener, param);
    }

    protected static String GenURL() {
        return Constants.NetInterface.GAME_SERVER + "query/queryMatchListInGameRound";
    }

    public static class PostParam extends ParamModel {
        public PostParam()
        {
            // Uses the one-argument ParamModel constructor, and round_id and game_id sit directly
            // on PostParam rather than in a nested Params.
            super("V2");
        }

        public int round_id;  // 轮次id
        public int game_id;  // 赛程id
    }

}
