/*
 * ServerStatus subclass whose getList override returns the groups list of Group items.
 */
package com.nd.cosbox.business.model;

import com.nd.cosbox.business.graph.model.Group;

import java.util.ArrayList;

public class GroupsList extends ServerStatus {
    public ArrayList<Group> groups;

    @Override
    public ArrayList getList() {
        return groups;
    }
}
