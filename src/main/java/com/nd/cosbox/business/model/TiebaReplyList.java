/*
 * Pairs the ServerStatus fields with a list of ReplyComment entries, reached through a getter and
 * setter.
 */
package com.nd.cosbox.business.model;

import java.util.ArrayList;

public class TiebaReplyList extends ServerStatus {//返回类型
    private ArrayList<ReplyComment> data;//实际数据

    public void setData(ArrayList<ReplyComment> data) {
        this.data = data;
    }

    public ArrayList<ReplyComment> getData() {
        return data;
    }

}
