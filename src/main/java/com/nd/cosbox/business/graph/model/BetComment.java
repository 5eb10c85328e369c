/*
 * Carries one comment on a guess, match or post: its author, the user and comment it replies to,
 * its text and its like count. createTime is kept as text and read through getLong, so a missing
 * time gives 0. reftype is not part of the comment itself; the client sets it before a report.
 */
package com.nd.cosbox.business.graph.model;

import java.util.List;

/**
 * 评论（竞猜、赛事、动态等的评论）
 */
public class BetComment extends GraphQlModel {
    String uid;
    User user;
    User replyToUser;
    ReplyToComment replyToComment;
    String content;
    /**
     * likes stays a string in both directions, so code that updates the count after a like must
     * format the number itself before calling setLikes.
     */
    String likes;
    String createTime;
    List<Integer> medal;
    /**
     * 举报时的类型，客户端设置
     */
    String reftype;

    public String getUid() {
        return uid;
    }

    public User getUser() {
        return user;
    }

    public User getReplyToUser() {
        return replyToUser;
    }

    public ReplyToComment getReplyToComment() {
        return replyToComment;
    }

    public String getContent() {
        return content;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public long getCreateTime() {
        return getLong(createTime);
    }

    public List<Integer> getMedal() {
        return medal;
    }

    public void setMedal(List<Integer> medal) {
        this.medal = medal;
    }

    public String getReftype() {
        return reftype;
    }

    public void setReftype(String reftype) {
        this.reftype = reftype;
    }
}
