/*
 * Posts version "V2" and method "4-3" with sid and the list window start, limit and order through
 * GsonDongtaiRequestBase, and maps the reply into DongtaiStoreList. The caller fills params on a
 * new PostParam and hands it to the constructor.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonDongtaiRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.DongtaiStoreList;

public class GetDongtaiStoreListRequest extends GsonDongtaiRequestBase<DongtaiStoreList> {

    public GetDongtaiStoreListRequest(RequestHandler<DongtaiStoreList> listener, PostParam params){
        super(Method.POST, GenURL(), DongtaiStoreList.class, listener,params);
    }

    public static class PostParam extends ParamModel {
        public PostParam() {
            super("V2", "4-3");
        }

        public Params params = new Params();

        /**
         * limit, start and order are ints here, unlike the String start and limit of the tieba
         * list requests.
         */
        static public class Params {
            public String sid;
            public int limit;
            public int start;
            public int order;
        }
    }
}
