/*
 * Posts a V2 call with code 1000-999 carrying a sid, a client id and a signature, and reads the
 * reply as a ServerStatus; it has no body override of its own.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.ServerStatus;
import com.nd.thirdlibs.ndvolley.Response;

public class BindAliasRequest extends GsonTiebaRequestBase<ServerStatus> {

    public BindAliasRequest(Response.Listener<ServerStatus> listener,
            Response.ErrorListener errorListener, ParamModel postParams) {
        super(Method.POST, GenURL(), ServerStatus.class, listener,
                errorListener, postParams);
    }

    static public class PostParam extends ParamModel {

        public PostParam() {
            super("V2", "1000-999");
        }

        public Params params = new Params();
        
        static public class Params extends ParamModel {
            public String sid;
            public String clientid;
            public String signature;
        }
    }
    
    /**
     * Public, static and not final, so any code may replace it and every reader then sees the new
     * value.
     */
    public static String key = "YOUR_SIGNATURE_KEY";

}
