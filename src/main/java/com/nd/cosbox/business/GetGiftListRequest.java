/*
 * Posts a request through GsonDongtaiRequestBase and decodes the reply into GiftList; the nested
 * params hold only sid.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonDongtaiRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.model.GiftList;

/**
 * 获取礼物列表
 * */
public class GetGiftListRequest extends GsonDongtaiRequestBase<GiftList> {

	public GetGiftListRequest(RequestHandler<GiftList> listener,
			PostParam ps) {
		// The URL comes from a static GenURL inherited from the base class.
		super(Method.POST, GenURL(), GiftList.class, listener, ps);
	}

	public static class PostParam extends ParamModel {
		public PostParam() {
			super("V2", "7-13");
		}
		
		public Params params = new Params();

		public static class Params {
			public String sid;
		}
	}
}
