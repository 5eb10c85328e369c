/*
 * Logs in to the tieba server with the app's openid, the app version, a source of "2" and the
 * device UUID, all read when the PostParam is built. The body is the first PostParam serialized
 * with a plain Gson. parseResponseJson turns the reply into a TiebaUser and stores the raw JSON
 * through CommonUtils.
 */
package com.nd.cosbox.business;

import com.google.gson.Gson;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.business.base.GsonRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.TiebaUser;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.thirdlibs.ndvolley.NetworkResponse;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTiebaRequest extends
        GsonRequestBase<TiebaUser, LoginTiebaRequest.PostParam> {

    public LoginTiebaRequest(Response.Listener<TiebaUser> listener,
                             Response.ErrorListener errorListener, PostParam param) {
        super(Method.POST, GenURL(), TiebaUser.class, listener, errorListener,
                param);
    }

    private static String GenURL() {
        return Constants.NetInterface.TIEBA_SERVER;
    }

    @Override
    protected String getRequestBody(PostParam... params) {
        Gson gson = new Gson();

        // Only params[0] is sent, so at least one PostParam must be passed.
        return gson.toJson(params[0]);
    }

    // On success the login json is stored and the user parsed from it; a server message becomes the error
    @Override
    protected TiebaUser parseResponseJson(NetworkResponse response, String jsonString, Class<TiebaUser> javaClass) throws VolleyError {
        // Starts as an empty TiebaUser, which is what the caller gets when code is non-zero
        // without a msg or when the JSON fails to parse.
        TiebaUser user = new TiebaUser();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            int err = jsonObject.getInt("code");
            if (err == 0) {
                CommonUtils.setLoginJson(CosApp.mCtx, jsonString);
                user = CommonUtils.getUserFromJson(jsonString);
            } else if (jsonObject.has("msg")) {
                String errorMsg = jsonObject.getString("msg");
                throw new VolleyError(errorMsg);
            }
        } catch (JSONException e) {
            // A missing code field or a malformed reply ends up here. The error is only printed,
            // and the empty user is returned rather than thrown.
            e.printStackTrace();
        }

        return user;
    }


    public static class PostParam extends ParamModel {
        public PostParam() {
            super("V1.2", "17-1");
        }

        public Params params = new Params();

        public static class Params {
            public String qqopenid = CosApp.getInstance().getOpenid();
            public String version = CommonUtils.getVersion();
            public String source = "2";
            public String mac = CosApp.getInstance().getUUID();
        }
    }


}
