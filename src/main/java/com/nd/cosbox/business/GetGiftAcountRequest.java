/*
 * Fetches account data, decoded as TiebaUser, through the Dongtai base class by POST, with sid as
 * the only nested parameter.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonDongtaiRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.model.TiebaUser;

/**
 * 获取礼物账户信息
 * */
public class GetGiftAcountRequest extends
		GsonDongtaiRequestBase<TiebaUser> {

	public GetGiftAcountRequest(RequestHandler<TiebaUser> listener,
			PostParam ps) {
		// GenURL is inherited from the base class, since this class does not declare one.
		super(Method.POST, GenURL(), TiebaUser.class, listener,
				ps);
	}

	public static class PostParam extends ParamModel {
		
		public PostParam() {
			super("V2", "7-8");
		}
		
		public Params params = new Params();
		public static class Params {
			public String sid;
		}
	}

}
