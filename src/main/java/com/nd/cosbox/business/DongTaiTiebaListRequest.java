/*
 * Loads a user's V2 0-4 post list and caches the latest reply. filterResponseGsonData keeps the
 * filtered JSON element, and onFinishResponse stores it under the fixed key "dttieba_list" when
 * the status is 200. getCacheList reads it back, using LongToDateAdapter for Date fields.
 */
package com.nd.cosbox.business;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.adapter.GsonAdapters;
import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.DongTaiTiebaList;
import com.nd.thirdlibs.ndvolley.NetworkResponse;
import com.nd.thirdlibs.ndvolley.Response;

import java.util.Date;

/** 动态-贴子列表 **/
public class DongTaiTiebaListRequest extends
		GsonTiebaRequestBase<DongTaiTiebaList> {
	private PostParam mParams;

	public DongTaiTiebaListRequest(Response.Listener<DongTaiTiebaList> listener,
			Response.ErrorListener errorListener, PostParam params) {
		super(Method.POST, GenURL(), DongTaiTiebaList.class, listener,
				errorListener, params);
		mParams = params;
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
			// The key includes neither uid nor start, so every successful load overwrites the one
			// slot. For example, loading start 20 for one user replaces a cached first page of
			// another user.
			CosApp.getInstance().getDataAccessHelper()
					.put("dttieba_list", mJsonElement.toString());
		}
	}

	/**
	 * 获取缓存的列表
	 */
	public static DongTaiTiebaList getCacheList() {
		DongTaiTiebaList mList = null;
		String sData = CosApp.getInstance().getDataAccessHelper()
				.get("dttieba_list");
		if (sData != null) {
			GsonBuilder gsonb = new GsonBuilder();
			gsonb.registerTypeAdapter(Date.class, new GsonAdapters.LongToDateAdapter());
			Gson gson = gsonb.create();
			mList = gson.fromJson(sData, DongTaiTiebaList.class);
		}
		return mList;
	}

	static public class PostParam extends ParamModel {

		public PostParam() {
			super("V2", ARequestList.V2_Dongtai_List_User);
		}

		public Params params = new Params();

		static public class Params {
			public int start;
			/**
			 * Defaults to 20 items per call; start stays at 0 unless the caller sets it.
			 */
			public int limit = 20;
			// 用户id
			public String uid;
			public String sid;
		}
	}
}
