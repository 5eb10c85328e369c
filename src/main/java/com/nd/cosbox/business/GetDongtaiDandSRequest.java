/*
 * Posts version "V2" and method "0-15" with a single sid through GsonDongtaiRequestBase and maps
 * the reply into StoreAndDianzanModel. The caller sets params.sid on a new PostParam before
 * passing it to the constructor.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonDongtaiRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.StoreAndDianzanModel;

public class GetDongtaiDandSRequest extends GsonDongtaiRequestBase<StoreAndDianzanModel> {

    public GetDongtaiDandSRequest(RequestHandler<StoreAndDianzanModel> handler,PostParam params){
        super(Method.POST, GenURL(), StoreAndDianzanModel.class, handler,params);
    }

    public static class PostParam extends ParamModel {
        public PostParam() {
            // The version and the operation code are given to ParamModel; only params is added
            // here.
            super("V2", "0-15");
        }

        public Params params = new Params();

        static public class Params {
            public String sid;
        }
    }
}
