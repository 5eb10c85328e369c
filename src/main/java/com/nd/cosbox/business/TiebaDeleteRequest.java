/*
 * Deletes a thread through a POST request that sends sid, tid, a reason and the forum id, and
 * parses the reply into ServerStatus.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.ServerStatus;
import com.nd.thirdlibs.ndvolley.Response;

/**
 * 删除贴吧
 */

public class TiebaDeleteRequest extends GsonTiebaRequestBase<ServerStatus> {

	public TiebaDeleteRequest(Response.Listener<ServerStatus> listener,
			Response.ErrorListener errorListener,
			PostParam params) {
		super(Method.POST, GenURL(),ServerStatus.class, listener, errorListener, params);
	}


	static public class PostParam extends ParamModel {

        public Params params = new Params();

        public PostParam () {
            super("V1.2","2-3");
        }


        static public class Params {
            public String sid;
            public String tid;
            public String reason;
            /**
             * fid is an int here, while most requests in this package send it as a String. It
             * stays 0 if unset.
             */
            public int    fid;
        }
    }

}
