/*
 * Builds a POST request to the URL from GenURL, whose reply is parsed into a GuessLogList for the
 * given handler; PostParam holds the request values.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonDongtaiRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.GuessLogList;

public class GetGuessLogListRequest extends GsonDongtaiRequestBase<GuessLogList> {

    public GetGuessLogListRequest(RequestHandler<GuessLogList> requesthandler, PostParam postParam) {
        super(Method.POST, GenURL(), GuessLogList.class, requesthandler, postParam);
    }



    public static class PostParam extends ParamModel {
        public PostParam() {
            // Every PostParam hands the same two fixed strings to ParamModel.
            super("V2", "0-13");
        }

        /**
         * Each PostParam creates its own Params, which callers fill in before building the
         * request.
         */
        public Params params = new Params();

        public static class Params {
            public int refid;
            public int start;
            public int limit;
            public String sid;
        }

    }
}
