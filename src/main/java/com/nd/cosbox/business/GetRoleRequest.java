/*
 * Sends a POST to the shared server endpoint with method code "17-1" and only a sid, and parses
 * the reply into Role for the listener. The JSON body is one serialized PostParam whose system
 * block reports version V1.2, the platform, the Unix time at construction and a sign derived from
 * that time.
 */
package com.nd.cosbox.business;

import com.google.gson.Gson;
import com.nd.cosbox.business.base.GsonRequestBase;
import com.nd.cosbox.business.model.Role;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.thirdlibs.ndvolley.Response;

public class GetRoleRequest extends GsonRequestBase<Role, GetRoleRequest.PostParam> {

    public GetRoleRequest(Response.Listener<Role> listener, Response.ErrorListener errorListener, PostParam params) {
        super(Method.POST, GenURL(), Role.class, listener, errorListener, new PostParam[]{params});
    }

    private static String GenURL() {
        return Constants.NetInterface.TIEBA_SERVER;
    }

    @Override
    protected String getRequestBody(PostParam... params) {
        Gson gson = new Gson();
        // Only params[0] is written out; the constructor always passes a one-element array.
        return gson.toJson(params[0]);
    }

    public static class PostParam {
        public String method = "17-1";
        public Params params;
        public System system;

        public PostParam() {
            params = new Params();
            system = new System();
        }

        public static class Params {
            public String sid;
        }

        public static class System {
            public String version = "V1.2";
            public String from = "android";
            /**
             * Initialized before sign, which is computed from this value, so the two must keep
             * this order.
             */
            public String time = CommonUtils.getUnixTime();
            public String sign = CommonUtils.getSign(time);
        }
    }
}
