/*
 * Requests a single DongtaiModel by POST, with the address coming from the inherited GenURL and
 * the outcome delivered to one RequestHandler.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonDongtaiRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.model.DongtaiModel;

/**
 * 获取动态详情
 * */
public class GetDongtaiDetailRequest extends GsonDongtaiRequestBase<DongtaiModel> {

	public GetDongtaiDetailRequest(RequestHandler<DongtaiModel> listener,
			PostParam ps) {
		super(Method.POST, GenURL(), DongtaiModel.class, listener, ps);
	}

	public static class PostParam extends ParamModel {
		
		public PostParam() {
			super("V2", "0-14");
		}
		
		public Params params = new Params();
		/**
		 * id is an int and defaults to 0 when the caller leaves it unset.
		 */
		public static class Params {
			public String sid;
			public int id;
		}
	}

}
