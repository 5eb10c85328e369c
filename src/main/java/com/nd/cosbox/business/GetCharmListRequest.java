/*
 * Posts a JSON body to TIEBA_SERVER and maps the reply to CharmList. The body is PostParam written
 * by Gson: the method code, a system block with version, source, time and a sign built from that
 * time, and the params the caller fills in. The caller builds PostParam, sets params, and passes
 * it to the constructor. The base class then asks getRequestBody for the text it sends.
 */
package com.nd.cosbox.business;

import com.google.gson.Gson;
import com.nd.cosbox.business.base.GsonRequestBase;
import com.nd.cosbox.business.model.CharmList;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.thirdlibs.ndvolley.Response;

public class GetCharmListRequest extends GsonRequestBase<CharmList, GetCharmListRequest.PostParam> {

    @Override
    protected String getRequestBody(GetCharmListRequest.PostParam... PostParams) {
        Gson gson = new Gson();
        // Only the first element is serialized; a call with no arguments throws
        // ArrayIndexOutOfBoundsException.
        String body = gson.toJson(PostParams[0]);
        return body;
    }

    public GetCharmListRequest(Response.Listener<CharmList> listener, Response.ErrorListener error, PostParam param) {
        super(Method.POST, GenURL(), CharmList.class, listener, error, param);
    }

    protected static String GenURL() {
        // Every tieba request here posts to this same address, so the method code in the body is
        // what selects the operation.
        return Constants.NetInterface.TIEBA_SERVER;
    }

    public static class PostParam {
        /**
         * The operation code sent to the server; the params below belong to this code.
         */
        public String method = "10-1";
        public System system = new System();
        public Params params = new Params();

        public static class Params {
            public int order;
            public String sid;
            public String start;
            public String limit;
        }

        public static class System {
            public String version = "V2";
            public String from = "android";
            /**
             * time is captured when System is constructed, which happens when PostParam is
             * created, so a PostParam built long before it is sent carries that earlier time.
             */
            public String time = CommonUtils.getUnixTime();
            /**
             * Field initializers run in order, so time is already set when sign is computed from
             * it.
             */
            public String sign = CommonUtils.getSign(time);
        }
    }

}
