/*
 * Wraps a users list and is also the payload type that UserRelationShip holds in its
 * usersRelationShip field.
 */
package com.nd.cosbox.business.graph.model;

import java.util.ArrayList;

/**
 * 用户列表（users），也是 usersRelationShip 的结果
 */
public class UserList extends GraphQlModel {
    ArrayList<User> users;

    public ArrayList<User> getUsers() {
        return users;
    }
}
