/*
 * ServerStatus subclass holding a package-visible list of DongtaiStoreModel items with a plain
 * getter and setter.
 */
package com.nd.cosbox.business.model;

import java.util.List;

public class DongtaiStoreList extends ServerStatus {

    List<DongtaiStoreModel> data;

    public List<DongtaiStoreModel> getData() {
        return data;
    }

    public void setData(List<DongtaiStoreModel> data) {
        this.data = data;
    }
}
