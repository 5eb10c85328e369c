package com.nd.cosbox.business.model;

/*
  收藏的动态
 */
public class DongtaiStoreModel {
}
