/*
 * Fetches an AreaList for one fid. It builds the JSON body itself from the PostParam and posts it
 * to the tieba server.
 */
package com.nd.cosbox.business;

import com.google.gson.Gson;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.business.base.GsonRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.AreaList;
import com.nd.cosbox.common.Constants;
import com.nd.thirdlibs.ndvolley.Response;

public class GetXsTypeListRequest extends
		GsonRequestBase<AreaList, GetXsTypeListRequest.PostParam> {

	public GetXsTypeListRequest(Response.Listener<AreaList> listener,
			Response.ErrorListener errorListener, PostParam param) {
		super(Method.POST, GenURL(), AreaList.class, listener, errorListener,
				param);
	}

	protected static String GenURL() {
		return Constants.NetInterface.TIEBA_SERVER;
	}

	@Override
	protected String getRequestBody(PostParam... params) {
		Gson gson = new Gson();

		// Only the first argument is serialized, so the varargs must hold at least one PostParam.
		// A plain Gson writes its public fields, including the nested params object and the
		// inherited ParamModel fields, and leaves out nulls.
		return gson.toJson(params[0]);
	}

	 public static class PostParam extends ParamModel {
		 public PostParam() {
            super("V1.2", "23-1");
		 }

		public Params params = new Params();

		public static class Params {
			public String sid = CosApp.getmTiebaUser()
					.getSid();
			public int fid;
		}
	 }

}
