/*
 * ServerStatus subclass with two integer counts named gift and sys.
 */
package com.nd.cosbox.business.model;

public class GiftMsgUnreadCount extends ServerStatus {

    public int gift;

    public int sys;

}
