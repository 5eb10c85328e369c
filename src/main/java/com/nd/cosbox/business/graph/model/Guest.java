/*
 * A tournament guest host with a display name, style text and avatar link, all kept exactly as the
 * server sent them.
 */
package com.nd.cosbox.business.graph.model;

/**
 * 赛事嘉宾（主播）
 */
public class Guest extends GraphQlModel {
    String guestName;
    String style;
    String avatar;

    public String getGuestName() {
        return guestName;
    }

    public String getStyle() {
        return style;
    }

    public String getAvatar() {
        return avatar;
    }
}
