/*
 * Requests a page of comments on a thread, each with a first slice of its replies, and parses the
 * result into TiebaCommentList. The constructor takes PostParam as varargs and passes the array on
 * to the base unchanged.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.TiebaCommentList;
import com.nd.thirdlibs.ndvolley.Response;

/**
 * 评论、回复列表
 * 
 */

public class TiebaCommentListRequest extends GsonTiebaRequestBase<TiebaCommentList> {

	/**
	 * Holds the same value as the default limit of 20 below, but Params does not read it.
	 */
	public static final int PAGE_SIZE = 20;
	public static final int REPLY_SIZE = 5;

	public TiebaCommentListRequest(
			Response.Listener<TiebaCommentList> listener,
			Response.ErrorListener errorListener, PostParam... params) {
		super(Method.POST, GenURL(), TiebaCommentList.class, listener,
				errorListener, params);

	}


	static public class PostParam extends ParamModel {

		public Params params = new Params();

        public PostParam() {
            super("V1.2","5-1");
        }


        static public class Params {
            public int start = 0;
            public int limit = 20;
            public String tid;
            public int order;

            public int onlyHost = 0;				//只看楼主
            
            public int replyPostStart = 0; 
            /**
             * With the defaults, a fresh PostParam asks for 5 replies per comment, starting at
             * replyPostStart 0.
             */
            public int replyPostLimit=REPLY_SIZE;
            
        }
    }
}
