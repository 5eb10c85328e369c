/*
 * Searches players of a game section by key and decodes the POST response into UserOfGameList.
 * getGameResult escapes the key with its own private escapeString, which behaves exactly like the
 * one in GetCosboxPersonResultRequest. A change to either copy must be made to the other to keep
 * escaping consistent.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.UserOfGameList;
import com.nd.thirdlibs.ndvolley.Request;

public class GetGamePersonResultRequest extends GraphqlRequestBase<UserOfGameList, Void> {

    public GetGamePersonResultRequest(RequestHandler handler, String params) {
        super(Request.Method.POST, GenURL(params), UserOfGameList.class, handler);
    }


    /**
     * gameSection, offset and limit are bare integers. The nested user selection starts with a
     * comma, which GraphQL treats as insignificant.
     */
    public static String getGameResult(String key, int gameSection, int offset, int limit) {
        String json = "{\n" +
                "  usersOfGame(key: \"" + escapeString(key) + "\", gameSection: " + gameSection + ", offset: " + offset + ", limit:" + limit + ") {\n" +
                "    gameName,roleId,uid,section,score\n" +
                "    user {\n" +
                ",id, name,uid}\n" +
                "    gameMode\n" +
                "  }\n" +
                "}\n";
        return json;
    }

    private static String escapeString(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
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
