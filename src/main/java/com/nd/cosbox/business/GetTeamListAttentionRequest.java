/*
 * Fetches an AttentionTeamList for a session. It posts a PostParam whose only request field is the
 * sid to the tieba server, passes the parsed reply to the listener and sends failures to the error
 * listener.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.AttentionTeamList;
import com.nd.cosbox.common.Constants;
import com.nd.thirdlibs.ndvolley.Response;

public class GetTeamListAttentionRequest extends
        GsonTiebaRequestBase<AttentionTeamList> {

    public GetTeamListAttentionRequest(Response.Listener<AttentionTeamList> listener,
                                       Response.ErrorListener errorListener, PostParam param) {
        super(Method.POST, GenURL(), AttentionTeamList.class, listener, errorListener, param);
    }

    protected static String GenURL() {
        return Constants.NetInterface.TIEBA_SERVER;
    }

    public static class PostParam extends ParamModel {
        public PostParam() {
            super("V2", "12-9");
        }

        public Params params = new Params();

        public static class Params {
            /**
             * Left null by the PostParam constructor, so the caller must set it.
             */
            public String sid;
        }
    }
}
