/*
 * Holds one page of thread reply floors returned by the server, alongside the inherited status.
 */
package com.nd.cosbox.business.model;

import java.util.ArrayList;

/*
  跟帖列表
 */
public class CommentListModel extends ServerStatus {
    private ArrayList<Comment> data;

    public ArrayList<Comment> getData() {
        return data;
    }
}
