/*
 * Sends a POST to TIEBA_SERVER and maps the reply to PostMsgList, with separate success and error
 * listeners.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.PostMsgList;
import com.nd.cosbox.common.Constants;
import com.nd.thirdlibs.ndvolley.Response;

public class GetPostMsgRequest extends GsonTiebaRequestBase<PostMsgList> {

	public GetPostMsgRequest(Response.Listener<PostMsgList> listener,
			Response.ErrorListener errorListener, PostParam ps) {
		super(Method.POST, GenURL(), PostMsgList.class, listener, errorListener, ps);
	}

	/**
	 * Static so the super(...) call can use it before the instance exists.
	 */
	protected static String GenURL() {
		return Constants.NetInterface.TIEBA_SERVER;
	}

	public static class PostParam extends ParamModel {
		public PostParam() {
			super("V2", "6-4");
		}

		public Params params = new Params();

		/**
		 * All four fields, including type, are Strings and stay null until the caller assigns
		 * them.
		 */
		public static class Params {
			public String sid;
			public String limit;
			public String start;
			public String type;
		}
	}

}
