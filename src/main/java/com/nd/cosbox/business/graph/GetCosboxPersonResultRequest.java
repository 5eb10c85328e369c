/*
 * Builds user-search queries keyed by a text key and decodes the POST response into UserList.
 * Every builder runs the key through escapeString before placing it in quotes, so a quote in
 * user-typed text cannot end the string early. The three builders differ only in which user fields
 * they request.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.UserList;
import com.nd.thirdlibs.ndvolley.Request;

public class GetCosboxPersonResultRequest extends GraphqlRequestBase<UserList, Void> {
    public GetCosboxPersonResultRequest(RequestHandler handler, String params) {
        super(Request.Method.POST, GenURL(params), UserList.class, handler);
    }

    /**
     * Returns only uid, name and avatar; offset and limit go in as bare integers.
     */
    public static String getResult(String key, int offset, int limit) {
        String json = "{\n" +
                "  users(key: \"" + escapeString(key) + "\", offset: " + offset + ", limit:" + limit + ") {\n" +
                "uid,name,avatar" +
                "}\n" +
                "}";
        return json;
    }

    /**
     * Asks for profile, location, earnings, team and the user's attended unprofessional games, far
     * more than getResult requests.
     */
    public static String getNearPlayerResult(String key, int offset, int limit) {
        String json = "{users(key: \"" + escapeString(key) + "\", offset: " + offset + ", limit:" + limit + ") {\n" +
                "    id, token,uid,openid,name,latitude,longitude, sex,avatar,location,earning\n" +
                "    account, rateOfReturn,signature,section,latestLoginTime\n" +
                "    team {id,name,status}\n" +
                "  attendingUnprofessionalGame {\n" +
                "      id,user {id}\n" +
                "      team {members{id},name,id}\n" +
                "      UnprofessionalGame {id,title}\n" +
                "    }\n" +
                " }}";
        return json;
    }

    /**
     * Adds duel counts and isAdmin to the basic uid, name and avatar.
     */
    public static String getSearchNearPlayerResult(String key, int offset, int limit) {
        String json = "{users(key: \"" + escapeString(key) + "\", offset: " + offset + ", limit:" + limit + ") {\n" +
                "uid,name,avatar,duelTime,duelWinTime,isAdmin }}";
        return json;
    }

    private static String escapeString(String value) {
        if (value == null) {
            // A null key becomes the four letters null. Because callers wrap the result in quotes,
            // the server sees the string "null", not a GraphQL null.
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Quote and backslash get a backslash prefix, so a"b becomes a\"b.
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == 0x7f) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
