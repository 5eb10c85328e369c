/*
 * Holds which game area a role is in and the role's id, both plain ints with get and set pairs,
 * and is Serializable so it can be passed whole.
 */
package com.nd.cosbox.business.model;

import java.io.Serializable;

/*
  游戏角色所在的区及角色id
 */
public class RoleArea implements Serializable {
    private int area_id;
    private int role_id;

    public int getArea_id() {
        return area_id;
    }

    public void setArea_id(int area_id) {
        this.area_id = area_id;
    }

    public int getRole_id() {
        return role_id;
    }

    public void setRole_id(int role_id) {
        this.role_id = role_id;
    }
}
