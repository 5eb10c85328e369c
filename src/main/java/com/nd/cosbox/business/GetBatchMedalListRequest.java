/*
 * Posts the V1.2 medal-list call (ARequestList.V1_User_Metal_Array) for one uid to the tieba
 * server and parses the reply into a MedalList.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.MedalList;
import com.nd.cosbox.common.Constants;
import com.nd.thirdlibs.ndvolley.Response;

/** 批量获取勋章列表 **/
public class GetBatchMedalListRequest extends
		GsonTiebaRequestBase<MedalList> {

	public GetBatchMedalListRequest(Response.Listener<MedalList> listener,
			Response.ErrorListener errorListener, PostParam postParams) {
		super(Method.POST, GenURL(), MedalList.class, listener, errorListener,
				postParams);
	}

	protected static String GenURL() {
		return Constants.NetInterface.TIEBA_SERVER;
	}

	static public class PostParam extends ParamModel {

		public PostParam() {
			super("V1.2", ARequestList.V1_User_Metal_Array);
		}

		public Params params = new Params();

		static public class Params {
			/**
			 * This is the only request field, so no sid is sent with this call.
			 */
			public String uid;
		}
	}
}
