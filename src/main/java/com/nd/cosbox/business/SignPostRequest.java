/*
 * Posts a sign-in for the given sid and parses the reply into Sign with the base's default Gson.
 * It shares the Sign model with SignGetRequest and differs from it only in the second ParamModel
 * tag and in sending no date.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.Sign;
import com.nd.thirdlibs.ndvolley.Response;

/**
 * 签到请求
 *
 */

public class SignPostRequest extends GsonTiebaRequestBase<Sign> {

	public SignPostRequest(Response.Listener<Sign> listener,
                           Response.ErrorListener errorListener, PostParam params) {
		super(Method.POST, GenURL(), Sign.class, listener, errorListener,
				params);

	}


	static public class PostParam extends ParamModel {

		public PostParam.Params params = new PostParam.Params();

        public PostParam() {
            super("V1.2","12-1");
        }


        static public class Params {
            public String sid;
        }
    }

}
