/*
 * Holds a bet's comment list plus the results of single comment actions: posting, liking, deleting
 * and reporting. Only the comments list is exposed through getList.
 */
package com.nd.cosbox.business.graph.model;

import java.util.ArrayList;

public class BetCommentList extends GraphQlModel{
    public ArrayList<BetComment> comments;
  /**
   * These action results are typed as the base GraphQlModel, so callers see only what that base
   * type offers.
   */
  public GraphQlModel comment;
  public GraphQlModel addLikes;
  public GraphQlModel delComment;
  public GraphQlModel reportComment;

  public ArrayList<BetComment> getComments() {
    return comments;
  }

  public void setComments(ArrayList<BetComment> comments) {
    this.comments = comments;
  }

  public GraphQlModel getComment() {
    return comment;
  }

  public void setComment(GraphQlModel comment) {
    this.comment = comment;
  }

  public GraphQlModel getAddLikes() {
    return addLikes;
  }

  public void setAddLikes(GraphQlModel addLikes) {
    this.addLikes = addLikes;
  }

  public GraphQlModel getDelComment() {
    return delComment;
  }

  public void setDelComment(GraphQlModel delComment) {
    this.delComment = delComment;
  }

  public GraphQlModel getReportComment() {
    return reportComment;
  }

  public void setReportComment(GraphQlModel reportComment) {
    this.reportComment = reportComment;
  }


  @Override
    public ArrayList getList() {
        return comments;
    }
}
