/*
 * Posts a pin or unpin request tagged "V2" and "0-18" with the sid, the item id and a status, and
 * reads the reply as ServerStatus. The two public constants give the values accepted for
 * Params.status.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonDongtaiRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.model.ServerStatus;

/* *
 * 动态置顶
 */
public class PostDongtaiTopRequest extends GsonDongtaiRequestBase<ServerStatus> {

	/**
	 * Use these for Params.status instead of bare 0 or 1.
	 */
	public final static int STATUS_CANCEL=0;
	public final static int STATUS_TOP=1;
	public PostDongtaiTopRequest(RequestHandler<ServerStatus> listener,
								 PostParam postParams) {
		super(Method.POST, GenURL(), ServerStatus.class, listener, postParams);
	}

	static public class PostParam extends ParamModel {
		public Params params = new Params();

		public PostParam() {
			super("V2", "0-18");
		}

		/**
		 * status defaults to 0, so a Params left unset asks to cancel pinning.
		 */
		static public class Params {
			/*
			 * 用户sid登录凭证
			 */
			public String sid;
			/*
			 * 动态id
			 */
			public String id;
			/*
			 * 0取消置顶,1置顶
			 */
			public int status;
		}
	}
}
