/*
 * Adds a thread to the user's favorites with a POST request and parses the reply into TiebaFav.
 * Its Gson override reads Date fields in the reply through LongToDateAdapter. The caller supplies
 * sid and tid.
 */
package com.nd.cosbox.business;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nd.cosbox.adapter.GsonAdapters;
import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.TiebaFav;
import com.nd.thirdlibs.ndvolley.Response;

import java.util.Date;

/**
 * 收藏贴吧请求
 * 
 */

public class TiebaFavRequest extends GsonTiebaRequestBase<TiebaFav> {
    public TiebaFavRequest(Response.Listener<TiebaFav> listener,
            Response.ErrorListener errorListener, PostParam params) {
        super(Method.POST, GenURL(), TiebaFav.class, listener, errorListener,
                params);
        
    }

     @Override
    protected Gson getResponseGson() {
        // A new Gson is created on each call, and the adapter replaces Gson's default handling for
        // every Date field in TiebaFav.
        return new GsonBuilder().registerTypeAdapter(Date.class, new GsonAdapters.LongToDateAdapter()).
        	 create();
    }

    static public class PostParam extends ParamModel {

        public Params params = new Params();

        public PostParam() {
            super("V1.2","7-1");
        }


        static public class Params {
            public String sid;
            public String tid;
        }
    }
}
