/*
 * Sends a subscription POST for another user and parses the reply into ServerStatus. It declares
 * its own static GenURL, returning Constants.NetInterface.TIEBA_SERVER, and the constructor's
 * unqualified GenURL() call resolves to it. Its PostParam passes V2 rather than V1.2.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.ServerStatus;
import com.nd.cosbox.common.Constants;
import com.nd.thirdlibs.ndvolley.Response;

public class SubscribeRequest extends GsonTiebaRequestBase<ServerStatus>{

	public SubscribeRequest(
			Response.Listener<ServerStatus> listener,
			Response.ErrorListener errorListener,
			PostParam postParams) {
		super(Method.POST, GenURL(), ServerStatus.class, listener, errorListener, postParams);
	}

	protected static String GenURL() {
		return Constants.NetInterface.TIEBA_SERVER;
	}

	static public class PostParam extends ParamModel {

        public Params params = new Params();

        public PostParam() {
            super("V2","50-1");
        }


        static public class Params {
            public String sid;
            public String auid;		//订阅用户的id
            /**
             * Stays 0 unless the caller sets it.
             */
            public int type;		//订阅类型
        }
    }
	
}
