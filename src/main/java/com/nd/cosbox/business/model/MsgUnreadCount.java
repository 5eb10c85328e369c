package com.nd.cosbox.business.model;

/**
 * Unread counts per category, each 0 until assigned.
 */
public class MsgUnreadCount extends ServerStatus
{
	public int gift;// 礼包信息
	public int system;// 系统信息
	public int twitter;// 粉丝
	public int communityat;// 帖子回复提示，(包括@)
	public int community;// 贴吧
}
