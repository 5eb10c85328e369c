/*
 * Posts a sid, a platform type and a platform id and parses the reply as a ZhuBoList. The URL
 * comes from the base class's GenURL(), and results or failures go to the listener or error
 * listener.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.ZhuBoList;
import com.nd.thirdlibs.ndvolley.Response;

public class GetZhuBoInfoRequest extends
        GsonTiebaRequestBase<ZhuBoList> {

    public GetZhuBoInfoRequest(Response.Listener<ZhuBoList> listener, Response.ErrorListener errorListener,
                               PostParam param) {
        super(Method.POST, GenURL(), ZhuBoList.class, listener,
                errorListener, param);
    }

    public static final int PAGE_SIZE = 20;


    public static class PostParam extends ParamModel {
        public PostParam() {
            super("V2", "0-19");
        }

        public Params params = new Params();

        public static class Params {
            public String sid;
            /**
             * An int that defaults to 0, while platformId is a string that defaults to null.
             */
            public int platType;
            public String platformId;
        }
    }

}
