/*
 * Reports content with a POST request and parses the reply into ServerStatus. The caller fills
 * sid, rid and fid. rtype defaults to the string post, and reportType to 0.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.ServerStatus;
import com.nd.thirdlibs.ndvolley.Response;

/**
 * 举报贴子
 * 
 */

public class TiebaReportRequest extends GsonTiebaRequestBase<ServerStatus> {

	public TiebaReportRequest(Response.Listener<ServerStatus> listener,
			Response.ErrorListener errorListener,
			PostParam params) {
		super(Method.POST, GenURL(), ServerStatus.class, listener, errorListener, params);
	}


	static public class PostParam extends ParamModel {

        public Params params = new Params();

        public PostParam() {
            super("V1.2","15-1");
        }


        static public class Params {
            public String sid;
            public String rid;
            public String fid;
            public String rtype = "post";
            public int reportType;
        }
    }

}
