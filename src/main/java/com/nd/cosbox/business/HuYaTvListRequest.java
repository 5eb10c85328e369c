/*
 * Fetches one page of a live list with a GET whose query string carries a fixed way id, a sign
 * value and the page number. The reply is parsed as a HuYaTvList, with LongToDateAdapter handling
 * dates, and no typed request parameters are used.
 */
package com.nd.cosbox.business;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nd.cosbox.adapter.GsonAdapters;
import com.nd.cosbox.business.base.GsonRequestBase;
import com.nd.cosbox.business.model.HuYaTvList;
import com.nd.cosbox.common.Constants;
import com.nd.thirdlibs.ndvolley.Response;

import java.util.Date;

/**
 * 虎牙直播
 */
public class HuYaTvListRequest extends
        GsonRequestBase<HuYaTvList, Void> {

    public HuYaTvListRequest(Response.Listener<HuYaTvList> listener, Response.ErrorListener errorListener,int pagenum, Void... params) {
        super(Method.GET, GenURL(pagenum), HuYaTvList.class, listener, errorListener, params);
    }


    @Override
    protected Gson getResponseGson() {
        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new GsonAdapters.LongToDateAdapter()).create();
        return gson;
    }

    private static String GenURL(int pagenum) {

        // Only pagenum changes between calls; the rest of the query string is fixed.
        return Constants.BASE_URL + "way/waylives?wayid=160&sign=YOUR_HUYA_SIGN&pagenum="+pagenum;
    }

}
