/*
 * Pages through the members of a team, identified by its numeric uid. It posts to the tieba server
 * and parses the reply as a ZhanduiMemList.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.ZhanduiMemList;
import com.nd.cosbox.common.Constants;
import com.nd.thirdlibs.ndvolley.Response;

public class GetZhanduiMembersRequest extends
        GsonTiebaRequestBase<ZhanduiMemList> {

    public GetZhanduiMembersRequest(Response.Listener<ZhanduiMemList> listener,
                                    Response.ErrorListener errorListener, PostParam param) {
        super(Method.POST, GenURL(), ZhanduiMemList.class, listener, errorListener, param);
    }

    protected static String GenURL() {
        return Constants.NetInterface.TIEBA_SERVER;
    }

    public static class PostParam extends ParamModel {
        public PostParam() {
            super("V2", "12-4");
        }

        public Params params = new Params();

        public static class Params {
            /**
             * An int that defaults to 0 when the caller does not set it.
             */
            public int uid;
            /**
             * By default the first page of ten is requested. Because start and limit are strings,
             * the next page is start "10" with limit "10".
             */
            public String start = "0";
            public String limit = "10";
        }
    }
}
