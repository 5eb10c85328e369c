package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonDongtaiRequestBase;
import com.nd.cosbox.business.model.DongtaiStoreList;
import com.nd.cosbox.utils.CommonUtils;

/**
 * Method "4-3" request. Unlike the tieba requests, limit, start and order are sent as numbers.
 */
public class GetDongtaiStoreListRequest extends GsonDongtaiRequestBase<DongtaiStoreList, GetDongtaiStoreListRequest.PostParam> {

    public GetDongtaiStoreListRequest(RequestHandler<DongtaiStoreList> listener, PostParam params){
        super(Method.POST, GenURL(), DongtaiStoreList.class, listener,params);
    }

    public static class PostParam {
        public String method = "4-3";
        public System system = new System();
        public Params params = new Params();

        static public class Params {
            public String sid;
            public int limit;
            public int start;
            public int order;
        }
        static public class System {
            public String version = "V2";
            public String from = "android";
            /**
             * Time is fixed when the object is built, and sign is derived from it.
             */
            public String time = CommonUtils.getUnixTime();
            public String sign = CommonUtils.getSign(time);
        }
    }
}
