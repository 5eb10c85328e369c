/*
 * Immutable event that carries a ReplyComment to be added, together with an isEnd flag supplied by
 * the sender; it does nothing beyond its getters.
 */
package com.nd.cosbox.event;

import com.nd.cosbox.business.model.ReplyComment;

public class TiebaAddReplyEvent {

    private ReplyComment mReplyComment;
    private boolean isEnd = false;

    public TiebaAddReplyEvent(ReplyComment replyComment, boolean isEnd) {
        mReplyComment = replyComment;
        this.isEnd = isEnd;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public ReplyComment getReplyComment() {
        return mReplyComment;
    }

}
