/*
 * Carries the app version entries for an update check, each giving a version string, description,
 * channel and Apk.
 */
package com.nd.cosbox.business.graph.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Update extends GraphQlModel implements Serializable {
    /**
     * A fixed serialVersionUID means Java serialization uses this value instead of computing one
     * from the class shape.
     */
    private static final long serialVersionUID = -6668683594079202710L;
    
    public ArrayList<AppVersion> appversion;
    
    /**
     * Fields are public with no accessors, so callers read and write them directly.
     */
    public static class AppVersion implements Serializable {
        public String version;
        public String description;
        public String channel;
        public Apk apk;
    }

}
