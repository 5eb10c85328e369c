package com.nd.cosbox.business.model;

/*
  商品列表（products查询的结果）
 */
public class ProductList extends ServerStatus {
}
