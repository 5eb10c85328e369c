/*
 * Holds the list of gifts the server returned, alongside the inherited status.
 */
package com.nd.cosbox.business.model;

import java.util.ArrayList;

/*
  礼物列表
 */
public class GiftList extends ServerStatus {
    private ArrayList<Gift> data;

    public ArrayList<Gift> getData() {
        return data;
    }
}
