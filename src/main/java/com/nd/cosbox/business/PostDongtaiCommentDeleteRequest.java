/*
 * Posts a request tagged "V2" and "2-2" that names one comment by pid along with the caller's sid,
 * and parses the reply into ServerStatus. It takes one RequestHandler rather than a listener and
 * error-listener pair.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonDongtaiRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.model.ServerStatus;

public class PostDongtaiCommentDeleteRequest extends GsonDongtaiRequestBase<ServerStatus> {

    public PostDongtaiCommentDeleteRequest(RequestHandler<ServerStatus> listener,
                                           PostParam postParams) {
        super(Method.POST, GenURL(), ServerStatus.class, listener, postParams);
    }

    /**
     * pid is a primitive int, so it stays 0 unless the caller sets it before the request is built.
     */
    static public class PostParam extends ParamModel {
        public Params params = new Params();

        public PostParam() {
            super("V2", "2-2");
        }

        static public class Params {
            public String sid;
            public int pid;
        }
    }
}
