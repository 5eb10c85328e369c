/*
 * Requests the detail of one thread by tid with a POST request and parses the reply into
 * TiebaList, using the base's default Gson.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.TiebaList;
import com.nd.thirdlibs.ndvolley.Response;

/**
 * 贴吧详细内容请求
 */

public class TiebaDetailRequest extends GsonTiebaRequestBase<TiebaList> {

	/**
	 * The request itself does not read these constants, and Params carries only sid and tid.
	 */
	public static final int PAGE_SIZE = 20;
	public static final int REPLY_SIZE = 5;
	public TiebaDetailRequest(Response.Listener<TiebaList> listener,
			Response.ErrorListener errorListener,
			PostParam params) {
		super(Method.POST, GenURL(), TiebaList.class, listener, errorListener, params);
	}


	static public class PostParam extends ParamModel {

		public Params params = new Params();

        public PostParam () {
            super("V1.2","4-4");
        }

        static public class Params {
            public String sid;
            public String tid;
        }
    }
}
