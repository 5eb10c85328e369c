/*
 * Searches users by name with a paged POST request and parses the reply into TiebaUserList. It
 * swaps the base response Gson for one that reads Date fields through LongToDateAdapter. Callers
 * set the Params fields before the request is built.
 */
package com.nd.cosbox.business;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nd.cosbox.adapter.GsonAdapters;
import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.TiebaUserList;
import com.nd.thirdlibs.ndvolley.Response;

import java.util.Date;

public class SearchUserNameRequest extends GsonTiebaRequestBase<TiebaUserList>{
	public SearchUserNameRequest(Response.Listener<TiebaUserList> listener,
			Response.ErrorListener errorListener,
			PostParam params) {
		super(Method.POST, GenURL(),TiebaUserList.class, listener, errorListener, params);
		 
	}
	
	 @Override
	protected Gson getResponseGson() {
        // A new Gson is built on each call, and Date fields in the reply go through
        // LongToDateAdapter instead of Gson's default date handling.
        return new GsonBuilder().registerTypeAdapter(Date.class, new GsonAdapters.LongToDateAdapter()).
        	 create();
	 }
	
	 static public class PostParam extends ParamModel {

		    public Params params = new Params();

		    public PostParam() {
		        super("V1.2","17-3");
		    }


		    static public class Params {
		        public String sid;
		        public String username;
		        /**
		         * start and limit are 0 when left unset, since Java zero-initializes int fields.
		         */
		        public int start;
		        public int limit;
		    }
		}
	 
}
