/*
 * Fetches a user's home-page model with a V2 0-3 call and caches the reply per user.
 * filterResponseGsonData keeps the filtered JSON element of the reply. onFinishResponse then
 * writes it to the app's data store under the uid followed by "userhead_model", and getCacheModel
 * reads the same key back. The live response and the cache reader both register LongToDateAdapter,
 * so Date fields decode the same way from either source.
 */
package com.nd.cosbox.business;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.adapter.GsonAdapters;
import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.DongTaiPersonModel;
import com.nd.cosbox.utils.LogUtils;
import com.nd.thirdlibs.ndvolley.NetworkResponse;
import com.nd.thirdlibs.ndvolley.Response;

import java.util.Date;

/** 动态-个人主页 **/
public class DongTaiPersonRequest extends
		GsonTiebaRequestBase<DongTaiPersonModel> {
	
	public final static int PAGE_SIZE = 20;
	private PostParam mParams;

	public DongTaiPersonRequest(Response.Listener<DongTaiPersonModel> listener,
			Response.ErrorListener errorListener, PostParam params) {
		super(Method.POST, GenURL(), DongTaiPersonModel.class, listener,
				errorListener, params);
		// Kept so that onFinishResponse can build the cache key from params.uid; changing that uid
		// after construction changes where the reply is stored.
		mParams = params;
	}
	
	@Override
	protected Gson getResponseGson() {
		GsonBuilder gsonb = new GsonBuilder();
		gsonb.registerTypeAdapter(Date.class, new GsonAdapters.LongToDateAdapter());
		Gson gson = gsonb.create();
		return gson;
	}

	@Override
	protected String getRequestBody(ParamModel... params) {
		Gson gson = new Gson();
		return gson.toJson(params[0]);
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
		// Caches only when the hook above captured data and the HTTP status is exactly 200, so
		// other 2xx codes are not cached.
		if (mJsonElement != null && response.statusCode == 200) {
			CosApp.getInstance().getDataAccessHelper()
					.put(mParams.params.uid+"userhead_model", mJsonElement.toString());
			LogUtils.d("sgl", mParams.params.uid+"userhead_model");
		}
	}

	/**
	 * 获取缓存的个人主页数据
	 */
	public static DongTaiPersonModel getCacheModel(String pre) {
		DongTaiPersonModel mList = null;
		// pre must be the same uid used in the request: uid "42" is stored under
		// "42userhead_model". Returns null when nothing has been stored.
		String sData = CosApp.getInstance().getDataAccessHelper().get(pre+"userhead_model");
		if (sData != null) {
			GsonBuilder gsonb = new GsonBuilder();
			gsonb.registerTypeAdapter(Date.class, new GsonAdapters.LongToDateAdapter());
			Gson gson = gsonb.create();
			mList = gson.fromJson(sData, DongTaiPersonModel.class);
		}
		return mList;
	}

	static public class PostParam extends ParamModel {

		public PostParam() {
			super("V2", ARequestList.V2_User_Home);
		}

		public Params params = new Params();

		static public class Params extends ParamModel {
			// 用户id
			public String uid;
			// sid
			public String sid;
			public int type;// 查询方式

		}
	}
}
