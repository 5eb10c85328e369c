/*
 * Loads a page of posts for a hero name as a TiebaList, reading dates with LongToDateAdapter.
 * filterResponseGsonData holds on to the raw JSON when the request's start is 0. onFinishResponse
 * then writes that JSON under the "tieba_list" key, but only if the HTTP status was 200.
 */
package com.nd.cosbox.business;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.adapter.GsonAdapters;
import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.TiebaList;
import com.nd.thirdlibs.ndvolley.NetworkResponse;
import com.nd.thirdlibs.ndvolley.Response;

import java.util.Date;

public class HeroTiebaListRequest extends
        GsonTiebaRequestBase<TiebaList> {


    /**
     * Kept so that filterResponseGsonData can check this request's start offset.
     */
    private PostParam mParams;

    public HeroTiebaListRequest(Response.Listener<TiebaList> listener,
                                Response.ErrorListener errorListener, PostParam param) {
        super(Method.POST, GenURL(), TiebaList.class, listener, errorListener, param);
        mParams = param;

    }


    @Override
    protected Gson getResponseGson() {
        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new GsonAdapters.LongToDateAdapter()).create();
        return gson;
    }

    /**
     * Each request instance has its own holder, and it stays null for any page after the first.
     */
    private JsonElement mJsonElement = null;

    // Only the first page is kept for caching
    @Override
    protected JsonElement filterResponseGsonData(JsonElement jsonData) {
        if (mParams.params.start == 0) {
            mJsonElement = jsonData;
        }
        return super.filterResponseGsonData(jsonData);
    }

    @Override
    protected void onFinishResponse(NetworkResponse response, String srcResponse) {
        // For example, start 0 with status 200 stores the page, while start 20 leaves mJsonElement
        // null and nothing is written.
        if (mJsonElement != null && response.statusCode == 200) {
            CosApp.getInstance().getDataAccessHelper().put("tieba_list", mJsonElement.toString());
        }
    }

    public static class PostParam extends ParamModel {
        public PostParam() {
            super("V1.2", "4-5");
        }

        public Params params = new Params();

        public static class Params {
            public int start;
            public int limit = 20;
            public String sid;
            public String heroname;
        }


    }
}
