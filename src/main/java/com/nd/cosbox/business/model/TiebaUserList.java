/*
 * Pairs the TiebaServerStatus fields with a public list of TiebaUser entries that also has a
 * getter and setter.
 */
package com.nd.cosbox.business.model;

import java.util.ArrayList;

public class TiebaUserList extends TiebaServerStatus {

    public ArrayList<TiebaUser> data;

    public ArrayList<TiebaUser> getData() {
        return data;
    }

    public void setData(ArrayList<TiebaUser> data) {
        this.data = data;
    }
}
