/*
 * Builds the request for one page of team news, parses the reply with Gson (Date fields read from
 * longs) and caches the raw JSON of page 0. filterResponseGsonData keeps the page-0 element,
 * onFinishResponse writes it under the "new_list" key only after a 200 status, and getCacheList
 * reads that key back into a NewsList.
 */
package com.nd.cosbox.business;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.adapter.GsonAdapters;
import com.nd.cosbox.business.base.NewsRequestBase;
import com.nd.cosbox.business.model.NewsList;
import com.nd.thirdlibs.ndvolley.NetworkResponse;
import com.nd.thirdlibs.ndvolley.Response;

import java.util.Date;

public class NewsList4ZhanduiRequest extends NewsRequestBase<NewsList, Void> {

    private int mPn = 1;
    private int mPc = 10;
    private JsonElement mJsonElement = null;
    private int page;
    public NewsList4ZhanduiRequest(Response.Listener<NewsList> listener, Response.ErrorListener errListener,int page,String id,Void... ps) {

        super(0, GenURL(page,id), NewsList.class, listener, errListener, ps);
        this.page = page;
    }

    @Override
    protected JsonElement filterResponseGsonData(JsonElement jsonData) {
    	// Only page 0 is kept; other pages pass through without touching the cache.
    	if(page==0){//first page
    		 mJsonElement = jsonData;
    	}
       
        return super.filterResponseGsonData(jsonData);
    }

    private static String GenURL(int page,String team) {
        // A null team id yields an empty userid parameter instead of the text "null".
        return "http://news.example/search.jsp?channel=20193&dataType=json&pn="+page+"&kdid=133600&userid=" + (team==null?"":team);
    }

    @Override
    protected Gson getResponseGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Date.class, new GsonAdapters.LongToDateAdapter());
        return gsonBuilder.create();
    }

    @Override
    protected void onFinishResponse(NetworkResponse response, String responseBodyString) {
        // mJsonElement stays null unless this was page 0, so other pages never overwrite the
        // cached copy.
        if (mJsonElement != null && response.statusCode == 200) {
            CosApp.getInstance().getDataAccessHelper().put("new_list", mJsonElement.toString());
        }
    }

    public static NewsList getCacheList() {
        String sData = CosApp.getInstance().getDataAccessHelper().get("new_list");
        final NewsList newsList;
        if (!TextUtils.isEmpty(sData)) {
            // Uses the same Date adapter as getResponseGson so cached and live data parse alike;
            // nothing cached yields null.
            Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new GsonAdapters.LongToDateAdapter()).create();
            newsList = gson.fromJson(sData, NewsList.class);
        } else newsList = null;
        return newsList;
    }
}
