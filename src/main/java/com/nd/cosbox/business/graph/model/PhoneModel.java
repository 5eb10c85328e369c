/*
 * Nests a PhoneModel under bindPhone to carry that operation's result.
 */
package com.nd.cosbox.business.graph.model;

public class PhoneModel extends GraphQlModel {

   public PhoneModel bindPhone;
}
