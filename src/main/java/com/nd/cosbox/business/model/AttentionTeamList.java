/*
 * ServerStatus subclass whose public data field holds a list of integer values.
 */
package com.nd.cosbox.business.model;

import java.util.ArrayList;

public class AttentionTeamList extends ServerStatus {

    public ArrayList<Integer> data;
}
