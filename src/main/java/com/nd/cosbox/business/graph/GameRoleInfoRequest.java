/*
 * Looks up a player's in-game role by area and role id, and decodes the status, message, score and
 * game name into RoleInfo through a POST request.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.RoleInfo;
import com.nd.cosbox.business.model.RoleArea;
import com.nd.thirdlibs.ndvolley.Request;

public class GameRoleInfoRequest extends GraphqlRequestBase<RoleInfo, Void> {
    public GameRoleInfoRequest(RequestHandler<RoleInfo> listener, String param) {
        super(Request.Method.POST, GenURL(param), RoleInfo.class, listener);
    }

    /**
     * Both values from roleArea are appended without quotes, so the server receives them as bare
     * literals. A null roleArea throws NullPointerException before any request exists.
     */
    public static String getGameRoleInfo(RoleArea roleArea) {
        return "{ \n" +
                "  gameRoleInfo(\n" +
                "    section:" + roleArea.getArea_id() + "\n" +
                "roleId:" + roleArea.getRole_id()+
                "){    status,msg,score,gameName  }}";
    }
}
