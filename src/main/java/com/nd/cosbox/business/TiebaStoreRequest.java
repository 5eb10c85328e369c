/*
 * Loads a page of the user's favorites into MyStoreList with a POST request. Params default to
 * start 0 and a limit of PAGE_SIZE, which is 20, so the first page needs only sid. The caller
 * raises start to go further.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.MyStoreList;
import com.nd.thirdlibs.ndvolley.Response;

/**
 * 我的贴吧收藏列表请求
 */

public class TiebaStoreRequest extends GsonTiebaRequestBase<MyStoreList> {

    public static final int PAGE_SIZE = 20;

    public TiebaStoreRequest(Response.Listener<MyStoreList> listener,
            Response.ErrorListener errorListener, PostParam params) {
        super(Method.POST, GenURL(), MyStoreList.class, listener, errorListener,
                params);
        
    }

    static public class PostParam extends ParamModel {

        public Params params = new Params();

        public PostParam () {
            super("V1.2","7-4");
        }


        static public class Params {
            public String sid;
            public int start;
            public int limit = PAGE_SIZE;
        }
    }
}
