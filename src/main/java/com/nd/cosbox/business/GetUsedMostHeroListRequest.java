/*
 * Sends a MeRequestParam by POST to queryUsedMostHeroList/ on the area server and maps the reply
 * into MostHeroListModel. The base receives every varargs element, but only the first is
 * serialized into the body. Parsing is left entirely to GsonRequestBase.
 */
package com.nd.cosbox.business;

import com.google.gson.Gson;
import com.nd.cosbox.business.base.GsonRequestBase;
import com.nd.cosbox.business.model.MeRequestParam;
import com.nd.cosbox.business.model.MostHeroListModel;
import com.nd.cosbox.common.Constants;
import com.nd.thirdlibs.ndvolley.NetworkResponse;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;

public class GetUsedMostHeroListRequest extends GsonRequestBase<MostHeroListModel, MeRequestParam> {

    public GetUsedMostHeroListRequest(Response.Listener<MostHeroListModel> listener, Response.ErrorListener errorListener,
                                 MeRequestParam... params) {
        super(Method.POST, GenURL(), MostHeroListModel.class, listener, errorListener, params);
    }

    private static String GenURL() {
        // nowAreaServer is read each time a request is constructed, so a change takes effect only
        // for requests built afterwards.
        return Constants.NetInterface.nowAreaServer
                + "queryUsedMostHeroList/";
    }

    @Override
    protected String getRequestBody(MeRequestParam... params) {
        Gson gson = new Gson();
        return gson.toJson(params[0]);
    }

    @Override
    protected MostHeroListModel parseResponseJson(NetworkResponse response, String jsonString, Class<MostHeroListModel> javaClass) throws VolleyError {
        // Delegates unchanged to the base parser.
        return super.parseResponseJson(response, jsonString, javaClass);
    }
}
