/*
 * A home-page notice with a link, a type code and, for duel-guess notices, the related duel.
 * getMsgType returns 0 for a missing type, the same value as the duel-guess type.
 */
package com.nd.cosbox.business.graph.model;

/**
 * 首页通知，msgType 0 为擂台竞猜通知
 */
public class IndexMessage extends GraphQlModel {
    String href;
    String msgType;
    Duel duel;

    public String getHref() {
        return href;
    }

    public int getMsgType() {
        return getInt(msgType);
    }

    public Duel getDuel() {
        return duel;
    }
}
