/*
 * Sends a report through the Dongtai request base, posting the V1_Report code under version V2 and
 * reading the reply as a ServerStatus.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonDongtaiRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.model.ServerStatus;

/**
 * 动态-举报
 * 
 */

public class DongtaiReport extends GsonDongtaiRequestBase<ServerStatus> {
	/**
	 * A single RequestHandler takes the place of the separate success and error listeners that the
	 * tieba requests use.
	 */
	public DongtaiReport(RequestHandler<ServerStatus> listener, PostParam params) {
		super(Method.POST, GenURL(), ServerStatus.class, listener, params);
	}

	static public class PostParam extends ParamModel {

		public PostParam() {
			super("V2", ARequestList.V1_Report);
		}

		public Params params = new Params();

		static public class Params {
			public String sid;
			public int refid;
			public int reftype;
			public int option;//0:点赞 1：顶置
		}
	}
	
    
}
