/*
 * Wraps a single FuTicket under the field fuTicketActivity.
 */
package com.nd.cosbox.business.graph.model;

public class FuTicketActivity extends GraphQlModel{
  public FuTicket fuTicketActivity;

  public FuTicket getFuTicketActivity() {
    return fuTicketActivity;
  }

  public void setFuTicketActivity(FuTicket fuTicketActivity) {
    this.fuTicketActivity = fuTicketActivity;
  }
}
