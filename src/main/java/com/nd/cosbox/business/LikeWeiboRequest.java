/*
 * Sends a like for a post to the Tieba server, with method code "3-1", and reads the reply as a
 * ServerStatus. The caller fills PostParam.params.sid and pid. The version, source, time and sign
 * fields are set when PostParam is constructed.
 */
package com.nd.cosbox.business;

import com.google.gson.Gson;
import com.nd.cosbox.business.base.GsonRequestBase;
import com.nd.cosbox.business.model.ServerStatus;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.thirdlibs.ndvolley.Response;

public class LikeWeiboRequest extends GsonRequestBase<ServerStatus, LikeWeiboRequest.PostParam> {

	public LikeWeiboRequest(Response.Listener<ServerStatus> listener,
			Response.ErrorListener errorListener, PostParam postParams) {
		super(1, GenURL(), ServerStatus.class, listener, errorListener, postParams);
	}

	protected static String GenURL(){
		return Constants.NetInterface.TIEBA_SERVER;
	}

	@Override
	protected String getRequestBody(PostParam... postParams) {

		Gson gson = new Gson();
		// Only the first PostParam is serialized. A call with no params would throw
		// ArrayIndexOutOfBoundsException.
		return gson.toJson(postParams[0]);
	}

	public static class PostParam {
		public String method = "3-1";
		public System system = new System();
		public Params params = new Params(); 

		public static class System {
			public String version = "V2";
			public String from = "android";
			/**
			 * time is taken when the PostParam is constructed, not when it is sent, so a param
			 * kept for a while carries its old time.
			 */
			public String time = CommonUtils.getUnixTime();
			/**
			 * sign is computed from the time field just above, so the two always match within one
			 * System instance.
			 */
			public String sign = CommonUtils.getSign(time);
		}

		public static class Params {
			public String sid;
			public String pid;
		}
	}
}
