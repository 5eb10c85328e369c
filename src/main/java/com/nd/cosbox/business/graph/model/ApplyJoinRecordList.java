/*
 * Groups team join records in two lists, applications and invitations, plus single records for a
 * handled application and a handled invitation. getList exposes only one of the two lists.
 */
package com.nd.cosbox.business.graph.model;

import java.util.ArrayList;

/**
 * 申请 组队或 加入 组队的记录
 */
public class ApplyJoinRecordList extends GraphQlModel{
  /**
   * The capitalised field names are used as they stand. The setters can assign them without this.
   * because their parameter names differ in case.
   */
  ArrayList<ApplyJoinRecordModel> ApplyJoinRecords;
  ArrayList<ApplyJoinRecordModel> InviteJoinRecords;
  ApplyJoinRecordModel handleApplyJoin;
  ApplyJoinRecordModel handleInviteJoin;

  public ApplyJoinRecordModel getHandleApplyJoin() {
    return handleApplyJoin;
  }

  public void setHandleApplyJoin(ApplyJoinRecordModel handleApplyJoin) {
    this.handleApplyJoin = handleApplyJoin;
  }

  public ApplyJoinRecordModel getHandleInviteJoin() {
    return handleInviteJoin;
  }

  public void setHandleInviteJoin(ApplyJoinRecordModel handleInviteJoin) {
    this.handleInviteJoin = handleInviteJoin;
  }

  public ArrayList<ApplyJoinRecordModel> getApplyJoinRecords() {
    return ApplyJoinRecords;
  }

  public void setApplyJoinRecords(ArrayList<ApplyJoinRecordModel> applyJoinRecords) {
    ApplyJoinRecords = applyJoinRecords;
  }

  public ArrayList<ApplyJoinRecordModel> getInviteJoinRecords() {
    return InviteJoinRecords;
  }

  public void setInviteJoinRecords(ArrayList<ApplyJoinRecordModel> inviteJoinRecords) {
    InviteJoinRecords = inviteJoinRecords;
  }

  /**
   * Invitation records take priority over application records. If both lists are set, only
   * InviteJoinRecords is returned, and null comes back when neither is set. The handled single
   * records are never returned here.
   */
  @Override
  public ArrayList getList() {
    if (InviteJoinRecords != null){
      return InviteJoinRecords;
    }else if (ApplyJoinRecords != null){
      return ApplyJoinRecords;
    }else {
      return null;
    }
  }
}
