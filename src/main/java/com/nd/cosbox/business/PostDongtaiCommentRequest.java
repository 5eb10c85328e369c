/*
 * Posts a new comment tagged "V2" and "2-1" and parses the reply into PostDongtaiCommentModeal.
 * The nested Params carries the target pid, the sid, repid, the atUids string and the text
 * content. Results come back through a single RequestHandler.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonDongtaiRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.model.PostDongtaiCommentModeal;

public class PostDongtaiCommentRequest extends GsonDongtaiRequestBase<PostDongtaiCommentModeal> {

    public PostDongtaiCommentRequest(RequestHandler<PostDongtaiCommentModeal> listener,
                                     PostParam postParams) {
        super(Method.POST, GenURL(), PostDongtaiCommentModeal.class, listener, postParams);
    }

    static public class PostParam extends ParamModel {
        public Params params = new Params();

        public PostParam() {
            super("V2", "2-1");
        }

        /**
         * repid and pid are ints that default to 0, and atUids and content default to null. The
         * caller must fill in whichever ones the server expects.
         */
        static public class Params {
            public int pid;
            public String sid;
            public int repid;

            public String atUids;

            public String content;
        }
    }
}
