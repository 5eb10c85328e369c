/*
 * Deletes a reply inside a thread with a POST request and parses the result into ServerStatus with
 * the base's default Gson. The caller sets sid, fid, tid and pid on PostParam.params. None of them
 * is checked here, so any left unset stays null.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.ServerStatus;
import com.nd.thirdlibs.ndvolley.Response;

/**
 * 回复删除
 */

public class TiebaDeleteRepeatRequest extends GsonTiebaRequestBase<ServerStatus> {

	public TiebaDeleteRepeatRequest(Response.Listener<ServerStatus> listener,
			Response.ErrorListener errorListener,
			PostParam params) {
		super(Method.POST, GenURL(),ServerStatus.class, listener, errorListener, params);
	}


	static public class PostParam extends ParamModel {

        public Params params = new Params();

        public PostParam() {
            super("V1.2","3-3");
        }


        static public class Params {
            public String sid;
            public String fid;
            public String tid;
            public String pid;
        }
    }

}
