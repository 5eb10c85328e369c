/*
 * Posts to TIEBA_SERVER and decodes the reply into MsgUnreadCount, reporting through separate
 * success and error listeners.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.MsgUnreadCount;
import com.nd.cosbox.common.Constants;
import com.nd.thirdlibs.ndvolley.Response;

public class GetMsgUnreadCountRequest extends
		GsonTiebaRequestBase<MsgUnreadCount> {

	public GetMsgUnreadCountRequest(Response.Listener<MsgUnreadCount> listener,
			Response.ErrorListener errorListener, PostParam ps) {
		super(Method.POST, GenURL(), MsgUnreadCount.class, listener,
				errorListener, ps);
	}

	/**
	 * Static because it runs inside the super(...) call, before the instance is initialised.
	 */
	protected static String GenURL() {
		return Constants.NetInterface.TIEBA_SERVER;
	}

	public static class PostParam extends ParamModel {
		public PostParam() {
			super("V2","6-16");
		}
		public Params params = new Params();
		/**
		 * Only sid is carried in the nested params.
		 */
		public static class Params {
			public String sid;
		}
	}
}
