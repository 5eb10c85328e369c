/*
 * Sends a POST to the shared server endpoint with method code "1-4", carrying the uid and sid set
 * in params, and parses the reply into ServerStatus for the listener. The JSON body is one
 * serialized PostParam, whose system block records version V2, the platform, the Unix time when
 * the PostParam was built and a sign computed from that time.
 */
package com.nd.cosbox.business;

import com.google.gson.Gson;
import com.nd.cosbox.business.base.GsonRequestBase;
import com.nd.cosbox.business.model.ServerStatus;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.thirdlibs.ndvolley.Response;

public class UnFollowZhanduiRequest extends GsonRequestBase<ServerStatus, UnFollowZhanduiRequest.PostParam> {

    @Override
    protected String getRequestBody(PostParam... params) {
        Gson gson = new Gson();
        // Serializes only params[0], which the constructor always supplies as a single-element
        // array.
        return gson.toJson(params[0]);
    }

    /**
     * Constructor
     * 
     * @param listener
     * @param errorListener
     */
    public UnFollowZhanduiRequest(Response.Listener<ServerStatus> listener,
            Response.ErrorListener errorListener, PostParam params) {
        super(Method.POST, GenURL(), ServerStatus.class, listener,
                errorListener, new PostParam[]{params});
    }

    protected static String GenURL() {
        return Constants.NetInterface.TIEBA_SERVER;
    }

    public static class PostParam {

        public String method = "1-4";
        public Params params;
        public System system;

        public PostParam() {
            system = new System();
            params = new Params();
        }

        public static class Params {
            public String uid;
            public String sid;
        }

        public static class System {
            public String version = "V2";
            public String from = "android";
            /**
             * Captured once when System is created, and sign below is derived from it, so a
             * PostParam kept for a later call still carries this earlier time.
             */
            public String time = CommonUtils.getUnixTime();
            public String sign = CommonUtils.getSign(time);
        }
    }

}
