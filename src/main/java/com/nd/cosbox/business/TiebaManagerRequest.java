/*
 * Sends a thread management action, which the class comment says covers pinning and marking as
 * featured, as a POST request. The reply is parsed into TiebaServerStatus, with Date fields read
 * through LongToDateAdapter.
 */
package com.nd.cosbox.business;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nd.cosbox.adapter.GsonAdapters;
import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.TiebaServerStatus;
import com.nd.thirdlibs.ndvolley.Response;

import java.util.Date;

/**
 * 该请求包括 加精和置顶
 * 
 */

public class TiebaManagerRequest extends GsonTiebaRequestBase<TiebaServerStatus>{
	
	public TiebaManagerRequest(Response.Listener<TiebaServerStatus> listener, Response.ErrorListener errorListener,
			PostParam params) {
		super(Method.POST, GenURL(), TiebaServerStatus.class, listener, errorListener, params);
	}

	 @Override
	protected Gson getResponseGson() {
        return new GsonBuilder().registerTypeAdapter(Date.class, new GsonAdapters.LongToDateAdapter()).
        	 create();
	 }
	
	/**
	 * 置顶
	 */
	public static final String TOP_METHOD = "6-1";
	
	/**
	 * 加精
	 */
	public static final String DISGEST_METHOD = "6-3";


	static public class PostParam extends ParamModel {

		public Params params = new Params();

        public PostParam() {
            // The constructor passes the same string that TOP_METHOD holds. Nothing in this class
            // passes DISGEST_METHOD to ParamModel.
            super("V1.2","6-1");
        }


        static public class Params {
            public String tid;
            public String sid;
            public int fid;			//贴吧id
            /**
             * A String set by the caller and sent as is.
             */
            public String type;
        }
    }
}
