/*
 * Posts a request tagged "V2" and "0-16" that carries the sid and the numeric id of the item, and
 * parses the reply into ServerStatus. The caller supplies one RequestHandler for the outcome.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonDongtaiRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.model.ServerStatus;

/* *
 * 删除动态
 */
public class PostDongtaiDeleteRequest extends GsonDongtaiRequestBase<ServerStatus> {

	public PostDongtaiDeleteRequest(RequestHandler<ServerStatus> listener,
									PostParam postParams) {
		super(Method.POST, GenURL(), ServerStatus.class, listener, postParams);
	}

	static public class PostParam extends ParamModel {
		public Params params = new Params();

		public PostParam() {
			super("V2", "0-16");
		}

		/**
		 * id is an int here, while the top request in this package sends its id as a String.
		 */
		static public class Params {
			public String sid;
			public int id;
		}
	}
}
