/*
 * Posts MatchDetailParams as a JSON body to "queryMatchDetail" on a host the caller chooses, and
 * parses the reply into MatchDetail.
 */
package com.nd.cosbox.business;

import com.google.gson.Gson;
import com.nd.cosbox.business.base.GsonRequestBase;
import com.nd.cosbox.business.model.MatchDetailParams;
import com.nd.thirdlibs.ndvolley.Response;

public class QueryMatchDetailRequest extends GsonRequestBase<MatchDetail, MatchDetailParams>{

	public QueryMatchDetailRequest(Response.Listener<MatchDetail> listener,
			Response.ErrorListener errorListener,String urlHost,MatchDetailParams... params) {
		super(Method.POST, GenURL(urlHost), MatchDetail.class, listener, errorListener, params);
	}

	/**
	 * Appends with no separator, so urlHost must end with "/". For example, "host/" gives
	 * "host/queryMatchDetail".
	 */
	private static String GenURL(String urlHost) {
		return urlHost + "queryMatchDetail";
	}

	/**
	 * Only params[0] goes into the body, so at least one param is required.
	 */
	@Override
	protected String getRequestBody(MatchDetailParams... params) {
		Gson gson = new Gson();
		return gson.toJson(params[0]);
	}
}
