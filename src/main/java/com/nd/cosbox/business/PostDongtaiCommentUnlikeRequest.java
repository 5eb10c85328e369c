/*
 * Posts a request tagged "V2" and "3-4" for the comment named by pid with the caller's sid, and
 * reads the reply as ServerStatus. It is the counterpart of the "3-3" like request.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonDongtaiRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.model.ServerStatus;

public class PostDongtaiCommentUnlikeRequest extends GsonDongtaiRequestBase<ServerStatus> {

    public PostDongtaiCommentUnlikeRequest(RequestHandler<ServerStatus> listener,
                                           PostParam postParams) {
        super(Method.POST, GenURL(), ServerStatus.class, listener, postParams);
    }

    /**
     * The tag is fixed in the constructor; only sid and pid vary per call.
     */
    static public class PostParam extends ParamModel {
        public Params params = new Params();

        public PostParam() {
            super("V2", "3-4");
        }

        static public class Params {
            public String sid;
            public int pid;
        }
    }
}
