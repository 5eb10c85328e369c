package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.model.ScoreList;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.thirdlibs.ndvolley.Response;

public class GetScoreListRequest extends GsonTiebaRequestBase<ScoreList, GetScoreListRequest.PostParam> {

    public GetScoreListRequest (Response.Listener<ScoreList> listener, Response.ErrorListener errorListener, PostParam postParam) {
        super(Method.POST, Constants.NetInterface.GAME_SERVER+postParam.path, ScoreList.class, listener, errorListener, postParam);
    }


    public static class PostParam {
        public String id;
        public String method = "0-0";
        public String path = "query/queryClansQuarterRank";
        public System system = new System();
        public Params params = new Params();

        public static class System {
            public String version = "V2";
            public String from = "android";
            public String time = CommonUtils.getUnixTime();
            public String sign = CommonUtils.getSign(time);
        }

        public static class Params {
        }
    }
}
