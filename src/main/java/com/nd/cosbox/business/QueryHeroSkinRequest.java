/*
 * Posts a MeRequestParam to the current area server's "queryHeroSkin/" path and builds a
 * MySkinList from the reply. It replaces the default parsing with manual org.json reading: the
 * "code" field becomes the model's code, and a missing "skinList" turns into a VolleyError. Each
 * step writes a log line through Log.e.
 */
package com.nd.cosbox.business;

import android.util.Log;

import com.google.gson.Gson;
import com.nd.cosbox.business.base.GsonRequestBase;
import com.nd.cosbox.business.model.MeRequestParam;
import com.nd.cosbox.business.model.MySkinList;
import com.nd.cosbox.common.Constants;
import com.nd.thirdlibs.ndvolley.NetworkResponse;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryHeroSkinRequest extends GsonRequestBase<MySkinList, MeRequestParam> 
{
	public QueryHeroSkinRequest(Response.Listener<MySkinList> listener, Response.ErrorListener errorListener, MeRequestParam... params)
	{
		super(Method.POST, GenURL(), MySkinList.class,listener, errorListener, params);
		Log.e("QueryHeroSkinRequest", "QueryHeroSkinRequest:");
	}
	
	private static String GenURL()
	{
		Log.e("QueryHeroSkinRequest", "GenURL:");
		return Constants.NetInterface.nowAreaServer + "queryHeroSkin/";
	}
	
	/**
	 * Serializes only the first param; an empty argument list throws
	 * ArrayIndexOutOfBoundsException.
	 */
	@Override
	protected String getRequestBody(MeRequestParam... params) 
	{
		Gson gson = new Gson();
		Log.e("QueryHeroSkinRequest", "getRequestBody:");
		return gson.toJson(params[0]);
	}
	
	@Override
	protected MySkinList parseResponseJson(NetworkResponse response,
			String jsonString, Class<MySkinList> javaClass)
			throws VolleyError {
		Log.e("QueryHeroSkinRequest", "parseResponseJson:");
		MySkinList model = new MySkinList();
		
		// The outer try turns any JSONException, such as malformed text or a missing "code" key at
		// the throw below, into a VolleyError with the same message.
		try
		{
			JSONObject json = new JSONObject(jsonString);
			// This inner try swallows every exception while reading "code", so a missing key or a
			// non-Integer value only logs and leaves the model's code at its default.
			try
			{
				// Compares with the string "null". For example, {"code":"null"} sets code 0,
				// {"code":5} sets 5 through the Integer cast, and {"code":5.5} fails the cast and
				// is logged.
				if (json.get("code").equals("null"))
				{
					model.setCode(0);
				}else
				{
					model.setCode((Integer)json.get("code"));
					
				}
			}catch(Exception e1)
			{
				Log.e("Exception", "Exception JSONObject:");
			}
			
			// A reply without a skin list is reported as an error that carries the code. For
			// example, {"code":3} throws VolleyError("code=3").
			if (!json.has("skinList"))
			{
				throw new VolleyError("code="+json.get("code"));
			}
			Log.e("QueryHeroSkinRequest", "parseResponseJson JSONObject:");
			// Expects the value to be a JSON array; the cast is outside the JSONException handler.
			JSONArray herolist = (JSONArray)json.get("skinList");
			model.setSkinList(herolist);
			return model;
		}catch(JSONException e1)
		{
			e1.printStackTrace();
			throw new VolleyError(e1.getMessage());
		}
	}
}
