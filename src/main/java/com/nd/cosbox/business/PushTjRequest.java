/*
 * Posts a push report tagged "V2" and "60-1" that carries a msg_id, a type and a signature, and
 * parses the reply into TiebaServerStatus. Success and errors go to separate listeners.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.TiebaServerStatus;
import com.nd.thirdlibs.ndvolley.Response;

public class PushTjRequest extends
GsonTiebaRequestBase<TiebaServerStatus> {
	public PushTjRequest(
			com.nd.thirdlibs.ndvolley.Response.Listener<TiebaServerStatus> listener,
			Response.ErrorListener errorListener, PostParam params) {
		super(Method.POST, GenURL(), TiebaServerStatus.class, listener,
				errorListener, params);
	}

	static public class PostParam extends ParamModel {
		public Params params = new Params();

		public PostParam() {
			super("V2", "60-1");
		}

		/**
		 * type is an int that defaults to 0, and msg_id and signature default to null when not
		 * set.
		 */
		static public class Params {
			public String msg_id;
			public int type;
			public String signature;
		}
	}

}
