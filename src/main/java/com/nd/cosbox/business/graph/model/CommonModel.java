/*
 * Carries a credit value and a sid as strings. updateUserName nests another CommonModel of the
 * same type, so a result is read one level down.
 */
package com.nd.cosbox.business.graph.model;

public class CommonModel extends GraphQlModel{
  private CommonModel updateUserName;
  private String currentCredit;
  private String sid;

  public CommonModel getUpdateUserName() {
    return updateUserName;
  }

  public void setUpdateUserName(CommonModel updateUserName) {
    this.updateUserName = updateUserName;
  }

  public String getCurrentCredit() {
    return currentCredit;
  }

  public void setCurrentCredit(String currentCredit) {
    this.currentCredit = currentCredit;
  }

  public String getSid() {
    return sid;
  }

  public void setSid(String sid) {
    this.sid = sid;
  }
}
