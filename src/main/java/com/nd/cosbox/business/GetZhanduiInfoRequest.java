/*
 * Fetches one team by its numeric uid. The reply is parsed straight into a single
 * TeamList.TeamEntity rather than a whole TeamList, then handed to the listener, with failures
 * going to the error listener.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.TeamList;
import com.nd.cosbox.common.Constants;
import com.nd.thirdlibs.ndvolley.Response;

public class GetZhanduiInfoRequest extends
        GsonTiebaRequestBase<TeamList.TeamEntity> {

    public GetZhanduiInfoRequest(Response.Listener<TeamList.TeamEntity> listener,
                                 Response.ErrorListener errorListener, PostParam param) {
        super(Method.POST, GenURL(), TeamList.TeamEntity.class, listener, errorListener,
                param);
    }

    protected static String GenURL() {
        return Constants.NetInterface.TIEBA_SERVER;
    }

    public static class PostParam extends ParamModel {
        public PostParam() {
            super("V2", "12-3");
        }

        public Params params = new Params();

        public static class Params {
            /**
             * An int that is sent as 0 when unset; no sid goes with this request.
             */
            public int uid;
        }
    }
}
