/*
 * Fetches a page of teams as a TeamList by posting paging and ordering fields to the tieba server,
 * with results going to the listener and failures to the error listener.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.TeamList;
import com.nd.cosbox.common.Constants;
import com.nd.thirdlibs.ndvolley.Response;

public class GetTeamListRequest extends
        GsonTiebaRequestBase<TeamList> {

    public GetTeamListRequest(Response.Listener<TeamList> listener,
                              Response.ErrorListener errorListener, PostParam param) {
        super(Method.POST, GenURL(), TeamList.class, listener, errorListener, param);
    }

    protected static String GenURL() {
        return Constants.NetInterface.TIEBA_SERVER;
    }

    public static class PostParam extends ParamModel {
        public PostParam() {
            super("V2", "12-1");
        }

        public Params params = new Params();

        public static class Params {
            /**
             * By default the first ten entries are requested: start "0" with limit "10". The
             * paging values are sent as strings, not numbers.
             */
            public String start = "0";
            public String limit = "10";
            /**
             * Sent as a number that defaults to 1, unlike the string paging fields.
             */
            public int order = 1;
        }
    }
}
