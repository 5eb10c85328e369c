/*
 * Posts a poll vote tagged "V1.2" and "26-1" that carries the topic tid, the chosen answers as one
 * string and the caller's sid, and parses the reply into ServerStatus.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonDongtaiRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.model.ServerStatus;

/* *
 * 名人堂投票
 */
public class PostVoteRequest extends GsonDongtaiRequestBase<ServerStatus> {

	public PostVoteRequest(RequestHandler<ServerStatus> listener,
			PostParam postParams) {
		super(Method.POST, GenURL(), ServerStatus.class, listener, postParams);
	}

	static public class PostParam extends ParamModel {
		public Params params = new Params();

		public PostParam() {
			super("V1.2", "26-1");
		}

		/**
		 * pollanswers is a single String, so several choices must already be joined into one value
		 * by the caller.
		 */
		static public class Params {
			public int tid;
			public String pollanswers;
			public String sid;
		}
	}
}
