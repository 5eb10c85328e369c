/*
 * Links a user to the post they liked or bookmarked.
 */
package com.nd.cosbox.business.graph.model;

/**
 * 动态的点赞或收藏记录
 */
public class PraiserModel extends GraphQlModel {
    User user;
    TweetModel tweet;

    public User getUser() {
        return user;
    }

    public TweetModel getTweet() {
        return tweet;
    }
}
