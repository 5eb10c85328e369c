/*
 * Queries sign-in data with a POST request and parses the reply into a Sign model with the base's
 * default Gson, since this class has no override. The caller fills sid and date in
 * PostParam.params before building the request.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.Sign;
import com.nd.thirdlibs.ndvolley.Response;

public class SignGetRequest extends GsonTiebaRequestBase<Sign> {

	public SignGetRequest(Response.Listener<Sign> listener,
                          Response.ErrorListener errorListener, PostParam params) {
		super(Method.POST, GenURL(), Sign.class, listener, errorListener,
				params);

	}


	static public class PostParam extends ParamModel {

		public PostParam.Params params = new PostParam.Params();

        public PostParam() {
            super("V1.2","12-2");
        }


        static public class Params {
            public String sid;
            public String date;
        }
    }

}
