/*
 * Posts a V1.2 area-change call whose body is the Gson JSON of the first ParamModel passed in, and
 * reads the reply as a ServerStatus.
 */
package com.nd.cosbox.business;

import com.google.gson.Gson;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.ServerStatus;
import com.nd.thirdlibs.ndvolley.Response;

/** 修改地区 **/
public class AreaModifyRequest extends
        GsonTiebaRequestBase<ServerStatus> {

    public AreaModifyRequest(Response.Listener<ServerStatus> listener,
            Response.ErrorListener errorListener, ParamModel params) {
        super(Method.POST, GenURL(), ServerStatus.class, listener, errorListener,
                params);
    }

    @Override
    protected String getRequestBody(ParamModel... params) {
        Gson gson = new Gson();
        // The constructor accepts any ParamModel, so the body is whatever that object serializes
        // to; PostParam is what supplies the area-change code.
        return gson.toJson(params[0]);
    }

    static public class PostParam extends ParamModel {

        public PostParam() {
            super("V1.2", ARequestList.V1_Qufu_Change);
        }
        
        /**
         * Its sid is read from the user held by CosApp when PostParam is built, not when the
         * request is sent.
         */
        public Params params = new Params();

        static public class Params {
            
            /**sid */
            public String sid = CosApp.getmTiebaUser().getSid();
            
            /**area id */
            public String areaId;
        }     
    }
}
