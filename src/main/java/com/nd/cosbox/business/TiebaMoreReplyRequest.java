/*
 * Fetches further replies under one post of a thread and parses them into TiebaReplyList, reading
 * Date fields through LongToDateAdapter. Paging uses start and limit in the params.
 */
package com.nd.cosbox.business;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nd.cosbox.adapter.GsonAdapters;
import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.TiebaReplyList;
import com.nd.thirdlibs.ndvolley.Response;

import java.util.Date;

/**
 * 回复列表信息请求
 * 
 */

public class TiebaMoreReplyRequest extends GsonTiebaRequestBase<TiebaReplyList>{


	public TiebaMoreReplyRequest(Response.Listener<TiebaReplyList> listener,
			Response.ErrorListener errorListener,
			PostParam params) {
		super(Method.POST, GenURL(),TiebaReplyList.class, listener, errorListener,params);

	}

	 @Override
	protected Gson getResponseGson() {
        return new GsonBuilder().registerTypeAdapter(Date.class, new GsonAdapters.LongToDateAdapter()).
        	 create();
	 }


	static public class PostParam extends ParamModel {

		public Params params = new Params();

        public PostParam() {
            super("V1.2","5-4");
        }

        static public class Params {
            public String tid;
            public String pid;

            /**
             * A fresh PostParam starts at 0 with a limit of 20. The caller moves start forward
             * between calls to page through the replies.
             */
            public int start = 0; 
            public int limit=20;
            
        }
    }

}
