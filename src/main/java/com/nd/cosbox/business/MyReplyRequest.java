/*
 * Loads a page of replies as a MyReplyList and caches the last response it parsed under
 * "myreply_list". filterResponseGsonData saves the raw JSON of every page, onFinishResponse writes
 * it when the status is 200, and getCacheList reads it back with the same Date adapter.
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
import com.nd.cosbox.business.model.MyReplyList;
import com.nd.thirdlibs.ndvolley.NetworkResponse;
import com.nd.thirdlibs.ndvolley.Response;

import java.util.Date;

public class MyReplyRequest extends
		GsonTiebaRequestBase<MyReplyList> {


	public MyReplyRequest(Response.Listener<MyReplyList> listener,
						  Response.ErrorListener errorListener, PostParam param) {
		super(Method.POST, GenURL(), MyReplyList.class, listener, errorListener,
				param);
	}

	@Override
	protected Gson getResponseGson() {
		Gson gson = new GsonBuilder().registerTypeAdapter(Date.class,new GsonAdapters.LongToDateAdapter()).create();
		return gson;
	}

	private JsonElement mJsonElement = null;

	@Override
	protected JsonElement filterResponseGsonData(JsonElement jsonData) {
		// No start check is made here, unlike HeroTiebaListRequest, so a later page such as start
		// 20 replaces the cached first page.
		mJsonElement = jsonData;
		return super.filterResponseGsonData(jsonData);
	}

	@Override
	protected void onFinishResponse(NetworkResponse response,  String srcResponse) {
		if(mJsonElement!=null&& response.statusCode== 200) {
			CosApp.getInstance().getDataAccessHelper().put("myreply_list", mJsonElement.toString());
		}
	}

	/**
	 * Returns null when nothing has been stored under the key.
	 */
	public static MyReplyList getCacheList(Context ctx) {
		String sData = CosApp.getInstance().getDataAccessHelper().get("myreply_list");
		MyReplyList list = null;
		if(sData !=null){
			Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new GsonAdapters.LongToDateAdapter()).create();

			list = gson.fromJson(sData, MyReplyList.class);


		}

		return list;
	}

	public static class PostParam extends ParamModel {
		public  PostParam(){
			super("V1.2", "5-6");
		}

		public Params params = new Params();

		public static class Params {
			public int start;
			public String sid;
			/**
			 * The page size defaults to 20, and start defaults to 0, the first page.
			 */
			public int limit = 20;

		}


	}
}
