/*
 * Pairs the ServerStatus fields with a list of TiebaType entries, a type nested in
 * TiebaTypeFragment, reached through a getter and setter.
 */
package com.nd.cosbox.business.model;

import com.nd.cosbox.fragment.TiebaTypeFragment;

import java.util.List;

public class TiebaTypeList extends ServerStatus {
    List<TiebaTypeFragment.TiebaType> data;

    public List<TiebaTypeFragment.TiebaType> getData() {
        return data;
    }

    public void setData(List<TiebaTypeFragment.TiebaType> data) {
        this.data = data;
    }
}
