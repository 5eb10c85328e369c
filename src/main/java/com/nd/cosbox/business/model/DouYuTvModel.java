/*
 * Describes a Douyu live room by its id, its name and its cover image source.
 */
package com.nd.cosbox.business.model;

/*
  斗鱼直播间
 */
public class DouYuTvModel {
    private String room_id;
    private String room_name;
    private String room_src;

    public String getRoom_id() {
        return room_id;
    }

    public String getRoom_name() {
        return room_name;
    }

    public String getRoom_src() {
        return room_src;
    }
}
