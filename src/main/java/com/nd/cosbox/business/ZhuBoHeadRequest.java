/*
 * Requests one ZhuBoModel. The PostParam body holds only sid, and the reply is read into
 * ZhuBoModel through GsonTiebaRequestBase.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.ZhuBoModel;
import com.nd.thirdlibs.ndvolley.Response;

public class ZhuBoHeadRequest extends GsonTiebaRequestBase<ZhuBoModel>
{
    public ZhuBoHeadRequest(Response.Listener<ZhuBoModel> listener, Response.ErrorListener errorListener, PostParam params)
    {
        super(1, GenURL(), ZhuBoModel.class, listener, errorListener, params);
    }

    public static class PostParam extends ParamModel
    {
        public Params params;

        public PostParam()
        {
            // Passes "V2" and this request's own second string to ParamModel. Params is created
            // here, so sid can be assigned directly.
            super("V2", "0-12");
            params = new Params();
        }

        public static class Params
        {
            public String sid;
        }
    }
}
