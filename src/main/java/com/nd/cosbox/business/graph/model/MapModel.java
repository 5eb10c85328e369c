/*
 * Holds one private int type with no accessors, on top of GraphQlModel.
 */
package com.nd.cosbox.business.graph.model;

public class MapModel extends GraphQlModel{
    private int type;
}
