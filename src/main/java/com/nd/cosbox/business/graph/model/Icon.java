/*
 * Wraps a single image URL and is Serializable, so it can be held inside the serializable models.
 */
package com.nd.cosbox.business.graph.model;

import java.io.Serializable;

/**
 * 图片
 */
public class Icon implements Serializable {
    String url;

    public String getUrl() {
        return url;
    }
}
