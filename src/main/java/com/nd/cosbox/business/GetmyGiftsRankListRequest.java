/*
 * Fetches a ranking page parsed as a PersonCharmList. type, uid, city and sid are strings, while
 * limit and start are ints, so unset paging fields go out as 0.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.PersonCharmList;
import com.nd.thirdlibs.ndvolley.Response;

/**
 * Des:收到的礼物排行榜数据获取
 */
public class GetmyGiftsRankListRequest extends
        GsonTiebaRequestBase<PersonCharmList> {

    public GetmyGiftsRankListRequest(Response.Listener<PersonCharmList> listener,
                                     Response.ErrorListener errorListener, PostParam param) {
        // No GenURL is declared in this class, so the inherited one supplies the address.
        super(Method.POST, GenURL(), PersonCharmList.class, listener, errorListener,
                param);
    }


    public static class PostParam extends ParamModel {
        public PostParam() {
            super("V2", "7-3");
        }

        public Params params = new Params();

        public static class Params {
            public String type;
            /**
             * Both paging ints default to 0, so a limit of 0 is sent unless the caller fills it.
             */
            public int limit;// 每页拉取数量
            public int start;// 排行位置
            public String uid;// 用户uid
            public String city; //当前的城市
            public String sid;
        }
    }
}
