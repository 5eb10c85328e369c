/*
 * Loads a page of threads for the given sid into TiebaList and caches the raw reply JSON under
 * myrepeat_list. filterResponseGsonData captures the JSON of every page, and onFinishResponse
 * writes it only on status 200. The static getCacheList reads it back with the same Date adapter
 * that the request uses, so cached and live data parse the same way.
 */
package com.nd.cosbox.business;

import android.content.Context;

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

public class TiebaMyRepeatListRequest extends GsonTiebaRequestBase<TiebaList> {

	public static final int PAGE_SIZE = 20;

	private JsonElement mJsonElement = null;
	
	public TiebaMyRepeatListRequest(Response.Listener<TiebaList> listener,
			Response.ErrorListener errorListener,
			PostParam params) {
		super(Method.POST, GenURL(), TiebaList.class, listener, errorListener, params);
	}
	
	 @Override
    protected Gson getResponseGson() {
        return new GsonBuilder().registerTypeAdapter(Date.class, new GsonAdapters.LongToDateAdapter()).
        	 create();
    }
	 
	 @Override
	    protected JsonElement filterResponseGsonData(JsonElement jsonData) {
	    	// Unlike TiebaListRequest, this makes no start check, so every page, not only the
	    	// first, is written under the same key.
	    	mJsonElement = jsonData;
	    	return super.filterResponseGsonData(jsonData);
	    }

	 @Override
	    protected void onFinishResponse(NetworkResponse response, String srcResponse) {
	    	if(mJsonElement != null && response.statusCode == 200){
	    		CosApp.getInstance().getDataAccessHelper().put("myrepeat_list", mJsonElement.toString());
	    	}
	    }

	 /**
	  * Returns null when the helper has nothing under myrepeat_list; otherwise it parses the
	  * stored JSON into a new TiebaList. Malformed stored JSON makes Gson throw instead.
	  */
	 static public TiebaList getCacheList(Context ctx)
	 {
			final String data = CosApp.getInstance().getDataAccessHelper().get("myrepeat_list");
			if (null != data) {
				final GsonBuilder gb =  new GsonBuilder().registerTypeAdapter(Date.class, new GsonAdapters.LongToDateAdapter());
				Gson gson = gb.create();
				return gson.fromJson(data, TiebaList.class);
			}
			return null;
	 }
	
	static public class PostParam extends ParamModel {

		public Params params = new Params();

        public PostParam() {
            super("V1.2","4-2");
        }


        static public class Params {
            
             public String sid;
             public int start;
             /**
              * limit defaults to PAGE_SIZE, and start stays 0 until the caller moves it.
              */
             public int limit = PAGE_SIZE;
        }
    }
}
