/*
 * Holds an install package's size and download URL. The size arrives as a string and is converted
 * to a long on read by GraphQlModel.getLong.
 */
package com.nd.cosbox.business.graph.model;

import java.io.Serializable;

/**
 * 安装包：大小（字节）和下载地址
 */
public class Apk implements Serializable {
    String size;
    String url;

    public long getSize() {
        return GraphQlModel.getLong(size);
    }

    public String getUrl() {
        return url;
    }
}
