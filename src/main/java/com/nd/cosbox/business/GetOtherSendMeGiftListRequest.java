/*
 * Reuses MySendGiftList as the reply type and posts through the Dongtai base class, taking the URL
 * from an inherited GenURL.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonDongtaiRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.model.MySendGiftList;

/**
 * 别人给我送过的礼物列表
 * */
public class GetOtherSendMeGiftListRequest extends
		GsonDongtaiRequestBase<MySendGiftList> {

	public GetOtherSendMeGiftListRequest(RequestHandler<MySendGiftList> listener,
			PostParam ps) {
		super(Method.POST, GenURL(), MySendGiftList.class, listener, ps);
	}

	public static class PostParam extends ParamModel {
		
		public PostParam() {
			super("V2", "7-4");
		}
		
		public Params params = new Params();
		/**
		 * own_uid and uid are both Strings defaulting to null, while type, start and limit are
		 * ints defaulting to 0.
		 */
		public static class Params {
			public String sid;
			public String own_uid;
			public String uid;
			public int type;
			public int start;
			public int limit;
		}
	}
}
