/*
 * Posts a V2 follow call for the given uid to the tieba server and reads the reply as a
 * ServerStatus.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.ServerStatus;
import com.nd.cosbox.common.Constants;
import com.nd.thirdlibs.ndvolley.Response;

/**
 * 关注
 * 
 */
public class FollowRequest extends GsonTiebaRequestBase<ServerStatus> {

	public FollowRequest( Response.Listener<ServerStatus> listener,
			Response.ErrorListener errorListener, PostParam postParams) {
		// The unqualified GenURL call binds at compile time to this class's static method, which
		// returns TIEBA_SERVER.
		super(Method.POST, GenURL(), ServerStatus.class, listener, errorListener, postParams);
	}

	protected static String GenURL() {
		return Constants.NetInterface.TIEBA_SERVER;
	}

	public static final String METHOD_FOLLOW = "1-1";
	public static final String METHOD_UN_FOLLOW = "1-3";

	static public class PostParam extends ParamModel {

		public PostParam() {
			// The code is fixed to METHOD_FOLLOW when PostParam is built.
			super("V2",METHOD_FOLLOW);
		}

		public Params params = new Params();
		
		static public class Params {
			public String sid;
			/**
			 * 用户id
			 */
			public String uid;
		}
	}
}
