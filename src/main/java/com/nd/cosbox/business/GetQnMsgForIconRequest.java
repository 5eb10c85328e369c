/*
 * Requests a QnMsg by POST through the Tieba base class. GenURL is not declared here, so the
 * inherited static method supplies the address.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.QnMsg;
import com.nd.thirdlibs.ndvolley.Response;

public class GetQnMsgForIconRequest extends GsonTiebaRequestBase<QnMsg> {

	public GetQnMsgForIconRequest(Response.Listener<QnMsg> listener,
			Response.ErrorListener errorListener, PostParam ps) {
		super(Method.POST, GenURL(), QnMsg.class, listener, errorListener, ps);
	}

	public static class PostParam extends ParamModel {
		public PostParam() {
			super("V1.2", "10-1");
		}

		public Params params = new Params();

		/**
		 * sid is the only parameter; there is no type field.
		 */
		public static class Params {
			public String sid;
		}
	}

}
