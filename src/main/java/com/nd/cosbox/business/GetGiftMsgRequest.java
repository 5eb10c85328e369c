/*
 * Sends a POST to TIEBA_SERVER and maps the reply to GiftMsgList, reporting success and failure
 * through separate listeners.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.GiftMsgList;
import com.nd.cosbox.common.Constants;
import com.nd.thirdlibs.ndvolley.Response;

/**
 * 获取礼物消息列表
 * */
public class GetGiftMsgRequest extends GsonTiebaRequestBase<GiftMsgList> {

	public GetGiftMsgRequest(Response.Listener<GiftMsgList> listener,
			Response.ErrorListener errorListener, PostParam ps) {
		super(Method.POST, GenURL(), GiftMsgList.class, listener, errorListener,
				ps);
	}

	/**
	 * Static so it can be called inside the super(...) argument list, where instance members are
	 * not yet usable.
	 */
	protected static String GenURL() {
		return Constants.NetInterface.TIEBA_SERVER;
	}

	public static class PostParam extends ParamModel {
		
		public PostParam() {
			super("V2","6-9");
		}
		
		public Params params = new Params();
		/**
		 * start and limit are Strings here and default to null.
		 */
		public static class Params {
			public String sid;
			public String start;
			public String limit;
		}
	}

}
