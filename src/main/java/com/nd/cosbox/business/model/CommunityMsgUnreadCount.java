/*
 * ServerStatus subclass with three integer counts named reply, at and sys.
 */
package com.nd.cosbox.business.model;

public class CommunityMsgUnreadCount extends ServerStatus {

    public int reply;

    public int at;

    public int sys;
}
