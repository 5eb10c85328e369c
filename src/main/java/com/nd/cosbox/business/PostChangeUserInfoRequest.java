/*
 * Posts profile edits (sightml, birthday, photourl, gender) together with the sid and parses the
 * reply into TiebaUser. Errors go to a separate ErrorListener.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.TiebaUser;
import com.nd.thirdlibs.ndvolley.Response;

public class PostChangeUserInfoRequest extends
		GsonTiebaRequestBase<TiebaUser> {

	public PostChangeUserInfoRequest(Response.Listener<TiebaUser> listener,
			Response.ErrorListener errorListener, PostParam params) {
		super(Method.POST, GenURL(), TiebaUser.class, listener, errorListener,
				params);
	}

	/**
	 * Passes the fixed strings "V1.2" and "1-6" to ParamModel. Fields the caller leaves unset keep
	 * Java defaults: null for the strings and 0 for gender.
	 */
	static public class PostParam extends ParamModel {
		public Params params = new Params();

		public PostParam() {
			super("V1.2", "1-6");
		}

		static public class Params {
			public String sid;
			public String sightml;
			public String birthday;
			public String photourl;
			public int gender;
		}
	}
}
