/*
 * Fetches the current user's favourites with a V2 4-4 call and caches the latest reply.
 * filterResponseGsonData keeps the filtered JSON element, onFinishResponse stores it under
 * "dongtaistore_list" when the status is 200, and getCacheList turns it back into a MyStoreList.
 * Both the response and the cache reader decode Date fields with LongToDateAdapter.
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
import com.nd.cosbox.business.model.MyStoreList;
import com.nd.thirdlibs.ndvolley.NetworkResponse;
import com.nd.thirdlibs.ndvolley.Response;

import java.util.Date;

/** 动态-请求个人收藏 **/
public class DongtaiStoreRequest extends
		GsonTiebaRequestBase<MyStoreList> {
	
	public final static int PAGE_SIZE = 20;

	public DongtaiStoreRequest(Response.Listener<MyStoreList> listener,
			Response.ErrorListener errorListener, PostParam params) {
		super(Method.POST, GenURL(), MyStoreList.class, listener,
				errorListener, params);
	}
	
	@Override
	protected Gson getResponseGson() {
		GsonBuilder gsonb = new GsonBuilder();
		gsonb.registerTypeAdapter(Date.class, new GsonAdapters.LongToDateAdapter());
		Gson gson = gsonb.create();
		return gson;
	}
	
	private JsonElement mJsonElement = null;

	@Override
	protected JsonElement filterResponseGsonData(JsonElement jsonData) {
		mJsonElement = jsonData;
		return super.filterResponseGsonData(jsonData);
	}
	
	@Override
	protected void onFinishResponse(NetworkResponse response,
			String srcResponse) {
		if (mJsonElement != null && response.statusCode == 200) {
			// One fixed key serves all pages and sort orders, so the newest successful load always
			// replaces what was cached before.
			CosApp.getInstance().getDataAccessHelper()
					.put("dongtaistore_list", mJsonElement.toString());
		}
	}

	/**
	 * 获取缓存的列表
	 */
	public static MyStoreList getCacheList(Context ctx) {
		MyStoreList mList = null;
		String sData = CosApp.getInstance().getDataAccessHelper().get("dongtaistore_list");
		// Returns null when the key has never been written.
		if (sData != null) {
			GsonBuilder gsonb = new GsonBuilder();
			gsonb.registerTypeAdapter(Date.class, new GsonAdapters.LongToDateAdapter());
			Gson gson = gsonb.create();
			mList = gson.fromJson(sData, MyStoreList.class);
		}
		return mList;
	}

	static public class PostParam extends ParamModel {

		public PostParam() {
			// Passes the literal 4-4. This is the same text as
			// ARequestList.V1_TiebaDetail_RichText but is not tied to it, so changing that
			// constant leaves this call unchanged.
			super("V2", "4-4");
		}

		public Params params = new Params();

		static public class Params {
			// sid
			public String sid;
			/**
			 * Takes PAGE_SIZE, which is 20, when Params is created.
			 */
			public int limit = PAGE_SIZE;
			public int start;
			/**
			 * 排序方式，0:默认，按收藏时间，反序；1:按帖子发表时间，反序
			 */
			public int order;
		}
	}
}
