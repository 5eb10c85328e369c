/*
 * Fetches a DongtaiDianzanList by POST through the Dongtai base class, whose URL comes from an
 * inherited static GenURL.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonDongtaiRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.model.DongtaiDianzanList;

/**
 * 获取动态点赞列表
 * */
public class GetDongtaiDianzanListRequest extends
		GsonDongtaiRequestBase<DongtaiDianzanList> {

	public GetDongtaiDianzanListRequest(
			RequestHandler<DongtaiDianzanList> listener, PostParam ps) {
		super(Method.POST, GenURL(), DongtaiDianzanList.class, listener, ps);
	}

	public static class PostParam extends ParamModel {
		public PostParam() {
			super("V2", "0-13");
		}
		
		public Params params = new Params();

		/**
		 * start, limit and refid are ints defaulting to 0, while sid stays null until assigned.
		 */
		public static class Params {
			public String sid;
			public int start;
			public int limit;
			public int refid;
		}
	}
}
