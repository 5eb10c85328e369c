/*
 * Wraps the signUpState result as a plain GraphQlModel in a public field.
 */
package com.nd.cosbox.business.graph.model;

public class SignUpState {

    public GraphQlModel signUpState;
}
