/*
 * ServerStatus subclass holding DouYuTvModel items. getData and the getList override both hand
 * back the same list reference.
 */
package com.nd.cosbox.business.model;

import java.util.ArrayList;

public class DouYuTvList extends ServerStatus {

    private ArrayList<DouYuTvModel> data;


    public ArrayList<DouYuTvModel> getData() {
        return data;
    }

    public void setData(ArrayList<DouYuTvModel> data) {
        this.data = data;
    }

    @Override
    public ArrayList getList() {
        return data;
    }
}
