/*
 * Immutable holder of one sticker's image path, set once in the constructor.
 */
package com.nd.cosbox.chat.bean;

/**
 * A face (sticker) of the face panel: the path of its image file.
 */
public class Faceicon {

    private String path;

    public Faceicon(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
