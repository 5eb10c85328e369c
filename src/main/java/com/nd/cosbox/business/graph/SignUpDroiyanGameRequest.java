/*
 * Builds the signUpDroiyanGame mutation that registers a player for an unprofessional game, and
 * sends it with SignUpDroiyanGame as the response type.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.SignUpDroiyanGame;
import com.nd.cosbox.business.model.RoleArea;

public class SignUpDroiyanGameRequest extends GraphqlRequestBase<SignUpDroiyanGame, Void> {
    public SignUpDroiyanGameRequest(RequestHandler<SignUpDroiyanGame> listener, String params) {
        super(1, GenURL(params), SignUpDroiyanGame.class, listener, new Void[0]);
    }

    public static String signUpDroiyanGame(String token, String gameId, RoleArea roleArea, int score, String gameName, String phone, String qq) {
        // section and roleId come from roleArea's area and role ids, so roleArea must not be null.
        // score and both ids go in unquoted, while gameName, phone and qq are quoted.
        return "mutation { signUpDroiyanGame:signUpDroiyanGame(  " + "token:\"" + token + "\"" + "  unprofessionalGame:\"" + gameId + "\"" + "  section:" + roleArea.getArea_id() + "  roleId:" + roleArea.getRole_id() + "  score:" + score + "  gameName:\"" + gameName + "\"" + "  phone:\"" + phone + "\"" + "  qq:\"" + qq + "\"" + "){\n" + "  status\n" + "  msg\n" + "}\n" + "}";
    }
}
