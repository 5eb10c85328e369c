/*
 * Holds a page of Stream items; only items has accessors, and it starts as an empty list that
 * setItems may replace, even with null.
 */
package com.nd.cosbox.business.model;

import java.util.ArrayList;

public class StreamList {
    private int totalItems;
    private int limit;
    private int offset;
    private String sort;
    private ArrayList<Stream> items=new ArrayList<Stream>();

    public void setItems(ArrayList<Stream> items) {
        this.items = items;
    }

    public ArrayList<Stream> getItems() {
        return items;
    }
}
