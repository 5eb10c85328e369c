/*
 * ServerStatus subclass holding a private list of DongtaiModel items, exposed both through getData
 * and through the getList override.
 */
package com.nd.cosbox.business.model;

import java.util.ArrayList;

public class DongTaiTiebaList extends ServerStatus {

    private ArrayList<DongtaiModel> data;

    @Override
    public ArrayList getList() {
        return data;
    }

    public ArrayList<DongtaiModel> getData() {
        return data;
    }

    public void setData(ArrayList<DongtaiModel> data) {
        this.data = data;
    }
}
