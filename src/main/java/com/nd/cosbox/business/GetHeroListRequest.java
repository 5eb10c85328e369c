/*
 * Posts a MeRequestParam to the queryHeroList/ path on nowAreaServer and builds the
 * MyHeroListModel by hand. The body is the first param serialized with Gson. The reply must carry
 * a heroList array; otherwise its code value becomes a VolleyError.
 */
package com.nd.cosbox.business;

import android.util.Log;

import com.google.gson.Gson;
import com.nd.cosbox.business.base.GsonRequestBase;
import com.nd.cosbox.business.model.MeRequestParam;
import com.nd.cosbox.business.model.MyHeroListModel;
import com.nd.cosbox.common.Constants;
import com.nd.thirdlibs.ndvolley.NetworkResponse;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取英雄列表
 */

public class GetHeroListRequest extends GsonRequestBase<MyHeroListModel, MeRequestParam> {

	public GetHeroListRequest(Response.Listener<MyHeroListModel> listener,
			Response.ErrorListener errorListener,MeRequestParam... params) {
		super(Method.POST, GenURL(), MyHeroListModel.class, listener, errorListener,params);
		Log.e("GetHeroListRequest", "GetHeroListRequest:");
	}

	/**
	 * Reads nowAreaServer each time a request is constructed.
	 */
	private static String GenURL() {
		Log.e("GetHeroListRequest", "GenURL:");
		return Constants.NetInterface.nowAreaServer + "queryHeroList/";
	}
	@Override
	protected String getRequestBody(MeRequestParam ... params) {
		Gson gson = new Gson();
		Log.e("GetHeroListRequest", "getRequestBody:");
		// Only the first vararg is sent; calling with no params makes params[0] throw
		// ArrayIndexOutOfBoundsException.
		return gson.toJson(params[0]);
	}

	@Override
	protected MyHeroListModel parseResponseJson(NetworkResponse response,
			String jsonStr, Class<MyHeroListModel> cls)
			throws VolleyError {
		Log.e("GetHeroListRequest", "parseResponseJson:");
		MyHeroListModel myHeroList=new MyHeroListModel();
		JSONObject jo=null;
		try {
			jo = new JSONObject(jsonStr);
			if (jo.has("heroList")){
				JSONArray herolist = (JSONArray) jo.get("heroList");
				myHeroList.setHeroList(herolist);
			}else{
				// For a reply such as {"code":5}, this throws VolleyError "code=5". If code is
				// also missing, jo.get throws JSONException, which the catch below rethrows as a
				// VolleyError.
				throw new VolleyError("code="+jo.get("code"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new VolleyError(e.getMessage());
		}
		return myHeroList;
	}

}
