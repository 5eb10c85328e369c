/*
 * Carries the results of user queries and user operations. The single-user query fills user and
 * the list query fills users. Each operation's result lands in the field named after that
 * operation. getList hands the users list to paging code that works through the base type.
 */
package com.nd.cosbox.business.graph.model;

import java.util.ArrayList;

/**
 * 用户查询和用户操作的结果：user、users，以及各操作（attendActivity、
 * updateUserInformation、betWithDuel）各自的 status、msg
 */
public class User4Game extends GraphQlModel {
    User user;
    ArrayList<User> users;
    User attendActivity;
    User updateUserInformation;
    User betWithDuel;

    public User getUser() {
        return user;
    }

    public ArrayList<User> getUsers() {
        return users;
    }

    /**
     * 用户列表页（附近玩家、同校玩家）的一页数据
     */
    @Override
    public ArrayList getList() {
        // Returns the same list object as getUsers, so generic list screens page through the users
        // result without knowing this type.
        return users;
    }

    public User getAttendActivity() {
        return attendActivity;
    }

    public User getUpdateUserInformation() {
        return updateUserInformation;
    }

    public User getBetWithDuel() {
        return betWithDuel;
    }
}
