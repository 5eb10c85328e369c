/*
 * Pairs a user id with the id that user has blocked; both are primitive longs that read 0 when
 * unset.
 */
package com.nd.cosbox.business.graph.model;

/**
 * 黑名单
 */
public class Block extends GraphQlModel{
  long blockedUid;
  long uid;

  public long getBlockedUid() {
    return blockedUid;
  }

  public void setBlockedUid(long blockedUid) {
    this.blockedUid = blockedUid;
  }

  public long getUid() {
    return uid;
  }

  public void setUid(long uid) {
    this.uid = uid;
  }
}
