package com.nd.cosbox.business.model;

/*
  发表动态评论的返回结果
 */
public class PostDongtaiCommentModeal extends ServerStatus {
}
