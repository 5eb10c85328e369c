/*
 * Sends a reply to a forum post as a POST request and parses the result into TiebaResponse. The
 * caller fills PostParam.params with the ids and the content lines before building the request,
 * because the constructor hands the PostParam to the base right away.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.TiebaResponse;
import com.nd.thirdlibs.ndvolley.Response;

import java.util.List;

/**
 * 贴吧回复请求
 */

public class RepeatTiebaRequest extends GsonTiebaRequestBase<TiebaResponse> {
	public RepeatTiebaRequest(Response.Listener<TiebaResponse> listener,
			Response.ErrorListener errorListener, PostParam params) {
		super(Method.POST, GenURL(), TiebaResponse.class, listener,
				errorListener, params);
	}

	static public class PostParam extends ParamModel {

		public RepeatTiebaRequest.PostParam.Params params = new RepeatTiebaRequest.PostParam.Params();

		public PostParam() {
			// Every instance passes the same two strings to ParamModel, so each reply request
			// carries one fixed pair of tags.
			super("V1.2", "3-1");
		}

		static public class Params {
			public String fid;
			public String tid;
			public String sid;
			public String pid;
			public List<String> content;
			public String replypostid;
		}
	}

}
