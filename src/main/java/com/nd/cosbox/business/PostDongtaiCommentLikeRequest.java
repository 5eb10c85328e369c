/*
 * Posts a request tagged "V2" and "3-3" for the comment given by pid, signed with the sid, and
 * reads the reply as ServerStatus. Its shape matches the unlike request, which differs only in the
 * "3-4" tag.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonDongtaiRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.model.ServerStatus;

public class PostDongtaiCommentLikeRequest extends GsonDongtaiRequestBase<ServerStatus> {

    public PostDongtaiCommentLikeRequest(RequestHandler<ServerStatus> listener,
                                         PostParam postParams) {
        super(Method.POST, GenURL(), ServerStatus.class, listener, postParams);
    }

    /**
     * Params holds just sid and pid; an unset pid is sent as whatever 0 means to the server.
     */
    static public class PostParam extends ParamModel {
        public Params params = new Params();

        public PostParam() {
            super("V2", "3-3");
        }

        static public class Params {
            public String sid;
            public int pid;
        }
    }
}
