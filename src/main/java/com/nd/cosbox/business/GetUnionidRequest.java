/*
 * Looks up the account behind an OAuth access token with a GET to a fixed remote endpoint, and
 * parses the reply as a UnionidModel for the listener. The token and a unionid=1 flag travel in
 * the query string.
 */
package com.nd.cosbox.business;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nd.cosbox.adapter.GsonAdapters;
import com.nd.cosbox.business.base.getUnionidRequestBase;
import com.nd.cosbox.business.model.UnionidModel;
import com.nd.thirdlibs.ndvolley.Response;

import java.util.Date;

public class GetUnionidRequest extends getUnionidRequestBase<UnionidModel, String> {
    public GetUnionidRequest(Response.Listener<UnionidModel> listener,
                             Response.ErrorListener errorListener, String accessToken, String... params) {
        super(Method.GET, GenURL(accessToken), UnionidModel.class, listener, errorListener, params);
    }

    private static String GenURL(String accessToken) {
        // The token is joined into the URL as given, with no encoding, so it must already be safe
        // to place in a query string.
        return "https://graph.qq.com/oauth2.0/me?access_token=" + accessToken + "&unionid=1";
    }

    @Override
    protected Gson getResponseGson() {
        // Registers LongToDateAdapter for Date fields; a new Gson is built on each call.
        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new GsonAdapters.LongToDateAdapter()).create();
        return gson;
    }

}
