/*
 * Holds two lists of duel messages beside the inherited ServerStatus fields. Each DuelMsg carries
 * content, time and jump URL strings.
 */
package com.nd.cosbox.business.graph.model;

import com.nd.cosbox.business.model.ServerStatus;

import java.util.ArrayList;

public class DuelMsgList extends ServerStatus{
  public static class DuelMsg {
    public String msgContent;
    public String timeOfDuel;
    public String jumpUrl;
  }
  public ArrayList<DuelMsg> msgOfDuel;
  public ArrayList<DuelMsg> carouselMsg;

  public ArrayList<DuelMsg> getMsgOfDuel() {
    return msgOfDuel;
  }

  public void setMsgOfDuel(ArrayList<DuelMsg> msgOfDuel) {
    this.msgOfDuel = msgOfDuel;
  }

  public ArrayList<DuelMsg> getCarouselMsg() {
    return carouselMsg;
  }

  public void setCarouselMsg(ArrayList<DuelMsg> carouselMsg) {
    this.carouselMsg = carouselMsg;
  }

  /**
   * Duel messages take priority over carousel messages. Null is returned when neither list is set.
   */
  @Override
  public ArrayList getList() {
    if (msgOfDuel != null){
      return msgOfDuel;
    }else if (carouselMsg != null){
      return carouselMsg;
    }else {
      return null;
    }
  }
}
