/*
 * Holds one record as public, mutable fields on top of what ServerStatus carries, with no logic of
 * its own.
 */
package com.nd.cosbox.business.model;

public class ZhanduiInfo extends ServerStatus {
    public int id;
    public int add_time;
    public int fans;
    public String name;
    public String icon;
    public String info;
    public int angel_uid;
    public int members;
    public int charm;
}
