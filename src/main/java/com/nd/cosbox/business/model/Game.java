/*
 * Game description with three state constants: 0 before, 1 started and 2 ended. Its fields have no
 * accessors here, so only code in the same package or reflection can reach them.
 */
package com.nd.cosbox.business.model;

public class Game extends ServerStatus {


    public static final int GAME_STATE_BEFORE = 0;
    public static final int GAME_STATE_START  = 1;
    public static final int GAME_STATE_END    = 2;


    String CPLGameID;
    String name;
    String logo;
    String description;
    long regularStartTime;
    long regularEndTime;
    long playoffsStartTime;
    long playoffsEndTime;
    String banner;
    int newsChannel;
    int videoChannel;
    String ruleURL;

}
