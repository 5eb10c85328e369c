/*
 * Sends a POST that adds or removes an item from the store list and reads the reply as
 * ServerStatus. The constructor is private, so getRequest is the only way to build one, and it
 * always sets the method string first.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonDongtaiRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.model.ServerStatus;

/**
 * 收藏动态
 */
public class PostDongtaiStoreRequest extends GsonDongtaiRequestBase<ServerStatus> {

	/**
	 * Writes the method into the caller's PostParam: true gives "4-2" and false gives "4-1". The
	 * object is mutated, not copied.
	 */
	public static PostDongtaiStoreRequest getRequest(boolean isStore,RequestHandler<ServerStatus> listener,
			PostParam postParams) {
		if (isStore)
			postParams.method = "4-2";
		else
			postParams.method = "4-1";
		PostDongtaiStoreRequest postDongtaiDianzanRequest = new PostDongtaiStoreRequest(listener, postParams);
		return postDongtaiDianzanRequest;
	}

	private PostDongtaiStoreRequest(RequestHandler<ServerStatus> listener,
			PostParam postParams) {
		super(Method.POST, GenURL(), ServerStatus.class, listener, postParams);
	}

	static public class PostParam extends ParamModel {
		public Params params = new Params();

		public PostParam() {
			super("V2", "4-1");
		}

		/**
		 * Carries both pid and id as ints; each defaults to 0 if not set.
		 */
		static public class Params {
			public String sid;
			public int pid;
			public int id;
		}
	}
}
