/*
 * Builds a signUpState mutation for a token and an unprofessional game id, and sends it with
 * SignUpState as the response type, asking only for status and msg.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.SignUpState;

public class SignUpStateRequest extends GraphqlRequestBase<SignUpState, Void> {
    public SignUpStateRequest(RequestHandler<SignUpState> listener, String params) {
        super(1, GenURL(params), SignUpState.class, listener, new Void[0]);
    }

    public static String signUpState(String token, String gameId) {
        return "mutation {\n" + " signUpState:signUpState(  token:\"" + token + "\"" + "  unprofessionalGame:\"" + gameId + "\"" + "){ status,msg}}";
    }
}
