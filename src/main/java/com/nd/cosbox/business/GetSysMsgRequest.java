/*
 * Requests a page of community system messages. The PostParam, with its version and code strings
 * plus start, limit and sid, is posted to the tieba server, and the reply is parsed into a
 * CommunitySysMsgList.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.CommunitySysMsgList;
import com.nd.cosbox.common.Constants;
import com.nd.thirdlibs.ndvolley.Response;

public class GetSysMsgRequest extends GsonTiebaRequestBase<CommunitySysMsgList> {

	public GetSysMsgRequest(Response.Listener<CommunitySysMsgList> listener,
			Response.ErrorListener errorListener, PostParam param) {
		super(Method.POST, GenURL(), CommunitySysMsgList.class, listener,
				errorListener, param);
	}

	protected static String GenURL() {
		return Constants.NetInterface.TIEBA_SERVER;
	}

	public static class PostParam extends ParamModel {
		public PostParam() {
            super("V2", "6-15");
		}

		/**
		 * Created with the PostParam so callers can fill start, limit and sid directly; all three
		 * stay null unless set.
		 */
		public Params params = new Params();

		public static class Params {
			public String limit;
			public String start;
			public String sid;
		}
	}

}
