package com.nd.cosbox.business.model;

/*
  动态的收藏和点赞状态
 */
public class StoreAndDianzanModel extends ServerStatus {
}
