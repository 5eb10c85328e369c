/*
 * Holds one user's glory entries in a server response.
 */
package com.nd.cosbox.business.graph.model;

import com.nd.cosbox.business.model.ServerStatus;

import java.util.ArrayList;

/**
 * 个人荣耀列表
 */
public class GloryOfUserList extends ServerStatus{

    private ArrayList<GloryOfUser> gloryUsers;


    /**
     * The list is exposed as data instead of gloryUsers; getList returns this same list.
     */
    public ArrayList<GloryOfUser> getData() {
        return gloryUsers;
    }

    public void setData(ArrayList<GloryOfUser> data) {
        this.gloryUsers = data;
    }

    @Override
    public ArrayList getList() {
        return gloryUsers;
    }
}
