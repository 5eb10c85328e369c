/*
 * Reads and changes the user's blacklist through GraphQL, parsing replies into BlockList. The
 * constructor builds its URL with GenBlockURL, not GenURL, so these queries go to the endpoint
 * that helper produces.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.BlockList;

public class BlockUserRequest extends GraphqlRequestBase<BlockList, Void> {
    public BlockUserRequest(RequestHandler<BlockList> listener, String jsonParam) {
        super(1, GenBlockURL(jsonParam)
                , BlockList.class, listener, new Void[0]);
    }

    //获取黑名单列表
    public static String getStringBlockUserList(String token) {

        return "{blacklist(token:\""+token+"\") {\n" +
                "  uid,\n" +
                "  blockedUid\n" +
                "}}";
    }


    /**
     * Narrows the list to one blocked user; uid goes in without quotes, so it must be numeric text
     * such as 42.
     */
    public static String getStringBlockUserList(String token, String uid) {

        return "{blacklist(token:\""+token+"\", blockedUid:"+uid+") {\n" +
                "  uid,\n" +
                "  blockedUid\n" +
                "}}";
    }


    //加入黑名单
    public static String getStringBlockUser(String token, String blockedUid) {

        // blockedUid is a String but is written without quotes, so 42 gives blockedUid: 42, and
        // the value must be numeric text.
        return "mutation RootMutationType {\n" +
                "  blockUser(token: \"" + token + "\", blockedUid: " + blockedUid + ") {\n" +
                "    status, msg\n" +
                "  }\n" +
                "}\n";

    }

    //移出黑名单
    public static String getStringUnblockUser(String token, String unblockUid) {
        // Same shape as blockUser, with unblockUid also written without quotes.
        return "mutation RootMutationType {\n" +
                "  unblockUser(token: \"" + token + "\", unblockUid: " + unblockUid + ") {\n" +
                "    status, msg\n" +
                "  }\n" +
                "}\n";
    }
}
