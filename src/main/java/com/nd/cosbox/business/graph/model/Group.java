/*
 * A schedule group whose teams list pairs each team with its score text and a promoted flag.
 */
package com.nd.cosbox.business.graph.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 赛程中的小组，teams 为组内战队及积分
 */
public class Group extends GraphQlModel {
    public ArrayList<Teams> teams;

    /**
     * The entries are Serializable so that they can be serialized together with the group.
     */
    public static class Teams implements Serializable {
        public Team team;
        public String score;
        public boolean isPromoted;
    }
}
