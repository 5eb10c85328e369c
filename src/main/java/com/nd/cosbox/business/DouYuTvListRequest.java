/*
 * Builds a signed GET for a page of live rooms from an external room API and parses the reply into
 * a DouYuTvList, using LongToDateAdapter for Date fields.
 */
package com.nd.cosbox.business;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nd.cosbox.adapter.GsonAdapters;
import com.nd.cosbox.business.base.GsonRequestBase;
import com.nd.cosbox.business.model.DouYuTvList;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.thirdlibs.ndvolley.Response;

import java.util.Date;

/**
 * 斗鱼直播列表
 * 
 */
public class DouYuTvListRequest extends GsonRequestBase<DouYuTvList, Void> {

	public DouYuTvListRequest(Response.Listener<DouYuTvList> listener,
			Response.ErrorListener errorListener, int offset, int limit, long time, Void... params) {
		super(Method.GET, GenURL(offset, limit, time), DouYuTvList.class, listener,
				errorListener, params);
	}

	@Override
	protected Gson getResponseGson() {
		GsonBuilder gsonb = new GsonBuilder();
		gsonb.registerTypeAdapter(Date.class, new GsonAdapters.LongToDateAdapter());
		Gson gson = gsonb.create();
		return gson;
	}

	/**
	 * Example with offset 0, limit 20 and time 1000. The signed text is the path with
	 * "limit=20&offset=0&time=1000" followed by the fixed suffix. The URL lists
	 * offset=0&limit=20&time=1000 and then auth, set to the MD5 of that text.
	 */
	private static String GenURL(int offset, int limit, long time) {
		// 签名串的参数顺序与请求地址中的不同
		String authString = "api/RoomApi/customLive/cos?limit=" + limit + "&offset=" + offset
				+ "&time=" + time + "YOUR_DOUYU_AUTH_SECRET";
		StringBuilder sb = new StringBuilder("http://api.douyu.tv/api/RoomApi/customLive/cos?");
		sb.append("offset=").append(offset).append("&");
		sb.append("limit=").append(limit).append("&");
		sb.append("time=").append(time).append("&");
		sb.append("auth=").append(CommonUtils.getMD5(authString));
		return sb.toString();
	}

}
