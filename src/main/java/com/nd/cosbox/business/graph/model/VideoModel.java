package com.nd.cosbox.business.graph.model;

/**
 * 直播地址转换的结果
 */
public class VideoModel extends GraphQlModel {
}
