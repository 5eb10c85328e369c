/*
 * Wraps the signUpDroiyanGame result as a plain GraphQlModel in a public field.
 */
package com.nd.cosbox.business.graph.model;

public class SignUpDroiyanGame {
    public GraphQlModel signUpDroiyanGame;
}
