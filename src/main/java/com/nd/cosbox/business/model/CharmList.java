/*
 * ServerStatus subclass listing entries that each pair a name with integer worth and place values.
 */
package com.nd.cosbox.business.model;

import java.util.ArrayList;

public class CharmList extends ServerStatus {
    public ArrayList<CharmEntity> data;


    public static class CharmEntity {
        public String name;
        public int worth;
        public int place;
    }
}
