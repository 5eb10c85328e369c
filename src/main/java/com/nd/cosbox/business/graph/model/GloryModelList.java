/*
 * Wraps GloryModel entries in a server response; getList returns the same glorys list that the
 * getter and setter read and write.
 */
package com.nd.cosbox.business.graph.model;

import com.nd.cosbox.business.model.ServerStatus;

import java.util.ArrayList;

public class GloryModelList extends ServerStatus{


    public ArrayList<GloryModel> glorys;


    public ArrayList<GloryModel> getGlorys() {
        return glorys;
    }

    public void setGlorys(ArrayList<GloryModel> glorys) {
        this.glorys = glorys;
    }

    @Override
    public ArrayList getList() {
        return glorys;
    }
}
