/*
 * Sends a POST to TIEBA_SERVER and decodes the reply into MatchList, which is imported from the
 * graph.model package rather than business.model.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.graph.model.MatchList;
import com.nd.cosbox.common.Constants;
import com.nd.thirdlibs.ndvolley.Response;

/**
 * 获取某圈子比赛列表
 * */
public class GetMatchListRequest extends GsonTiebaRequestBase<MatchList> {

	public GetMatchListRequest(Response.Listener<MatchList> listener,
			Response.ErrorListener errorListener, PostParam ps) {
		super(Method.POST, GenURL(), MatchList.class, listener, errorListener,
				ps);
	}

	protected static String GenURL() {
		return Constants.NetInterface.TIEBA_SERVER;
	}

	public static class PostParam extends ParamModel {
		public PostParam() {
			super("V2", "12-6");
		}

		public Params params = new Params();

		/**
		 * The paging values start and limit are Strings and stay null until set, while uid is an
		 * int defaulting to 0.
		 */
		public static class Params {
			public String sid;
			public String start;
			public String limit;
			public int uid;
			public int order = 0; // 0=倒序 1=正序
		}
	}

}
