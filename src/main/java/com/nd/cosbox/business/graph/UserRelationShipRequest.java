/*
 * Builds the mutation that matches phone numbers to users and sends it as a request whose response
 * is parsed into UserRelationShip.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.UserRelationShip;

public class UserRelationShipRequest extends GraphqlRequestBase<UserRelationShip, Void> {

    public UserRelationShipRequest(RequestHandler<UserRelationShip> listener, String jsonParam) {
        super(1, GenURL(jsonParam),
                UserRelationShip.class, listener, new Void[0]);
    }

    /**
     * All phone numbers go in one quoted phones string. The # text inside the selection is a
     * GraphQL comment stating that status 0 means success. Matched users come back with uid, name,
     * avatar and telephone.
     */
    public static String UserRelationShip(String token, String phones) {
        return "mutation { \n" +
                "  usersRelationShip:usersRelationShip(\n" +
                "    token:\"" + token + "\"\n" +
                "    phones:\"" + phones + "\"\n" +
                "  ) {\n" +
                "    status  # 0 成功\n" +
                "    msg\n" +
                "    users{,uid,name,avatar,telephone\n" +
                "    }\n" +
                "  }\n" +
                "}";

    }
}
