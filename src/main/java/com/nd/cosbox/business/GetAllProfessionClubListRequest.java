/*
 * Posts a V2 12-10 call for a page of professional clubs and parses the reply with the same
 * DongTaiTiebaList model that the post list uses.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.DongTaiTiebaList;
import com.nd.cosbox.common.Constants;
import com.nd.thirdlibs.ndvolley.Response;

/** 获取所有职业俱乐部列表 **/
public class GetAllProfessionClubListRequest extends
		GsonTiebaRequestBase<DongTaiTiebaList> {

	public GetAllProfessionClubListRequest(Response.Listener<DongTaiTiebaList> listener,
			Response.ErrorListener errorListener, PostParam postParams) {
		super(Method.POST, GenURL(), DongTaiTiebaList.class, listener, errorListener, postParams);
	}

	protected static String GenURL() {
		return Constants.NetInterface.TIEBA_SERVER;
	}

	static public class PostParam extends ParamModel {

		public PostParam() {
			super("V2", "12-10");
		}

		public Params params = new Params();
		
		static public class Params {
			public int start;
			/**
			 * Both fields default to 0, so a caller that does not set limit sends limit 0.
			 */
			public int limit;
		}
	}
}
