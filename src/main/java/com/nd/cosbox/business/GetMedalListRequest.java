/*
 * Requests a MedalList by POST to TIEBA_SERVER; its PostParam passes "V1.2" to ParamModel, where
 * many requests here pass "V2".
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.MedalList;
import com.nd.cosbox.common.Constants;
import com.nd.thirdlibs.ndvolley.Response;

/**
 * 获取勋章列表
 * */
public class GetMedalListRequest extends GsonTiebaRequestBase<MedalList> {

	public GetMedalListRequest(Response.Listener<MedalList> listener,
			Response.ErrorListener errorListener, PostParam ps) {
		super(Method.POST, GenURL(), MedalList.class, listener, errorListener,
				ps);
	}

	protected static String GenURL() {
		return Constants.NetInterface.TIEBA_SERVER;
	}

	public static class PostParam extends ParamModel {
		public PostParam() {
			super("V1.2", "25-1");
		}

		public Params params = new Params();

		/**
		 * sid is the only field and stays null until assigned.
		 */
		public static class Params {
			public String sid;
		}
	}

}
