/*
 * Wraps a ServerStatus response whose data is a list of PersonCharm entries, returned both by
 * getData and by the raw-typed getList override.
 */
package com.nd.cosbox.business.model;

import java.util.ArrayList;

public class PersonCharmList extends ServerStatus {

    ArrayList<PersonCharm> data;

    public ArrayList<PersonCharm> getData() {
        return data;
    }

    public void setData(ArrayList<PersonCharm> data) {
        this.data = data;
    }

    @Override
    public ArrayList getList() {
        return data;
    }
}
