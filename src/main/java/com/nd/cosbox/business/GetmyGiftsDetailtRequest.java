/*
 * Builds the gift-detail request whose reply is parsed into a RankGiftList and handed to a
 * RequestHandler. The caller fills PostParam.params with sid, start, limit and type, and passes it
 * to the constructor.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonDongtaiRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.RankGiftList;

/**
 * 我的礼物详情
 */
public class GetmyGiftsDetailtRequest extends GsonDongtaiRequestBase<RankGiftList> {

    public GetmyGiftsDetailtRequest(RequestHandler<RankGiftList> listener, PostParam params) {
        super(1, GenURL(), RankGiftList.class, listener, params);
    }

    public static class PostParam extends ParamModel {
        public PostParam() {
            // The "V2" and "7-4" values go to ParamModel once for every PostParam. Only the nested
            // params object is left for callers to fill.
            super("V2", "7-4");
        }

        public Params params = new Params();

        public static class Params {
            public String sid;
            public int start;
            public int limit;
            public int type;
        }
    }
}
