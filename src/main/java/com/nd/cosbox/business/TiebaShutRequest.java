/*
 * Sends a ban action for a thread in a forum as a POST request carrying sid, fid, tid and an int
 * type. The reply is parsed into ServerStatus with the base's default Gson.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.ServerStatus;
import com.nd.thirdlibs.ndvolley.Response;

/**
 * 贴吧封禁请求
 * 
 */

public class TiebaShutRequest extends GsonTiebaRequestBase<ServerStatus>{

	public TiebaShutRequest(Response.Listener<ServerStatus> listener, Response.ErrorListener errorListener,
			PostParam params) {
		super(Method.POST, GenURL(), ServerStatus.class, listener, errorListener, params);
		
	}


	static public class PostParam extends ParamModel {


        public Params params = new Params();

        public PostParam(){
            super("V1.2","6-2");
        }

        static public class Params {
            public String sid;
            public String fid;
            public String tid;
            /**
             * Stays 0 unless the caller sets it.
             */
            public int type;
        }
    }



}
