/*
 * Removes a like from a post on the Tieba server, using method code "3-2", and reads the reply as
 * a ServerStatus. Callers set PostParam.params.sid and pid before queuing. The system block's time
 * and sign are computed when PostParam is constructed.
 */
package com.nd.cosbox.business;

import com.google.gson.Gson;
import com.nd.cosbox.business.base.GsonRequestBase;
import com.nd.cosbox.business.model.ServerStatus;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.thirdlibs.ndvolley.Response;

public class UnLikeWeiboRequest extends GsonRequestBase<ServerStatus, UnLikeWeiboRequest.PostParam> {

	public UnLikeWeiboRequest(Response.Listener<ServerStatus> listener,
			Response.ErrorListener errorListener, PostParam postParams) {
		super(1, GenURL(), ServerStatus.class, listener, errorListener, postParams);
	}

	protected static String GenURL(){
		return Constants.NetInterface.TIEBA_SERVER;
	}

	@Override
	protected String getRequestBody(PostParam... postParams) {

		Gson gson = new Gson();
		// Only postParams[0] is serialized, and extra params are ignored. An empty call throws
		// ArrayIndexOutOfBoundsException.
		return gson.toJson(postParams[0]);
	}

	public static class PostParam {
		public String method = "3-2";
		public System system = new System();
		public Params params = new Params(); 

		public static class System {
			public String version = "V2";
			public String from = "android";
			/**
			 * The time is fixed when the PostParam is built, so resending an old param reuses its
			 * earlier time.
			 */
			public String time = CommonUtils.getUnixTime();
			/**
			 * The sign is computed once from time. Changing time afterwards leaves a sign that no
			 * longer matches it.
			 */
			public String sign = CommonUtils.getSign(time);
		}

		public static class Params {
			public String sid;
			public String pid;
		}
	}

}
