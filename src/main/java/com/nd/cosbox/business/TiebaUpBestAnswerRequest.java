/*
 * Sends a request whose JSON body is built from a PostParam and whose reply is read into a
 * ServerStatus. Callers fill params with sid, fid, tid and pid before passing the PostParam to the
 * constructor.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.ServerStatus;
import com.nd.thirdlibs.ndvolley.Response;

public class TiebaUpBestAnswerRequest extends GsonTiebaRequestBase<ServerStatus>
{
    public TiebaUpBestAnswerRequest(Response.Listener<ServerStatus> listener, Response.ErrorListener errorListener, PostParam params)
    {
        super(1, GenURL(), ServerStatus.class, listener, errorListener, params);
    }

    public static class PostParam extends ParamModel
    {
        public Params params;

        public PostParam()
        {
            // The two strings go to ParamModel unchanged. Params is created here, so callers can
            // assign its fields directly; any field left unset stays null.
            super("V1.2", "24-1");
            params = new Params();
        }

        public static class Params
        {
            public String sid;
            public String fid;
            public String tid;
            public String pid;
        }
    }
}
