/*
 * Sends a signed "0-13" POST through GsonDongtaiRequestBase, which supplies GenURL and delivers a
 * GuessLogList to the RequestHandler. refid, start and limit are ints, so Gson writes them as JSON
 * numbers; sid stays a string.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonDongtaiRequestBase;
import com.nd.cosbox.business.model.GuessLogList;
import com.nd.cosbox.utils.CommonUtils;

public class GetGuessLogListRequest extends GsonDongtaiRequestBase<GuessLogList, GetGuessLogListRequest.PostParam> {

    public GetGuessLogListRequest(RequestHandler<GuessLogList> requesthandler, PostParam postParam) {
        super(Method.POST, GenURL(), GuessLogList.class, requesthandler, postParam);
    }



    public static class PostParam {
        public String method = "0-13";
        public System system = new System();
        public Params params = new Params();

        public static class System {
            public String version = "V2";
            public String from = "android";
            public String time = CommonUtils.getUnixTime();
            /**
             * sign is derived from the time set just above, both captured at construction.
             */
            public String sign = CommonUtils.getSign(time);
        }

        public static class Params {
            public int refid;
            public int start;
            public int limit;
            public String sid;
        }

    }
}
