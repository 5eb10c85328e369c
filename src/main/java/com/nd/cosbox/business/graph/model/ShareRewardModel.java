/*
 * A share reward. The outer object holds the shareTweet answer, whose url is the draw link, so
 * callers read getShareTweet().getUrl().
 */
package com.nd.cosbox.business.graph.model;

/**
 * 分享奖励（shareTweet 的结果，url 为抽奖地址）
 */
public class ShareRewardModel extends GraphQlModel {
    ShareRewardModel shareTweet;
    String url;

    public ShareRewardModel getShareTweet() {
        return shareTweet;
    }

    public String getUrl() {
        return url;
    }
}
