/*
 * Sends a gift by posting the giver's sid, the recipient uid, the gift id and count, a type, a
 * signature and coordinates. The parsed JifenStatus is reported through a single RequestHandler.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonDongtaiRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.model.JifenStatus;

/**
 * Des:赠送礼物
 */
public class GiftSendRequest
        extends GsonDongtaiRequestBase<JifenStatus> {

    public GiftSendRequest(RequestHandler<JifenStatus> listener, PostParam param) {
        super(Method.POST, GenURL(), JifenStatus.class, listener, param);
    }

    public static class PostParam extends ParamModel {
        public PostParam() {
            super("V2", "7-1");
        }

        public Params params = new Params();

        public static class Params {
            public String sid;
            /**
             * The ids, count and type are ints that default to 0, while the signature and
             * coordinates are strings left null unless set.
             */
            public int to_uid;
            public int gift_id;
            public int gift_num;
            public int type;
            public String signature;
            public String latitude;
            public String longitude;
        }
    }

}
