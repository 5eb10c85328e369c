/*
 * Sends a like or unlike request as a POST and reads the reply as ServerStatus. Call getRequest to
 * build it, since that factory writes the matching method string into the params before
 * constructing the request.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonDongtaiRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.model.ServerStatus;

/* *
 * 点赞动态
 */
public class PostDongtaiDianzanRequest extends GsonDongtaiRequestBase<ServerStatus> {

	/**
	 * Overwrites postParams.method in place: true gives "3-2" and false gives "3-1". The caller's
	 * object is changed, so reusing one PostParam for a later request keeps the last value.
	 */
	public static PostDongtaiDianzanRequest getRequest(boolean isDianzan,
			RequestHandler<ServerStatus> listener, PostParam postParams) {
		if (isDianzan)
			postParams.method = "3-2";
		else
			postParams.method = "3-1";
		PostDongtaiDianzanRequest postDongtaiDianzanRequest = new PostDongtaiDianzanRequest(listener,
				postParams);
		return postDongtaiDianzanRequest;
	}

	/**
	 * Left public, so building the request directly skips getRequest and keeps whatever method the
	 * PostParam already holds, which is "3-1" after construction.
	 */
	public PostDongtaiDianzanRequest(RequestHandler<ServerStatus> listener,
			PostParam postParams) {
		super(Method.POST, GenURL(), ServerStatus.class, listener, postParams);
	}

	static public class PostParam extends ParamModel {
		public Params params = new Params();

		public PostParam() {
			super("V2", "3-1");
		}

		static public class Params {
			public String sid;
			public int pid;
		}
	}
}
