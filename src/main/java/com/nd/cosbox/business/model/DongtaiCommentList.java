/*
 * Holds a page of comments on a feed post, alongside the inherited server status.
 */
package com.nd.cosbox.business.model;

import java.util.ArrayList;

/*
  动态的评论列表
 */
public class DongtaiCommentList extends ServerStatus {
    private ArrayList<DongtaiCommentModel> data;

    @Override
    public ArrayList getList() {
        // Overrides the base list accessor so shared paging code receives these comments.
        return data;
    }
}
