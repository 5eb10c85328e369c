/*
 * Requests a QnMsg by POST through the Tieba base class, using the inherited GenURL for the
 * address.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.QnMsg;
import com.nd.thirdlibs.ndvolley.Response;

public class GetQnMsgRequest extends GsonTiebaRequestBase<QnMsg> {

	public GetQnMsgRequest(Response.Listener<QnMsg> listener,
			Response.ErrorListener errorListener, PostParam ps) {
		super(Method.POST, GenURL(), QnMsg.class, listener, errorListener, ps);
	}

	public static class PostParam extends ParamModel {
		public PostParam() {
			super("V1.2", "10-2");
		}

		public Params params = new Params();

		public static class Params {
			public String sid;
			/**
			 * type defaults to "image" unless the caller overwrites it, while sid stays null until
			 * set.
			 */
			public String type = "image";
		}
	}

}
