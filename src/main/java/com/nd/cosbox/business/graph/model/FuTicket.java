/*
 * Holds the link and the sign-in display image of a lucky-ticket campaign, both passed through as
 * plain strings.
 */
package com.nd.cosbox.business.graph.model;

/**
 * 福券活动
 */
public class FuTicket extends GraphQlModel {
    String url;
    String signShowImg;

    public String getUrl() {
        return url;
    }

    public String getSignShowImg() {
        return signShowImg;
    }
}
