/*
 * Builds a GraphQL query for a user's glory entries, paged by offset and limit, and parses the
 * reply into GloryOfUserList. A caller builds the query text with getJsonParamMine and passes it
 * to the constructor, which hands the parsed result to the given RequestHandler.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.GloryOfUserList;

public class GloryOfUserRequest extends GraphqlRequestBase<GloryOfUserList, Void> {

    /**
     * The query text goes through the inherited GenURL, and the reply is parsed as GloryOfUserList
     * for the listener.
     */
    public GloryOfUserRequest(RequestHandler<GloryOfUserList> listener, String jsonParam) {
        super(1, GenURL(jsonParam), GloryOfUserList.class, listener);
    }

    /**
     * The three numbers are spliced in as bare literals, so mid=42, offset=0, limit=20 yields
     * gloryUsers(uid: 42, offset: 0, limit: 20). The nested user, unprofessionalGame and icon
     * blocks fetch the linked records in the same round trip.
     */
    public static String getJsonParamMine(long mid, int offset, int limit) {
        return "{\n" +
                "  gloryUsers(uid: " + mid + ", offset: " + offset + ", limit: " + limit + ") {\n" +
                "    id\n" +
                "    title\n" +
                "    rank\n" +
                "    good\n" +
                "    teamName\n" +
                "    teamLogo\n" +
                "    user {\n" +
                "      id\n" +
                "      name\n" +
                "    }\n" +
                "    uid\n" +
                "    unprofessionalGame {\n" +
                "      id\n" +
                "      title\n" +
                "    }\n" +
                "    dateTime\n" +
                "    sort\n" +
                "    icon {\n" +
                "      hash\n" +
                "      width\n" +
                "      height\n" +
                "      public_id\n" +
                "      originalname\n" +
                "      extension\n" +
                "      mimetype\n" +
                "      size\n" +
                "      url\n" +
                "      thumb_url\n" +
                "    }\n" +
                "    description\n" +
                "  }\n" +
                "}";
    }

}
