/*
 * Builds a POST request through GsonDongtaiRequestBase that decodes into DongtaiCommentList. It
 * reports to a single RequestHandler instead of separate success and error listeners.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonDongtaiRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.model.DongtaiCommentList;

/**
 * 获取动态的回复列表
 * */
public class GetDongtaiCommentListRequest extends
		GsonDongtaiRequestBase<DongtaiCommentList> {

	public GetDongtaiCommentListRequest(
			RequestHandler<DongtaiCommentList> listener, PostParam ps) {
		// GenURL is not declared here, so this call resolves to a static method inherited from the
		// base class.
		super(Method.POST, GenURL(), DongtaiCommentList.class, listener, ps);
	}

	public static class PostParam extends ParamModel {

		public PostParam() {
			super("V2","2-3");
		}
		
		public Params params = new Params();

		public static class Params {
			public String sid;
			public int start;
			public int limit;
			public int order;
			public int pid;
		}
	}
}
