/*
 * Posts the session id with method "6-2" to TIEBA_SERVER and builds CommunityMsgUnreadCount by
 * hand instead of mapping the reply by class. The overridden parser reads counts from the keys
 * "0", "2" and "3" under data into sys, reply and at, then checks code and msg. A non-zero code
 * that comes with a msg ends the request with that msg as the error.
 */
package com.nd.cosbox.business;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nd.cosbox.business.base.GsonRequestBase;
import com.nd.cosbox.business.model.CommunityMsgUnreadCount;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.thirdlibs.ndvolley.NetworkResponse;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;

public class GetCommunityMsgUnreadCountRequest extends GsonRequestBase<CommunityMsgUnreadCount, GetCommunityMsgUnreadCountRequest.PostParam> {

    @Override
    protected String getRequestBody(GetCommunityMsgUnreadCountRequest.PostParam... PostParams) {
        Gson gson = new Gson();
        String body = gson.toJson(PostParams[0]);
        // Only the first PostParam is written; passing none throws.
        return body;
    }

    public GetCommunityMsgUnreadCountRequest(Response.Listener<CommunityMsgUnreadCount> listener, Response.ErrorListener error, PostParam param) {
        super(Method.POST, GenURL(), CommunityMsgUnreadCount.class, listener, error, param);
    }

    protected static String GenURL() {
        return Constants.NetInterface.TIEBA_SERVER;
    }

    @Override
    protected CommunityMsgUnreadCount parseResponseJson(NetworkResponse response, String strJson, Class<CommunityMsgUnreadCount> javaClass)
            throws VolleyError {

        // getAsJsonObject throws IllegalStateException if the top-level value is not a JSON
        // object, for example when the body is an array.
        JsonElement jsonElement = new JsonParser().parse(strJson);
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        if (jsonElement == null)
            throw new VolleyError("没有数据");

        CommunityMsgUnreadCount msgUnreadCount = new CommunityMsgUnreadCount();
        // Each count is read only when its key is present, and missing keys leave the field at its
        // default. Key "1" is never read. For data {"0":3,"2":1}, sys is 3, reply is 1 and at is
        // unchanged.
        if (jsonObject.has("data")) {
            JsonElement dataJe = jsonObject.get("data");
            JsonObject dataJo = dataJe.getAsJsonObject();
            if (dataJo.has("0")) {
                msgUnreadCount.sys = dataJo.get("0").getAsInt();
            }
            if (dataJo.has("2")) {
                msgUnreadCount.reply = dataJo.get("2").getAsInt();
            }
            if (dataJo.has("3")) {
                msgUnreadCount.at = dataJo.get("3").getAsInt();
            }
        }
        // If code is not "0" and msg is present, the counts already parsed are dropped and a
        // VolleyError carrying msg is thrown. If code is not "0" but there is no msg, parsing goes
        // on and the object is returned with that code set.
        JsonElement je = jsonObject.get("code");
        if (je != null) {
            msgUnreadCount.code = je.getAsString();
            if (!msgUnreadCount.code.equals("0"))
                if (jsonObject.has("msg"))
                    throw new VolleyError(jsonObject.get("msg").getAsString());
        }

        // msg is reached only when code is "0", when code is absent, or when a non-zero code came
        // without msg, so on the error path it stays null.
        JsonElement msg = jsonObject.get("msg");

        if (msg != null)
            msgUnreadCount.msg = msg.getAsString();

        return msgUnreadCount;
    }

    public static class PostParam {
        /**
         * Operation code for the unread-count query on the shared server.
         */
        public String method = "6-2";
        public System system = new System();
        public Params params = new Params();

        public static class Params {
            public String sid;
        }

        public static class System {
            public String version = "V2";
            public String from = "android";
            /**
             * The time and sign are set when PostParam is created, not when it is sent.
             */
            public String time = CommonUtils.getUnixTime();
            public String sign = CommonUtils.getSign(time);
        }
    }
}
