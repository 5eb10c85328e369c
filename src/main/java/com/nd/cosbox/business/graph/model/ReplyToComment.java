/*
 * Serializable pair of a reply id and its text content.
 */
package com.nd.cosbox.business.graph.model;

import java.io.Serializable;

/**
 * 对评论的回复
 */

public class ReplyToComment implements Serializable {

    public String id;
    public String content;
}
