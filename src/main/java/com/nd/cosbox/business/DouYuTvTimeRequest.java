/*
 * Sends a GET with no parameters for the external API's timestamp and parses it into a
 * DouYuTvTime, turning long values into Date fields through LongToDateAdapter.
 */
package com.nd.cosbox.business;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nd.cosbox.adapter.GsonAdapters;
import com.nd.cosbox.business.base.GsonRequestBase;
import com.nd.cosbox.business.model.DouYuTvTime;
import com.nd.thirdlibs.ndvolley.Response;

import java.util.Date;

/**
 * 斗鱼直播时间戳
 * 
 */
public class DouYuTvTimeRequest extends GsonRequestBase<DouYuTvTime, Void> {

	/**
	 * No body parameters are used; the Void varargs only satisfy the base class's parameter type.
	 */
	public DouYuTvTimeRequest(Response.Listener<DouYuTvTime> listener,
			Response.ErrorListener errorListener, Void... params) {
		super(Method.GET, GenURL(), DouYuTvTime.class, listener,
				errorListener, params);
	}

	@Override
	protected Gson getResponseGson() {
		GsonBuilder gsonb = new GsonBuilder();
		gsonb.registerTypeAdapter(Date.class, new GsonAdapters.LongToDateAdapter());
		Gson gson = gsonb.create();
		return gson;
	}

	private static String GenURL() {
		return "http://api.douyu.tv/api/v1/timestamp";
	}
}
