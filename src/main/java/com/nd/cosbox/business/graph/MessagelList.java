/*
 * Holds the notifications list parsed from a notifications reply, alongside the status fields
 * inherited from ServerStatus.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.business.graph.model.IndexMessage;
import com.nd.cosbox.business.model.ServerStatus;

import java.util.ArrayList;

public class MessagelList extends ServerStatus {
    public ArrayList<IndexMessage> notifications;

    public ArrayList<IndexMessage> getNotifications() {
        return notifications;
    }

    public void setNotifications(ArrayList<IndexMessage> notifications) {
        this.notifications = notifications;
    }

    /**
     * Exposes the same notifications list through the base class's raw getList, so generic list
     * code can read it; it is null until set.
     */
    @Override
    public ArrayList getList() {
        return this.notifications;
    }
}
