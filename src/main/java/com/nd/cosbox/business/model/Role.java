/*
 * Pairs the ServerStatus fields with a list of RoleArea entries, reached through a getter and
 * setter.
 */
package com.nd.cosbox.business.model;

import java.util.ArrayList;

public class Role extends ServerStatus {//返回类型

    private ArrayList<RoleArea> data;//实际数据
    public ArrayList<RoleArea> getData() {
        return data;
    }
    public void setData(ArrayList<RoleArea> data) {
        this.data = data;
    }
}
