/*
 * Sends a signed "6-1" POST to the tieba server and turns the reply into unread counts for likes,
 * comments, mentions and comment mentions. The constructor gives GsonRequestBase the fixed URL,
 * the model class and the PostParam. The base calls getRequestBody for the body and
 * parseResponseJson for the result. PostParam's time and sign are fixed when it is constructed.
 */
package com.nd.cosbox.business;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nd.cosbox.business.base.GsonRequestBase;
import com.nd.cosbox.business.model.PostMsgUnreadCount;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.thirdlibs.ndvolley.NetworkResponse;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;

public class GetPostMsgUnreadCountRequest extends GsonRequestBase<PostMsgUnreadCount, GetPostMsgUnreadCountRequest.PostParam> {

    @Override
    protected String getRequestBody(PostParam... Model) {
        Gson gson = new Gson();
        // Only the first element is serialized; an empty array throws
        // ArrayIndexOutOfBoundsException.
        return gson.toJson(Model[0]);
    }

    public GetPostMsgUnreadCountRequest (Response.Listener<PostMsgUnreadCount> listener, Response.ErrorListener errorListener, PostParam postParam) {
        super(Method.POST, GenURL(), PostMsgUnreadCount.class, listener, errorListener, postParam);
    }

    protected static String GenURL() {
        return Constants.NetInterface.TIEBA_SERVER;
    }

    @Override
    protected PostMsgUnreadCount parseResponseJson(NetworkResponse response, String jsonString, Class<PostMsgUnreadCount> javaClass) throws VolleyError {
        JsonParser jp = new JsonParser();
        JsonElement root = jp.parse(jsonString);
        JsonObject jo = root.getAsJsonObject();
        if (root == null) {
            throw new VolleyError("没有数据");
        }
        PostMsgUnreadCount model = new PostMsgUnreadCount();
        // The "data" keys are message types: "1" fills like, "2" comment, "3" at and "4"
        // commentAt. Absent keys leave that count at its default, so {"data":{"2":5}} gives
        // comment 5 and zero elsewhere.
        if (jo.has("data")) {
            JsonElement je = jo.get("data");
            JsonObject dataJo = je.getAsJsonObject();
            if(dataJo.has("1"))
                model.like = dataJo.get("1").getAsInt();
            if(dataJo.has("2"))
                model.comment = dataJo.get("2").getAsInt();
            if(dataJo.has("3"))
                model.at = dataJo.get("3").getAsInt();
            if(dataJo.has("4"))
                model.commentAt = dataJo.get("4").getAsInt();
        }

        // The counts are parsed before code is checked. A code other than "0" throws VolleyError
        // with the server's msg, but only when msg is present; without msg the model is returned
        // carrying the failing code.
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

    public static class PostParam {
        public String method = "6-1";
        public System system = new System();
        public Params params = new Params();

        public static class System {
            public String version = "V2";
            public String from = "android";
            public String time = CommonUtils.getUnixTime();
            /**
             * Initializers run in order, so sign is built from the time just captured.
             */
            public String sign = CommonUtils.getSign(time);
        }

        public static class Params {
            public String sid;
        }
    }
}
