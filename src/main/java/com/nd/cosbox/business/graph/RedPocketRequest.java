/*
 * Builds GraphQL mutations and a query for red packets: sending one, receiving one and looking one
 * up by its md5. Sending needs a token and a signature that are tied together. getToken derives
 * the token from the sender's uid, getTimeFromToken decodes it to recover the time suffix, and
 * getMd5 hashes the uids, the amount and that time. Requests carry RedPacketList as their response
 * type.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.RedPacketList;
import com.nd.cosbox.utils.CyptoUtils;
import com.nd.cosbox.utils.StringUtils;
import com.tencent.msdk.tools.MD5Util;

public class RedPocketRequest extends GraphqlRequestBase<RedPacketList, Void> {
    public RedPocketRequest(RequestHandler<RedPacketList> listener, String params) {
        super(1, GenURL(params), RedPacketList.class, listener, new Void[0]);
    }

    /**
     * Returns null without encoding when StringUtils.isNullEmpty flags the uid, so the later steps
     * then see a null token.
     */
    public static String getToken(String uid) {
        String token = null;
        if (!StringUtils.isNullEmpty(uid)) {
            token = CyptoUtils.encodeKey(uid);
        }
        return token;
    }

    // The decoded token ends with "_<time>"; returns that time part.
    public static String getTimeFromToken(String token) {
        String time = null;
        // Any failure while decoding or slicing is swallowed and yields null. A decoded string
        // without "_" makes lastIndexOf return -1, so the whole string is returned.
        try {
            String tmpstr = CyptoUtils.decode("YOUR_TOKEN_KEY", token);
            time = tmpstr.substring(tmpstr.lastIndexOf("_") + 1, tmpstr.length());
        } catch (Exception e) {
        }
        return time;
    }

    public static String getMd5(String fromUid, String toUId, int money, String token) {
        // With fromUid "10", toUid "20", money 5 and time "123", the hashed text is "10#20#5#123".
        // A null time is concatenated as "null".
        String md5_str = MD5Util.encode2HexStr((fromUid + "#" + toUId + "#" + money + "#" + getTimeFromToken(token)).getBytes());
        if (md5_str != null) {
            return md5_str.toLowerCase();
        }
        return md5_str;
    }

    public static String sendRed(String fromUid, String toUid, String msg, int money) {
        // The token must be made first, because getMd5 computes the signature from the time inside
        // this same token.
        String token = getToken(fromUid);
        return "mutation {\n" + "  SendRedPacket(token: \"" + token + "\", toUid: " + toUid + ", message: \"" + msg + "\", md5: \"" + getMd5(fromUid, toUid, money, token) + "\", money: " + money + ") {\n" + "    status, msg\n" + "  }\n" + "}\n";
    }

    public static String sendRed(String token, String toUid, String msg, int money, String md5) {
        return "mutation {\n" + "  SendRedPacket(token: \"" + token + "\", toUid: " + toUid + ", message: \"" + msg + "\", md5: \"" + md5 + "\", money: " + money + ") {\n" + "    status, msg\n" + "  }\n" + "}\n";
    }

    /**
     * Unlike sendRed, this takes the token from CosApp.getToken() rather than deriving it from a
     * uid.
     */
    public static String receiveRed(String md5) {
        return "mutation {\n" + "  ReceiveRedPacket(token: \"" + CosApp.getToken() + "\", md5: \"" + md5 + "\") {\n" + "    status,msg\n" + "  }\n" + "}\n";
    }

    public static String redInfo(String md5) {
        return "{  redPacket(md5: \"" + md5 + "\") {\n" + "    id,fromUser {uid, name, avatar},toUser {uid, name, avatar}, fromUid,toUid, dateTime, message, md5,collectMoney,payMoney,status\n" + "  } }\n";
    }
}
