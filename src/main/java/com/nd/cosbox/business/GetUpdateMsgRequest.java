/*
 * Sends a signed "6-11" POST to the tieba server for a page of update messages, mapped into
 * UpdateMsgList by GsonRequestBase's default parsing. Callers set sid, plus start and limit as
 * strings, to choose the page.
 */
package com.nd.cosbox.business;

import com.google.gson.Gson;
import com.nd.cosbox.business.base.GsonRequestBase;
import com.nd.cosbox.business.model.UpdateMsgList;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.thirdlibs.ndvolley.Response;

public class GetUpdateMsgRequest extends GsonRequestBase<UpdateMsgList, GetUpdateMsgRequest.PostParam> {

    @Override
    protected String getRequestBody(PostParam... Model) {
        Gson gson = new Gson();
        // Only the first element becomes the body; an empty array throws.
        return gson.toJson(Model[0]);
    }

    public GetUpdateMsgRequest (Response.Listener<UpdateMsgList> listener, Response.ErrorListener errorListener, PostParam postParam) {
        super(Method.POST, GenURL(), UpdateMsgList.class, listener, errorListener, postParam);
    }

    protected static String GenURL() {
        return Constants.NetInterface.TIEBA_SERVER;
    }


    public static class PostParam {
        public String method = "6-11";
        public System system = new System();
        public Params params = new Params();

        public static class System {
            public String version = "V2";
            public String from = "android";
            public String time = CommonUtils.getUnixTime();
            /**
             * The signature is derived from the time on the previous line, both fixed when
             * PostParam is built.
             */
            public String sign = CommonUtils.getSign(time);
        }

        public static class Params {
            public String sid;
            public String start;
            public String limit;
        }
    }
}
