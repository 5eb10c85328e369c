/*
 * Deletes one favorite record, named by favid, with a POST request and parses the reply into
 * ServerStatus. A single RequestHandler goes to the base as both the success and the error
 * listener, so it has to handle both callbacks.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.model.ServerStatus;

/**
 * 删除收藏
 * 
 */

public class TiebaDeleteFavRequest extends GsonTiebaRequestBase<ServerStatus> {

	public TiebaDeleteFavRequest(RequestHandler<ServerStatus> listener, PostParam params) {
		super(Method.POST, GenURL(),ServerStatus.class,listener,listener, params);
		
	}

	static public class PostParam extends ParamModel {

        public Params params = new Params();

        public PostParam() {
            super("V1.2","7-2");
        }


        static public class Params {
            public String sid;
            public String favid;				//收藏记录的id
        }
    }
}
