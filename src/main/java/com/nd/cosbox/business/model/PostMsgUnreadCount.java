/*
 * Adds four unread counters, like, at, comment and commentAt, to a ServerStatus response.
 */
package com.nd.cosbox.business.model;

public class PostMsgUnreadCount extends ServerStatus {

    public int like;
    public int at;
    public int comment;
    public int commentAt;
}
