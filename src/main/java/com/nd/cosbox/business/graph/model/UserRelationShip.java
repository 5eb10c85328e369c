/*
 * Holds the address-book friend match result as a public UserList that is read directly, with no
 * accessor.
 */
package com.nd.cosbox.business.graph.model;

/**
 * 通讯录好友匹配（usersRelationShip）
 */
public class UserRelationShip extends GraphQlModel {
    public UserList usersRelationShip;
}
