/*
 * Sends a login request built from the app-wide current Tieba user and token, and resends it from
 * its own response handler while a counter stays under four. login stores the user and queue so
 * the nested handler can call login again. loginTimes is state shared across those calls, and
 * nothing here resets it, so one instance allows a bounded number of attempts.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.User4Game;
import com.nd.cosbox.business.model.TiebaUser;
import com.nd.cosbox.utils.StringEscapeUtils;
import com.nd.thirdlibs.ndvolley.RequestQueue;
import com.nd.thirdlibs.ndvolley.VolleyError;

public class GraphqlUserLoginSync {

    /**
     * Counts attempts; a retry is sent only while this is below 4.
     */
    int loginTimes = 0;
    TiebaUser mUser;
    RequestQueue mRequestQuee;
    public void login(TiebaUser user, RequestQueue requestQuee) {
        mUser = user;
        mRequestQuee = requestQuee;
        // The request fields are read from CosApp's current user, not from the user argument. The
        // name is escaped first so quotes in it cannot break the query string.
        String name =  CosApp.getmTiebaUser().getUserName();
        name = StringEscapeUtils.escapeString(name);
        UserRequest loginRequest = new UserRequest(new HandlerUploadUserInfoRequest(), UserRequest.getJsonParamLogin(CosApp.getmTiebaUser().getSid(), name, CosApp.getmTiebaUser().getPhotoUrl(), CosApp.getToken(), CosApp.getmTiebaUser().getOpenid()));
        mRequestQuee.add(loginRequest);
    }

    class HandlerUploadUserInfoRequest implements RequestHandler<User4Game> {

        @Override
        public void onResponse(User4Game response) {
            // Either status leads to the same step: count the attempt and, while under four, log
            // in again.
            if (response.getStatus() == 0) {
                loginTimes++;
                if(loginTimes < 4) {
                    login(mUser, mRequestQuee);
                }
            } else {
                loginTimes++;
                if(loginTimes < 4) {
                    login(mUser, mRequestQuee);
                }
            }

        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // On an error, the check runs before the increment, so the value compared here is one
            // lower than on the response path.
            if(loginTimes < 4) {
                login(mUser, mRequestQuee);
            }
            loginTimes++;
        }
    }
}
