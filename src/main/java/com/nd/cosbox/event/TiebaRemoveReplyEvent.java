/*
 * Event that carries a single ReplyComment to be removed; it only stores the comment and returns
 * it.
 */
package com.nd.cosbox.event;

import com.nd.cosbox.business.model.ReplyComment;

public class TiebaRemoveReplyEvent {

    private ReplyComment mReplyComment;

    public TiebaRemoveReplyEvent(ReplyComment replyComment) {
        mReplyComment = replyComment;
    }

    public ReplyComment getReplyComment() {
        return mReplyComment;
    }

}
