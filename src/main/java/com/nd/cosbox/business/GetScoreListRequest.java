/*
 * Sends a POST to the game server for the clan quarterly ranking, mapped into ScoreList. The URL
 * is GAME_SERVER plus PostParam.path, read once in the constructor, so changing path afterwards
 * does not affect a built request.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.ScoreList;
import com.nd.cosbox.common.Constants;
import com.nd.thirdlibs.ndvolley.Response;

public class GetScoreListRequest extends GsonTiebaRequestBase<ScoreList> {

    public GetScoreListRequest (Response.Listener<ScoreList> listener, Response.ErrorListener errorListener, PostParam postParam) {
        super(Method.POST, Constants.NetInterface.GAME_SERVER+postParam.path, ScoreList.class, listener, errorListener, postParam);
    }


    public static class PostParam extends ParamModel {
        public String id;
        public String path = "query/queryClansQuarterRank";
        public Params params = new Params();

        public PostParam() {
            // ParamModel receives version "V2" and method "0-0"; Params has no fields.
            super("V2", "0-0");
        }

        public static class Params {
        }
    }
}
