/*
 * Fetches a slice of the replies under one post of a thread and parses it into CommentListModel,
 * reading Date fields through LongToDateAdapter. Paging is driven only by replyPostStart and
 * replyPostLimit in the params.
 */
package com.nd.cosbox.business;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nd.cosbox.adapter.GsonAdapters;
import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.CommentListModel;
import com.nd.thirdlibs.ndvolley.Response;

import java.util.Date;

/**
 * 评论回复列表
 * 
 */

public class TiebaDetailReplyRequest extends GsonTiebaRequestBase<CommentListModel> {

    /**
     * Not applied to the params. replyPostLimit has no default and stays 0 unless the caller sets
     * it, for example to PAGE_SIZE.
     */
    public static final int PAGE_SIZE = 20;

    public TiebaDetailReplyRequest(Response.Listener<CommentListModel> listener,
            Response.ErrorListener errorListener, PostParam params) {
        super(Method.POST, GenURL(), CommentListModel.class, listener, errorListener,
                params);

    }

    @Override
    protected Gson getResponseGson() {
        return new GsonBuilder().registerTypeAdapter(Date.class, new GsonAdapters.LongToDateAdapter())
                .create();
    }

    static public class PostParam extends ParamModel {

        public PostParam.Params params = new PostParam.Params();

        public PostParam () {
            super("V1.2", "5-5");
        }

        static public class Params {
            public String tid;
            public String pid;

            public int replyPostStart;
            public int replyPostLimit;
        }
    }
}
