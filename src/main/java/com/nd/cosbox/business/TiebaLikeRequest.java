/*
 * Likes a thread by tid with a POST request and parses the reply into TiebaServerStatus. That is a
 * different model from the ServerStatus that TiebaUnLikeRequest uses for the opposite action. The
 * caller fills sid and tid before constructing the request.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.TiebaServerStatus;
import com.nd.thirdlibs.ndvolley.Response;

/**
 * 贴吧点赞
 * 
 */

public class TiebaLikeRequest extends GsonTiebaRequestBase<TiebaServerStatus> {

	public TiebaLikeRequest(Response.Listener<TiebaServerStatus> listener,
			Response.ErrorListener errorListener,
			PostParam params) {
		super(Method.POST, GenURL(), TiebaServerStatus.class, listener, errorListener, params);
		
	}


	static public class PostParam extends ParamModel {

        public Params params = new Params();

        public PostParam() {
            super("V1.2","8-1");
        }

        static public class Params {
            public String sid;
            public String tid;
        }
    }
}
