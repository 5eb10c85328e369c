/*
 * Posts a request to TIEBA_SERVER and decodes the reply into WeiboUserList, passing results to the
 * listener and failures to the error listener.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.WeiboUserList;
import com.nd.cosbox.common.Constants;
import com.nd.thirdlibs.ndvolley.Response;

public class GetFansRequest extends GsonTiebaRequestBase<WeiboUserList> {

	public GetFansRequest(Response.Listener<WeiboUserList> listener,
			Response.ErrorListener errorListener, PostParam ps) {
		super(Method.POST, GenURL(), WeiboUserList.class, listener,
				errorListener, ps);
	}

	protected static String GenURL() {
		return Constants.NetInterface.TIEBA_SERVER;
	}

	/**
	 * In the nested params, sid, uid, start and limit are null until set; only order has a
	 * default, which is 0.
	 */
	public static class PostParam extends ParamModel {
		public PostParam() {
			super("V2", "1-7");
		}

		public Params params = new Params();

		public static class Params {
			public String sid;
			public String uid;
			public int order = 0; // 0时间倒序， 1 时间升序， 2 人气倒序（暂不做支持），
			public String start;
			public String limit;
		}
	}

}
