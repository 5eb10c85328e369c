/*
 * Builds a POST request to the TIEBA_SERVER address whose reply is mapped to
 * CommunityReplyMsgList. Callers supply a success listener, an error listener and a PostParam
 * whose nested params carry sid, start and limit as strings.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.CommunityReplyMsgList;
import com.nd.cosbox.common.Constants;
import com.nd.thirdlibs.ndvolley.Response;

/**
 * 获取@我的消息列表
 * */
public class GetCommunityAtmeMsgRequest extends GsonTiebaRequestBase<CommunityReplyMsgList> {

	public GetCommunityAtmeMsgRequest(
			Response.Listener<CommunityReplyMsgList> listener,
			Response.ErrorListener errorListener, PostParam ps) {
		super(Method.POST, GenURL(), CommunityReplyMsgList.class, listener,
				errorListener, ps);
	}

	/**
	 * Static because it is evaluated as an argument to super(...), before the instance exists.
	 */
	protected static String GenURL() {
		return Constants.NetInterface.TIEBA_SERVER;
	}

	public static class PostParam extends ParamModel {
		
		public PostParam() {
			super("V2","6-17");
		}
		
		public Params params = new Params();
		public static class Params {
			public String sid;
			public String start;
			public String limit;
		}
	}

}
