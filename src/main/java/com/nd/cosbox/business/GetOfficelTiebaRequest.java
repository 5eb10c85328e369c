/*
 * Posts through the Dongtai base class and decodes the reply into TiebaList, with sid as the only
 * nested parameter.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonDongtaiRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.model.TiebaList;

public class GetOfficelTiebaRequest extends
		GsonDongtaiRequestBase<TiebaList> {

	public GetOfficelTiebaRequest(RequestHandler<TiebaList> listener,
			PostParam ps) {
		super(Method.POST, GenURL(), TiebaList.class, listener,
				ps);
	}

	public static class PostParam extends ParamModel {
		
		public PostParam() {
			// Passes "V1.2" to ParamModel, unlike the "V2" requests nearby.
			super("V1.2","21-2");
		}
		
		public Params params = new Params();
		public static class Params {
			public String sid;
		}
	}

}
