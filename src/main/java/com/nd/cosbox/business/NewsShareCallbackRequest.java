/*
 * Sends a POST carrying a PostParam to the TIEBA_SERVER address and parses the reply into
 * ShareResponse. PostParam fixes the two ParamModel strings to "V2" and "9-1" and holds the share
 * details in its nested params object.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.ShareResponse;
import com.nd.cosbox.common.Constants;
import com.nd.thirdlibs.ndvolley.Response;

public class NewsShareCallbackRequest extends GsonTiebaRequestBase<ShareResponse>{

	public NewsShareCallbackRequest(Response.Listener<ShareResponse> listener,
			Response.ErrorListener errorListener, PostParam postParams){
			super(Method.POST, GenURL(),ShareResponse.class,listener,errorListener,postParams);
	}
	/**
	 * Static, so the constructor can call it inside the super(...) arguments, where instance
	 * methods are not allowed. It returns the constant unchanged.
	 */
	protected static String GenURL() {
		return Constants.NetInterface.TIEBA_SERVER;
	}

	static public class PostParam extends ParamModel {
		/**
		 * Created eagerly so callers can set fields right after new PostParam() without a null
		 * check.
		 */
		public Params params = new Params();

		public PostParam() {
			super("V2", "9-1");
		}

		static public class Params {
			public int source;
			public int platform;
			public String title;
			public String url;
			public long refid;
			public String sid;
		}
	}
}
