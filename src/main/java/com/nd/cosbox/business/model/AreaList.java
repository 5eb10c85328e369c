/*
 * ServerStatus subclass that carries a string-to-string map in its public data field.
 */
package com.nd.cosbox.business.model;

import java.util.HashMap;

public class AreaList extends ServerStatus {

    public HashMap<String , String > data;
}
