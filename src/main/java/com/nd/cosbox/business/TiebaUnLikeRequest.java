/*
 * Removes a like from a thread by tid with a POST request and parses the reply into ServerStatus
 * with the base's default Gson. It takes the same sid and tid fields as TiebaLikeRequest but
 * passes a different ParamModel tag.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.ServerStatus;
import com.nd.thirdlibs.ndvolley.Response;

/**
 * 取消点赞请求
 * 
 */

public class TiebaUnLikeRequest extends GsonTiebaRequestBase<ServerStatus> {

	public TiebaUnLikeRequest(Response.Listener<ServerStatus> listener,
			Response.ErrorListener errorListener,
			PostParam params) {
		super(Method.POST, GenURL(), ServerStatus.class, listener, errorListener, params);
	}


	static public class PostParam extends ParamModel {


        public Params params = new Params();

        public PostParam() {
            super("V1.2","8-4");
        }

        static public class Params {
            public String sid;
            public String tid;
        }
    }
}
