/*
 * Carries a single VideoModel in the public field liveUrl, with no accessors.
 */
package com.nd.cosbox.business.graph.model;

public class LiveUrl extends GraphQlModel{
    public VideoModel liveUrl;
}
