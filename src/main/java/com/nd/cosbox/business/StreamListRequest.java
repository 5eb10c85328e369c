/*
 * Fetches one page of streams with a GET request and parses it into StreamListResponseModel,
 * reading Date fields through LongToDateAdapter. Unlike the forum requests, it builds its own URL
 * with the whole query in it and sends no body parameters.
 */
package com.nd.cosbox.business;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nd.cosbox.adapter.GsonAdapters;
import com.nd.cosbox.business.base.GsonRequestBase;
import com.nd.cosbox.business.model.StreamListResponseModel;
import com.nd.cosbox.common.Constants;
import com.nd.thirdlibs.ndvolley.Response;

import java.util.Date;

public class StreamListRequest extends GsonRequestBase<StreamListResponseModel, Void>{

	/**
	 * 
	 * @param listener
	 * @param errorListener
	 * @param offset
	 * 			动态在结果集中的偏移量，用于分页
	 */
	public StreamListRequest(
			Response.Listener<StreamListResponseModel> listener,
			Response.ErrorListener errorListener,
			int offset,
			Void ... params) {
		super(Method.GET,
				GenURL(offset), 
				StreamListResponseModel.class, listener,
				errorListener, params);
	}

	@Override
	protected Gson getResponseGson(){
		return new GsonBuilder().registerTypeAdapter(Date.class, new GsonAdapters.LongToDateAdapter()).
		create();
	}


	/**
	 * Only start-index varies, and the page size of 20 is fixed in the query. For example, an
	 * offset of 40 ends the URL with &start-index=40.
	 */
	private static String GenURL(int offset) {
		String url = Constants.BASE_URL + "cos/streams" +
				"?game=58&sort-by=top&max-results=20&start-index=" + offset;
		return url;
	}
}
