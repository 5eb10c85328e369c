/*
 * Sends a MeRequestParam as JSON to the queryHistory/ path of the current area server and turns
 * the reply into a HistoryListModel. The request body comes from getRequestBody, and
 * getResponseGson supplies the Gson used for the reply, with a Date adapter registered.
 */
package com.nd.cosbox.business;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nd.cosbox.adapter.GsonAdapters;
import com.nd.cosbox.business.base.NormalRequestBase;
import com.nd.cosbox.business.model.HistoryListModel;
import com.nd.cosbox.business.model.MeRequestParam;
import com.nd.cosbox.common.Constants;
import com.nd.thirdlibs.ndvolley.NetworkResponse;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;

import java.util.Date;

/**
 * 查询历史记录
 */
public class HistoryListRequest extends NormalRequestBase<HistoryListModel, MeRequestParam> {

    public HistoryListRequest(Response.Listener<HistoryListModel> listener, Response.ErrorListener errorListener, MeRequestParam... params) {
        super(1, GenURL(), HistoryListModel.class, listener, errorListener, params);
    }

    private static String GenURL() {
        // nowAreaServer is read when the request is built, so changing it later does not move a
        // request that is already created.
        return Constants.NetInterface.nowAreaServer + "queryHistory/";
    }

    @Override
    protected String getRequestBody(MeRequestParam... params) {
        // Only params[0] is serialized and any further params are ignored. An empty varargs call
        // throws ArrayIndexOutOfBoundsException here.
        Gson gson = new Gson();
        return gson.toJson(params[0]);
    }

    @Override
    protected HistoryListModel parseResponseJson(NetworkResponse response, String jsonString, Class<HistoryListModel> javaClass) throws VolleyError {
        // Adds no behaviour of its own and passes the reply straight to the base parser.
        return super.parseResponseJson(response, jsonString, javaClass);
    }

    @Override
    protected Gson getResponseGson() {
        // A new Gson is built on each call, with GsonAdapters.LongToDateAdapter registered for
        // Date fields in the reply.
        return new GsonBuilder().registerTypeAdapter(Date.class, new GsonAdapters.LongToDateAdapter()).create();
    }
}
