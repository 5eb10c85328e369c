/*
 * Immutable holder of one emoji's text, set once in the constructor.
 */
package com.nd.cosbox.chat.bean;

/**
 * An emoji of the emoji panel: the text it types.
 */
public class Emojicon {

    private String value;

    public Emojicon(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
