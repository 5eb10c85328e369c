/*
 * Posts a V2 1-5 call for a user's follow list and reads the reply as a WeiboUserList.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.WeiboUserList;
import com.nd.cosbox.common.Constants;
import com.nd.thirdlibs.ndvolley.Response;

/**
 * 获取关注列表
 * 
 */
public class GetAttentionRequest extends GsonTiebaRequestBase<WeiboUserList> {

	public GetAttentionRequest(Response.Listener<WeiboUserList> listener,
			Response.ErrorListener errorListener, PostParam postParams) {
		super(Method.POST, GenURL(), WeiboUserList.class, listener, errorListener,
				postParams);
	}

	protected static String GenURL() {
		return Constants.NetInterface.TIEBA_SERVER;
	}

	static public class PostParam extends ParamModel {

		public PostParam() {
			super("V2", "1-5");
		}

		public Params params = new Params();

		static public class Params {
			public String keyword;
			public String sid;
			public String uid;
			/**
			 * Paging and order are typed as strings, not numbers. By default a call asks for up to
			 * 100 entries starting at 0, with order 0.
			 */
			public String start = "0";
			public String limit = "100";
			public String order = "0";
		}
	}
}
