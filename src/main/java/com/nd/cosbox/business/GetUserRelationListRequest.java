/*
 * Posts a uid and the current session's sid to the tieba server and parses the reply as a
 * MedalList for the listener.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.MedalList;
import com.nd.cosbox.common.Constants;
import com.nd.thirdlibs.ndvolley.Response;

public class GetUserRelationListRequest extends
        GsonTiebaRequestBase<MedalList> {

    public GetUserRelationListRequest(Response.Listener<MedalList> listener,
                                      Response.ErrorListener errorListener, PostParam param) {
        super(Method.POST, GenURL(), MedalList.class, listener, errorListener, param);
    }

    protected static String GenURL() {
        return Constants.NetInterface.TIEBA_SERVER;
    }

    public static class PostParam extends ParamModel {
        public PostParam() {
            super("V2", "1-9");
        }

        public Params params = new Params();

        public static class Params {
            /**
             * Taken from CosApp's current user when the PostParam is constructed, not when the
             * request is sent.
             */
            public String sid = CosApp.getmTiebaUser()
                    .getSid();
            /**
             * Stays null until the caller sets it, and is sent as a string.
             */
            public String uid;
        }
    }
}
