/*
 * Carries one circle post's identifier together with its like and comment counts.
 */
package com.nd.cosbox.business.graph.model;

/**
 * 圈子
 * */
public class Articles extends GraphQlModel{

    private String uniqueId;
    /**
     * These are boxed Long values, so they read as null when unset rather than 0. Unboxing them
     * into a long would then throw.
     */
    private Long likes;
    private Long totalComment;

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public Long getLikes() {
        return likes;
    }

    public void setLikes(Long likes) {
        this.likes = likes;
    }

    public Long getTotalComment() {
        return totalComment;
    }

    public void setTotalComment(Long totalComment) {
        this.totalComment = totalComment;
    }
}
