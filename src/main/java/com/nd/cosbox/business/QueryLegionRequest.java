/*
 * Posts a MeRequestParam to the queryProfile/ path of the current area server and returns only the
 * name of the first legion in the reply. The listener receives a String, or null when there is no
 * legion or the JSON cannot be read.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonRequestBase;
import com.nd.cosbox.business.model.MeRequestParam;
import com.nd.cosbox.common.Constants;
import com.nd.thirdlibs.ndvolley.NetworkResponse;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryLegionRequest extends
        GsonRequestBase<String, MeRequestParam> {

    public QueryLegionRequest(Response.Listener<String> listener,
            Response.ErrorListener errorListener, MeRequestParam... params) {
        super(1, GenURL(), String.class, listener, errorListener,
                params);
    }

    private static String GenURL() {
        // nowAreaServer is read once, when the request is built.
        return Constants.NetInterface.nowAreaServer + "queryProfile/";
    }

    @Override
    protected String parseResponseJson(NetworkResponse response,
            String jsonString, Class<String> javaClass) throws VolleyError {
        String model = null;

        JSONObject jo = null;
        try {
            jo = new JSONObject(jsonString);
            if (jo.has("legion")) {
                JSONArray categories = jo.getJSONArray("legion");
                if (categories.length() != 0) {
                    JSONObject obj = categories.getJSONObject(0);
                    model = obj.getString("name");
                }
            }

        } catch (JSONException e) {
            // A parse error is printed rather than thrown, so the listener gets null instead of
            // the error listener being called.
            e.printStackTrace();
        }
        return model;
    }

}
