package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonDongtaiRequestBase;
import com.nd.cosbox.business.model.RankGiftList;
import com.nd.cosbox.utils.CommonUtils;

/**
 * 我的礼物详情
 */
public class GetmyGiftsDetailtRequest extends GsonDongtaiRequestBase<RankGiftList, GetmyGiftsDetailtRequest.PostParam> {

    /**
     * Method 1 is POST in Volley's numbering; the body is built from params by the base class.
     */
    public GetmyGiftsDetailtRequest(RequestHandler<RankGiftList> listener, PostParam params) {
        super(1, GenURL(), RankGiftList.class, listener, params);
    }

    public static class PostParam {
        public String method = "7-4";
        public System system = new System();
        public Params params = new Params();

        /**
         * Time and sign are fixed when the PostParam is built, so reusing one object resends the
         * same pair.
         */
        public static class System {
            public String version = "V2";
            public String from = "android";
            public String time = CommonUtils.getUnixTime();
            public String sign = CommonUtils.getSign(time);
        }

        /**
         * Start and limit page the list; unset ints are sent as 0.
         */
        public static class Params {
            public String sid;
            public int start;
            public int limit;
            public int type;
        }
    }
}
