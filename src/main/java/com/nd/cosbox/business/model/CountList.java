/*
 * Response list of Count results that exposes res through the getList hook inherited from
 * ServerStatus.
 */
package com.nd.cosbox.business.model;

import java.util.ArrayList;

public class CountList extends ServerStatus {

    ArrayList<Count> res;

    public ArrayList<Count> getRes() {
        return res;
    }

    public void setRes(ArrayList<Count> res) {
        this.res = res;
    }

    @Override
    public ArrayList getList(){
        // Returns the res list itself rather than a copy, or null when res was never set.
        ArrayList list = null;
        if (res != null)
            list = res;
        return list;
    }

}
