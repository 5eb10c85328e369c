package com.nd.cosbox.business.model;

/*
  竞猜记录列表
 */
public class GuessLogList extends ServerStatus {
}
