package com.nd.cosbox.business.model;

/*
  战绩历史记录
 */
public class HistoryListModel extends ServerStatus {
}
