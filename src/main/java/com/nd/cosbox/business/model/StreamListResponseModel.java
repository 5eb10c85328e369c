/*
 * Pairs the ServerStatus fields with a StreamList page, exposing its items through getList.
 */
package com.nd.cosbox.business.model;

import java.util.ArrayList;

public class StreamListResponseModel extends ServerStatus {
    private String apiVersion;
    private long lastupdate;
    private StreamList data;

    public void setData(StreamList data) {
        this.data = data;
    }

    public StreamList getData() {
        return data;
    }

    /**
     * data must be set before this is called, because the items are read straight from it.
     */
    @Override
    public ArrayList getList() {
        return data.getItems();
    }
}
