/*
 * Posts to TIEBA_SERVER and decodes the reply into HonorList, with success and error reported
 * through separate listeners.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.HonorList;
import com.nd.cosbox.common.Constants;
import com.nd.thirdlibs.ndvolley.Response;

/**
 * 获取荣耀列表
 * */
public class GetHonorListRequest extends GsonTiebaRequestBase<HonorList> {

	public GetHonorListRequest(Response.Listener<HonorList> listener,
			Response.ErrorListener errorListener, PostParam ps) {
		super(Method.POST, GenURL(), HonorList.class, listener, errorListener,
				ps);
	}

	protected static String GenURL() {
		return Constants.NetInterface.TIEBA_SERVER;
	}

	public static class PostParam extends ParamModel {
		public PostParam() {
			super("V2", "12-8");
		}

		public Params params = new Params();

		/**
		 * Unlike most request params here, this one has no sid. uid is an int defaulting to 0, and
		 * start and limit default to the strings "0" and "10".
		 */
		public static class Params {
			public int uid;
			public String start = "0";
			public String limit = "10";
			public String order = "0"; // 0=倒序 1=正序
		}
	}

}
