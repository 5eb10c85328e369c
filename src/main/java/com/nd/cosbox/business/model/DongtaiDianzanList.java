/*
 * ServerStatus subclass holding DongtaiDianzanModel items. getList casts the declared List to
 * ArrayList, so data must be an ArrayList instance whenever getList is called.
 */
package com.nd.cosbox.business.model;

import java.util.ArrayList;
import java.util.List;

public class DongtaiDianzanList extends ServerStatus {

    List<DongtaiDianzanModel> data;

    @Override
    public ArrayList getList() {
        return (ArrayList<DongtaiDianzanModel>) data;
    }

    public List<DongtaiDianzanModel> getData() {
        return data;
    }

    public void setData(List<DongtaiDianzanModel> data) {
        this.data = data;
    }
}
