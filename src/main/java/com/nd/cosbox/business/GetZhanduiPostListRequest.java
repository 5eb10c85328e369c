/*
 * Pages through posts for a team uid, sending the session sid along with it, and parses the reply
 * as a DongTaiTiebaList for the listener.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.DongTaiTiebaList;
import com.nd.cosbox.common.Constants;
import com.nd.thirdlibs.ndvolley.Response;

public class GetZhanduiPostListRequest extends
        GsonTiebaRequestBase<DongTaiTiebaList> {

    public GetZhanduiPostListRequest(Response.Listener<DongTaiTiebaList> listener,
                                     Response.ErrorListener errorListener, PostParam param) {
        super(Method.POST, GenURL(), DongTaiTiebaList.class, listener, errorListener,
                param);
    }

    protected static String GenURL() {
        return Constants.NetInterface.TIEBA_SERVER;
    }

    public static class PostParam extends ParamModel {
        public PostParam() {
            super("V2", "12-2");
        }
        public Params params = new Params();

        public static class Params {
            /**
             * Only uid is numeric. sid, start and limit are strings with no defaults, so they are
             * null unless set, and no page size is assumed here.
             */
            public int uid;
            public String sid;
            public String start;
            public String limit;
        }
    }
}
