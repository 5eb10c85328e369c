/*
 * Holds either subscription messages or subscriptions, both as lists of OfficialModel.
 */
package com.nd.cosbox.business.graph.model;

import java.util.ArrayList;

public class OfficialListModel extends GraphQlModel {

    private ArrayList<OfficialModel> subscriptionMessages;
    private ArrayList<OfficialModel> subscriptions;

    public ArrayList<OfficialModel> getSubscriptionMessages() {
        return subscriptionMessages;
    }

    public void setSubscriptionMessages(ArrayList<OfficialModel> subscriptionMessages) {
        this.subscriptionMessages = subscriptionMessages;
    }

    public ArrayList<OfficialModel> getSubscriptions() {
        return subscriptions;
    }

    public void setSubscriptions(ArrayList<OfficialModel> subscriptions) {
        this.subscriptions = subscriptions;
    }

    @Override
    public ArrayList getList() {
        // Prefers subscriptionMessages, so when both lists are set, subscriptions is ignored; when
        // neither is set, the superclass's getList decides the result.
        if (subscriptionMessages != null) {
            return getSubscriptionMessages();
        } else if (subscriptions != null) {
            return getSubscriptions();
        }
        return super.getList();
    }
}
