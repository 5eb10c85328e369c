/*
 * Fetches a TiebaTypeList by posting a PostParam that carries only a sid. It reports through a
 * single RequestHandler instead of separate listeners, and its URL comes from the base class's
 * GenURL().
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonDongtaiRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.model.TiebaTypeList;

public class GetTiebaTypeRequest extends GsonDongtaiRequestBase<TiebaTypeList> {

    public GetTiebaTypeRequest(RequestHandler<TiebaTypeList> listener, PostParam param) {
        super(Method.POST, GenURL(), TiebaTypeList.class, listener, param);
    }

    public static class PostParam extends ParamModel {
        public PostParam() {
            super("V1.2", "21-1");
        }

        public Params params = new Params();

        public static class Params {
            /**
             * Stays null unless the caller sets it.
             */
            public String sid;
        }
    }
}
