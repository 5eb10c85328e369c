/*
 * Plain value that pairs a url with a skinName, both public and set by the constructor.
 */
package com.nd.cosbox.widget;

public class GameEntity {

    public GameEntity(String url, String skinName) {
        this.url = url;
        this.skinName = skinName;
    }

    public String url;
    public String skinName;
}
