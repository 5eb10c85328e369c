/*
 * Response holding two separate User objects, one under attendActivity and one under user, each
 * with a getter and setter and no link between them.
 */
package com.nd.cosbox.business.model;

import com.nd.cosbox.business.graph.model.User;

public class User4Game extends ServerStatus {

    User attendActivity;
    User user;

    public User getAttendActivity() {
        return attendActivity;
    }

    public void setAttendActivity(User attendActivity) {
        this.attendActivity = attendActivity;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

}
