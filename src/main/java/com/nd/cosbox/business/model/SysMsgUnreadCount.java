package com.nd.cosbox.business.model;

/**
 * update starts at 0 until assigned.
 */
public class SysMsgUnreadCount extends ServerStatus {
    /*
    update	//最新未读的系统消息数	int
     */
    public int update;
}
