/*
 * Fetches a MySendGiftList by POST through GsonDongtaiRequestBase, which takes one RequestHandler
 * and supplies the URL through its inherited GenURL.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonDongtaiRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.model.MySendGiftList;

/**
 * 获取我送出的礼物列表
 * */
public class GetMySendGiftListRequest extends
		GsonDongtaiRequestBase<MySendGiftList> {

	public GetMySendGiftListRequest(RequestHandler<MySendGiftList> listener,
			PostParam ps) {
		super(Method.POST, GenURL(), MySendGiftList.class, listener, ps);
	}

	public static class PostParam extends ParamModel {
		
		public PostParam() {
			super("V2", "7-7");
		}
		
		public Params params = new Params();
		/**
		 * start and limit are ints, so they default to 0 when not set.
		 */
		public static class Params {
			public String sid;
			public int start;
			public int limit;
		}
	}
}
