/*
 * Loads a page of one forum's threads and parses it into TiebaList. It keeps the PostParam so that
 * filterResponseGsonData can hold on to the raw JSON of the first page only. onFinishResponse then
 * stores that JSON under the key tieba_list when the status is 200. Nothing is stored unless the
 * filter has captured the JSON before onFinishResponse runs.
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

/**
 * 贴吧列表请求
 * 
 */

public class TiebaListRequest extends GsonTiebaRequestBase<TiebaList> {

	/**
	 * Holds the caller's own object, read when the reply arrives. Changing params.start after
	 * construction therefore changes whether the reply is cached.
	 */
	private PostParam mParams;
	private JsonElement mJsonElement = null;
	
	public TiebaListRequest(Response.Listener<TiebaList> listener, Response.ErrorListener errorListener,PostParam params) {
		super(Method.POST, GenURL(), TiebaList.class, listener, errorListener, params);
		mParams = params;
	}

	
     @Override
    protected Gson getResponseGson() {
        return new GsonBuilder().registerTypeAdapter(Date.class, new GsonAdapters.LongToDateAdapter()).
        	 create();
    }
    
    @Override
    protected JsonElement filterResponseGsonData(JsonElement jsonData) {
    	// 仅缓存第一页数据
    	if(mParams.params.start == 0){
    		// With start 20, the reply is still parsed but not kept, so only the start-0 page
    		// reaches the cache.
    		mJsonElement = jsonData;
    	}
    	return super.filterResponseGsonData(jsonData);
    }
    @Override
    protected void onFinishResponse(NetworkResponse response, String srcResponse) {
    	if(mJsonElement != null && response.statusCode == 200){
    		// The stored value is the raw JSON string, not the parsed TiebaList.
    		CosApp.getInstance().getDataAccessHelper().put("tieba_list", mJsonElement.toString());
    	}
    }
     
    static public class PostParam extends ParamModel {

        public Params params = new Params();

        public PostParam() {
            super("V1.2","4-1");
        }


        static public class Params {
            public String sid;
            public int fid = 2;
            public int type = 1;			//排序规则
            public int start = 0;
            public int limit = 20;
        }
    }
    
}
