/*
 * Posts a V2 7-5 call with city, sid and uid through the Dongtai request base. It passes the
 * result or error to a single RequestHandler and parses the reply as a CharmCount.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonDongtaiRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.model.CharmCount;

/**
 * 获取当前的魅力值
 * 
 */
public class GetCharmRankRequest extends GsonDongtaiRequestBase<CharmCount> {

	public GetCharmRankRequest(RequestHandler<CharmCount> listener,
			PostParam params) {
		super(Method.POST, GenURL(), CharmCount.class, listener,
				params);
	}

	static public class PostParam extends ParamModel {

		public PostParam() {
			super("V2", "7-5");
		}

		public Params params = new Params();

		static public class Params {
			public String city;
			public String sid;
			public String uid;
		}
	}
	
   
    
}
