/*
 * Requests one page of ZhuBoList using sid, start and limit. limit defaults to PAGE_SIZE, so
 * callers usually set only sid and start.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.ZhuBoList;
import com.nd.thirdlibs.ndvolley.Response;

public class ZhuBoListRequest extends GsonTiebaRequestBase<ZhuBoList>
{
    /**
     * This is also the default limit of every new Params, so changing it changes the page size
     * sent.
     */
    public static final int PAGE_SIZE = 20;

    public ZhuBoListRequest(Response.Listener<ZhuBoList> listener, Response.ErrorListener errorListener, PostParam params)
    {
        super(1, GenURL(), ZhuBoList.class, listener, errorListener, params);
    }

    public static class PostParam extends ParamModel
    {
        public Params params;

        public PostParam()
        {
            super("V2", "0-11");
            params = new Params();
        }

        public static class Params
        {
            public String sid;
            public int start;
            public int limit = PAGE_SIZE;
        }
    }
}
