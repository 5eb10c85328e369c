/*
 * Requests a page of matches from the tieba server, parsed as a MatchList. The caller fills start
 * and limit, and order defaults to 0.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.graph.model.MatchList;
import com.nd.cosbox.common.Constants;
import com.nd.thirdlibs.ndvolley.Response;

public class GetTodayMatchListRequest extends
        GsonTiebaRequestBase<MatchList> {

    public GetTodayMatchListRequest(Response.Listener<MatchList> listener,
                                    Response.ErrorListener errorListener, PostParam param) {
        super(Method.POST, GenURL(), MatchList.class, listener, errorListener, param);
    }

    protected static String GenURL() {
        return Constants.NetInterface.TIEBA_SERVER;
    }

    public static class PostParam extends ParamModel {
        public PostParam() {
            super("V2", "12-7");
        }

        public Params params = new Params();

        public static class Params {
            /**
             * Defaults to 0, while the team list request defaults its order to 1.
             */
            public int order = 0;
            /**
             * The paging values are strings with no default, unlike the "0" and "10" defaults in
             * the team list request.
             */
            public String limit;
            public String start;
        }
    }
}
