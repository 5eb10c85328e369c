/*
 * Posts a request for a list of system messages, method "6-5", to TIEBA_SERVER and lets the base
 * class map the reply to CommunitySysMsgList. The body is PostParam written by Gson. The caller
 * fills params with start, sid and limit before passing it to the constructor.
 */
package com.nd.cosbox.business;

import com.google.gson.Gson;
import com.nd.cosbox.business.base.GsonRequestBase;
import com.nd.cosbox.business.model.CommunitySysMsgList;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.thirdlibs.ndvolley.Response;

public class GetCommunitySysMsgRequest extends GsonRequestBase<CommunitySysMsgList, GetCommunitySysMsgRequest.PostParam> {

    @Override
    protected String getRequestBody(GetCommunitySysMsgRequest.PostParam... PostParams) {
        Gson gson = new Gson();
        String body = gson.toJson(PostParams[0]);
        // Only PostParams[0] becomes the body; an empty call throws
        // ArrayIndexOutOfBoundsException.
        return body;
    }

    public GetCommunitySysMsgRequest(Response.Listener<CommunitySysMsgList> listener, Response.ErrorListener error, PostParam param) {
        super(Method.POST, GenURL(), CommunitySysMsgList.class, listener, error, param);
    }

    protected static String GenURL() {
        return Constants.NetInterface.TIEBA_SERVER;
    }

    public static class PostParam {
        public String method = "6-5";
        public System system = new System();
        public Params params = new Params();

        public static class Params {
            /**
             * start and limit are Strings, so Gson writes them as quoted values, for example "0"
             * and "20".
             */
            public String start;
            public String sid;
            public String limit;
        }

        public static class System {
            public String version = "V2";
            public String from = "android";
            public String time = CommonUtils.getUnixTime();
            /**
             * sign depends on time, which is fixed when this object is constructed.
             */
            public String sign = CommonUtils.getSign(time);
        }
    }
}
