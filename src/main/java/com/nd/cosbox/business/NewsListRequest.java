/*
 * Builds a GET request for one page of news and turns the reply into a NewsList. The page number
 * and kdid go into the URL's query string. Replies are read with a Gson that has a custom adapter
 * for Date fields.
 */
package com.nd.cosbox.business;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nd.cosbox.adapter.GsonAdapters;
import com.nd.cosbox.business.base.NewsRequestBase;
import com.nd.cosbox.business.model.NewsList;
import com.nd.cosbox.common.Constants;
import com.nd.thirdlibs.ndvolley.Response;

import java.util.Date;

public class NewsListRequest extends NewsRequestBase<NewsList,String>{

	public NewsListRequest(Response.Listener<NewsList> listener,
			Response.ErrorListener errorListener, int currentPage, String kdid,
			String... params) {
		super(Method.GET, GenURL(currentPage,kdid), NewsList.class, listener,
				errorListener, params);

	}
	/**
	 * Concatenates without URL-encoding. For example, page 2 and kdid "abc" give BASE_URL +
	 * "search.jsp?channel=20193&dataType=json&pn=2&kdid=abc", and a null kdid becomes "kdid=null".
	 */
	private static String GenURL(int currentPage,String kdid){
		return Constants.BASE_URL + "search.jsp?channel="
				+ "20193"+"&dataType=json&pn="+ currentPage+"&kdid="+kdid;
	}
	/**
	 * Builds a fresh Gson on each call, with GsonAdapters.LongToDateAdapter registered for every
	 * Date-typed field.
	 */
	@Override
	protected Gson getResponseGson() {
		return new GsonBuilder().registerTypeAdapter(
				Date.class, new GsonAdapters.LongToDateAdapter()).create();
	}
}
