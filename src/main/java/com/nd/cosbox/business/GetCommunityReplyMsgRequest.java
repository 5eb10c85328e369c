/*
 * Builds a POST request to TIEBA_SERVER and decodes the reply into CommunityReplyMsgList, with
 * success and failure reported through separate listeners.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.CommunityReplyMsgList;
import com.nd.cosbox.common.Constants;
import com.nd.thirdlibs.ndvolley.Response;

public class GetCommunityReplyMsgRequest extends
		GsonTiebaRequestBase<CommunityReplyMsgList> {
	public GetCommunityReplyMsgRequest(
			Response.Listener<CommunityReplyMsgList> listener,
			Response.ErrorListener errorListener, PostParam ps) {
		super(Method.POST, GenURL(), CommunityReplyMsgList.class, listener,
				errorListener, ps);
	}

	protected static String GenURL() {
		return Constants.NetInterface.TIEBA_SERVER;
	}

	public static class PostParam extends ParamModel {
		public PostParam() {
			super("V2", "6-7");
		}
		/**
		 * The nested params start with sid, start and limit all null until the caller assigns
		 * them.
		 */
		public Params params = new Params();
		public static class Params {
			public String sid;
			public String start;
			public String limit;
		}
	}
}
