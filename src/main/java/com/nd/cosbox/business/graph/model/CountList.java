/*
 * Wraps a list of CountModel entries beside the inherited ServerStatus fields.
 */
package com.nd.cosbox.business.graph.model;

import com.nd.cosbox.business.model.ServerStatus;

import java.util.ArrayList;

public class CountList extends ServerStatus{
  ArrayList<CountModel> res;

  public ArrayList<CountModel> getRes() {
    return res;
  }

  public void setRes(ArrayList<CountModel> res) {
    this.res = res;
  }

  /**
   * Both branches yield res itself, so an unset list gives null.
   */
  @Override
  public ArrayList getList() {
    if (res != null) {
      return res;
    }else {
      return null;
    }
  }
}
