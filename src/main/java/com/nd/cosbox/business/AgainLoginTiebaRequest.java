/*
 * Sends a V1.2 new-sid call to the tieba server and turns the reply into a TiebaUser. The body is
 * the PostParam serialized by Gson. On code 0 the raw reply is saved as the login JSON and then
 * read back into a user, while a nonzero code with a msg field fails the request with that
 * message.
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

/** 登陆贴吧 **/
public class AgainLoginTiebaRequest extends
        GsonRequestBase<TiebaUser, AgainLoginTiebaRequest.PostParam> {

    public AgainLoginTiebaRequest(Response.Listener<TiebaUser> listener,
            Response.ErrorListener errorListener, PostParam params) {
        super(Method.POST, GenURL(), TiebaUser.class, listener, errorListener,
                params);
    }

    private static String GenURL() {
        return Constants.NetInterface.TIEBA_SERVER;
    }

    @Override
    protected String getRequestBody(PostParam... params) {
        Gson gson = new Gson();
        // Only the first PostParam is serialized; extra arguments are ignored, and an empty array
        // would throw.
        return gson.toJson(params[0]);
    }

    @Override
    protected TiebaUser parseResponseJson(NetworkResponse response,
            String jsonString, Class<TiebaUser> cls) throws VolleyError {
        // Starts as an empty TiebaUser. The caller gets this empty user when the JSON cannot be
        // parsed, or when a nonzero code arrives without a msg field.
        TiebaUser user = new TiebaUser();
        try {
            JSONObject jobj = new JSONObject(jsonString);
            int err = jobj.getInt("code");
            if (err == 0) {
                // The whole reply string is stored before the user is built from it, so the saved
                // login JSON and the returned user come from the same text.
                CommonUtils.setLoginJson(CosApp.mCtx, jsonString);
                user = CommonUtils.getUserFromJson(jsonString);
            } else {
                if (jobj.has("msg")) {
                    throw new VolleyError(jobj.getString("msg"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }

    static public class PostParam extends ParamModel {

        public PostParam() {
            super("V1.2", ARequestList.V1_New_Sid);
        }
        public Params params = new Params();

        static public class Params {
            /**版本号 */
            public String version = CommonUtils.getVersion();
            
            /**来源 */
            public String source = "2";
            
            /**uuid */
            public String mac = CosApp.getInstance().getUUID();
            
            /**sid */
            public String sid;
        }     
    }
}
