/*
 * Builds the sendZhGift mutation and wraps it in a request whose response type is SendGift; the
 * reply also carries soulGold.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.SendGift;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.utils.CommonUtils;

public class SendGiftRequest extends GraphqlRequestBase<SendGift, Void> {
    public SendGiftRequest(RequestHandler<SendGift> listener, String params) {
        super(1, GenURL(params), SendGift.class, listener, new Void[0]);
    }

    public static String sendGift(int toUid, long fromUid, int number, int giftId, int money) {
        // sign is the MD5 of Constants.SKEY, fromUid, toUid and money joined by "-". fromUid and
        // money appear only inside the signature and are not sent as arguments of their own.
        return "mutation {\n" + "  sendZhGift(\n" + "    token: \"" + CosApp.getToken() + "\"\n" + "    toUid: " + toUid + "\n" + "number: " + number + "\n giftId:" + giftId + "    sign: \"" + CommonUtils.getMD5(Constants.SKEY + "-" + fromUid + "-" + toUid + "-" + money) + "\") {\n" + "    status,msg, soulGold}}";
    }
}
