package com.nd.cosbox.business.model;

/*
  用户的竞猜下单记录（orders查询的结果）
 */
public class BetOrders extends ServerStatus {
}
