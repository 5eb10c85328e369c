/*
 * Pairs the ServerStatus fields with a list of Comment entries, reached through a getter and
 * setter.
 */
package com.nd.cosbox.business.model;

import java.util.ArrayList;

public class TiebaCommentList extends ServerStatus {//返回类型
    private ArrayList<Comment> data;//实际数据

    public void setData(ArrayList<Comment> data) {
        this.data = data;
    }

    public ArrayList<Comment> getData() {
        return data;
    }

}
