/*
 * Pairs the ServerStatus fields with a list of RankGift entries, reached through a getter and
 * setter.
 */
package com.nd.cosbox.business.model;

import java.util.List;

public class RankGiftList extends ServerStatus{
    List<RankGift> data;

    public List<RankGift> getData() {
        return data;
    }

    public void setData(List<RankGift> data) {
        this.data = data;
    }
}
