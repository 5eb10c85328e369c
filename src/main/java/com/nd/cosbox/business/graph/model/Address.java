package com.nd.cosbox.business.graph.model;

/**
 * 常用地址
 */
public class Address extends GraphQlModel {
}
