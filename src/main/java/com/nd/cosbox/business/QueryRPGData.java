/*
 * Posts a MeRequestParam as a JSON body to the current area server's "queryRPGData/" path and
 * parses the reply into RPGData using the base class.
 */
package com.nd.cosbox.business;

import com.google.gson.Gson;
import com.nd.cosbox.business.base.GsonRequestBase;
import com.nd.cosbox.business.model.MeRequestParam;
import com.nd.cosbox.business.model.RPGData;
import com.nd.cosbox.common.Constants;
import com.nd.thirdlibs.ndvolley.Response;

public class QueryRPGData extends GsonRequestBase<RPGData, MeRequestParam> 
{
	public QueryRPGData(Response.Listener<RPGData> listener, Response.ErrorListener errorListener, MeRequestParam... params)
	{
		super(Method.POST, GenURL(), RPGData.class, listener, errorListener, params);
	}
	
	/**
	 * Uses the server address held when the request is constructed.
	 */
	private static String GenURL()
	{
		return Constants.NetInterface.nowAreaServer + "queryRPGData/";
	}
	
	/**
	 * Sends only the first param as JSON; extra params are ignored and none at all throws
	 * ArrayIndexOutOfBoundsException.
	 */
	@Override
	protected String getRequestBody(MeRequestParam... params)
	{
		Gson gson = new Gson();
		return gson.toJson(params[0]);
	}
}
