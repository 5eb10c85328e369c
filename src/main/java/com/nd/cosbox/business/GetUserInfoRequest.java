/*
 * Fetches a user profile as a TiebaUser. The constructor accepts any ParamModel, and the nested
 * PostParam prefills the sid of the user that CosApp holds. The URL comes from the base class's
 * GenURL().
 */
package com.nd.cosbox.business;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.TiebaUser;
import com.nd.thirdlibs.ndvolley.Response;

public class GetUserInfoRequest extends GsonTiebaRequestBase<TiebaUser> {

    public GetUserInfoRequest(Response.Listener<TiebaUser> listener,
                              Response.ErrorListener errorListener, ParamModel param) {
        super(Method.POST, GenURL(), TiebaUser.class, listener, errorListener, param);
    }

    public static class PostParam extends ParamModel {
        public PostParam() {
            super("V1.2", "1-4");
        }

        public Params params = new Params();

        public static class Params {
            /**
             * Read once when Params is built, so a PostParam created before the app's user changes
             * keeps the old sid.
             */
            public String sid = CosApp.getmTiebaUser()
                    .getSid();
        }
    }

}
