/*
 * A red packet with its sender, receiver, amounts and message. Sender and receiver ids are text
 * read through getLong, so "10001" gives 10001 and a missing id gives 0. The desc, md5 and money
 * setters let the client fill one from a stored chat message; collectMoney and payMoney are
 * returned unparsed.
 */
package com.nd.cosbox.business.graph.model;

/**
 * 红包。status：0 未领取，1 已领取，2 已过期。
 * 聊天消息中也以 JSON 保存（desc、md5、money）。
 */
public class RedPacket extends GraphQlModel {
    String desc;
    String md5;
    String money;
    String message;
    String fromUid;
    String toUid;
    User fromUser;
    User toUser;
    String collectMoney;
    String payMoney;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getMessage() {
        return message;
    }

    public long getFromUid() {
        return getLong(fromUid);
    }

    public long getToUid() {
        return getLong(toUid);
    }

    public User getFromUser() {
        return fromUser;
    }

    public User getToUser() {
        return toUser;
    }

    public String getCollectMoney() {
        return collectMoney;
    }

    public String getPayMoney() {
        return payMoney;
    }
}
