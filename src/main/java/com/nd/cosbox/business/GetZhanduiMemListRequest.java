/*
 * Sends a signed "12-4" POST to the tieba server for a team's member list, mapped into
 * ZhanduiMemList by GsonRequestBase. Callers set Params.uid; start and limit default to "0" and
 * "10", so an untouched PostParam asks for the first ten members.
 */
package com.nd.cosbox.business;

import com.google.gson.Gson;
import com.nd.cosbox.business.base.GsonRequestBase;
import com.nd.cosbox.business.model.ZhanduiMemList;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.thirdlibs.ndvolley.Response;

public class GetZhanduiMemListRequest extends GsonRequestBase<ZhanduiMemList, GetZhanduiMemListRequest.PostParam> {

    @Override
    protected String getRequestBody(PostParam... Model) {
        Gson gson = new Gson();
        // Only the first varargs element is serialized; an empty array throws.
        return gson.toJson(Model[0]);
    }

    public GetZhanduiMemListRequest(Response.Listener<ZhanduiMemList> listener, Response.ErrorListener errorListener, PostParam postParam) {
        super(Method.POST, GenURL(), ZhanduiMemList.class, listener, errorListener, postParam);
    }

    protected static String GenURL() {
        return Constants.NetInterface.TIEBA_SERVER;
    }


    public static class PostParam {
        public String method = "12-4";
        public System system = new System();
        public Params params = new Params();

        public static class System {
            public String version = "V2";
            public String from = "android";
            public String time = CommonUtils.getUnixTime();
            /**
             * sign is computed from the time captured just above, both fixed at construction.
             */
            public String sign = CommonUtils.getSign(time);
        }

        public static class Params {
            public String uid;
            public String start = "0";
            public String limit = "10";

        }
    }
}
