/*
 * Sends a signed "6-3" POST to the tieba server and turns the reply into unread counts for system
 * and gift messages. The constructor passes the fixed URL, the model class and the caller's
 * PostParam to GsonRequestBase. The base then calls getRequestBody to build the body and
 * parseResponseJson to build the result. The time and sign in PostParam's System block are fixed
 * when it is constructed.
 */
package com.nd.cosbox.business;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nd.cosbox.business.base.GsonRequestBase;
import com.nd.cosbox.business.model.GiftMsgUnreadCount;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.thirdlibs.ndvolley.NetworkResponse;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;

public class GetGiftMsgUnreadCountRequest extends GsonRequestBase<GiftMsgUnreadCount, GetGiftMsgUnreadCountRequest.PostParam> {

    @Override
    protected String getRequestBody(PostParam... Model) {
        Gson gson = new Gson();
        // Only the first varargs element is serialized, so an empty array throws
        // ArrayIndexOutOfBoundsException. Gson writes the public fields as
        // {"method":...,"system":{...},"params":{"sid":...}}.
        return gson.toJson(Model[0]);
    }

    public GetGiftMsgUnreadCountRequest (Response.Listener<GiftMsgUnreadCount> listener, Response.ErrorListener errorListener, PostParam postParam) {
        super(Method.POST, GenURL(), GiftMsgUnreadCount.class, listener, errorListener, postParam);
    }

    protected static String GenURL() {
        return Constants.NetInterface.TIEBA_SERVER;
    }

    public static class PostParam {
        public String method = "6-3";
        public System system = new System();
        public Params params = new Params();

        public static class System {
            public String version = "V2";
            public String from = "android";
            public String time = CommonUtils.getUnixTime();
            /**
             * Field initializers run in declaration order, so time is already set when getSign
             * reads it, and the pair always describes the same moment.
             */
            public String sign = CommonUtils.getSign(time);
        }

        public static class Params {
            public String sid;
        }
    }

    @Override
    protected GiftMsgUnreadCount parseResponseJson(NetworkResponse response, String jsonString, Class<GiftMsgUnreadCount> javaClass) throws VolleyError {
        JsonParser jp = new JsonParser();
        JsonElement root = jp.parse(jsonString);
        JsonObject jo = root.getAsJsonObject();
        if (root == null) {
            throw new VolleyError("没有数据");
        }
        GiftMsgUnreadCount model = new GiftMsgUnreadCount();
        // "data" is keyed by message type: "0" fills sys and "5" fills gift. A missing key leaves
        // that count at its default.
        if (jo.has("data")) {
            JsonElement je = jo.get("data");
            JsonObject dataJo = je.getAsJsonObject();
            if(dataJo.has("0"))
                model.sys = dataJo.get("0").getAsInt();
            if(dataJo.has("5"))
                model.gift = dataJo.get("5").getAsInt();
        }

        // Data is read before the code check. A non-"0" code throws the server's msg only when msg
        // exists: {"code":"1","msg":"x"} gives VolleyError("x"), while {"code":"1"} still returns
        // the model with code "1".
        JsonElement je = jo.get("code");
        if(je != null) {
            model.code = je.getAsString();
            if (!model.code.equals("0")) {
                if(jo.has("msg"))
                    throw new VolleyError(jo.get("msg").getAsString());
            }
        }
        je = jo.get("msg");
        if(je != null) {
            model.msg = je.getAsString();
        }
        return model;
    }
}
