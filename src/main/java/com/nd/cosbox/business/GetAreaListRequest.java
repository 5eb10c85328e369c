/*
 * Posts a V1.2 call for the game area list to the tieba server. The body is the Gson JSON of the
 * first PostParam, and the reply becomes an AreaList.
 */
package com.nd.cosbox.business;

import com.google.gson.Gson;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.business.base.GsonRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.AreaList;
import com.nd.cosbox.common.Constants;
import com.nd.thirdlibs.ndvolley.Response;

/** 获取游戏区服列表 **/
public class GetAreaListRequest extends
		GsonRequestBase<AreaList, GetAreaListRequest.PostParam> {

	public GetAreaListRequest(Response.Listener<AreaList> listener,
			Response.ErrorListener errorListener, PostParam params) {
		super(Method.POST, GenURL(), AreaList.class, listener, errorListener,
				params);
	}

	protected static String GenURL() {
		return Constants.NetInterface.TIEBA_SERVER;
	}

	@Override
	protected String getRequestBody(PostParam... params) {
		Gson gson = new Gson();
		return gson.toJson(params[0]);
	}

	static public class PostParam extends ParamModel {

		public PostParam() {
			super("V1.2", ARequestList.V1_Qufu_List);
		}

		/**
		 * Its sid is filled from the user held by CosApp when PostParam is constructed, so it is
		 * the sid that is current at that moment.
		 */
		public Params params = new Params();

		static public class Params {
			/** sid */
			public String sid = CosApp.getmTiebaUser().getSid();

		}
	}
}
