package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonDongtaiRequestBase;
import com.nd.cosbox.business.model.StoreAndDianzanModel;
import com.nd.cosbox.utils.CommonUtils;

/**
 * Sends method "0-15" with only the session id. The URL comes from the base class GenURL.
 */
public class GetDongtaiDandSRequest extends GsonDongtaiRequestBase<StoreAndDianzanModel, GetDongtaiDandSRequest.PostParam> {

    public GetDongtaiDandSRequest(RequestHandler<StoreAndDianzanModel> handler,PostParam params){
        super(Method.POST, GenURL(), StoreAndDianzanModel.class, handler,params);
    }

    public static class PostParam {
        public String method = "0-15";
        public System system = new System();
        public Params params = new Params();

        static public class Params {
            public String sid;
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
