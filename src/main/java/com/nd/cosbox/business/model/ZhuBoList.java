/*
 * Pairs the ServerStatus fields with a list of ZhuBoModel entries, reached through a getter and
 * setter and also returned from getList.
 */
package com.nd.cosbox.business.model;

import java.util.ArrayList;

public class ZhuBoList extends ServerStatus{//返回类型
    private ArrayList<ZhuBoModel> data;//实际数据

    public ArrayList<ZhuBoModel> getData() {
        return data;
    }

    public void setData(ArrayList<ZhuBoModel> data) {
        this.data = data;
    }

    /**
     * Returns the data list itself, so it is null until data is set.
     */
    @Override
    public ArrayList getList() {
        return data;
    }
}
