/*
 * Immutable pair of a recording's length, a float in seconds, and its file path, passed to
 * selectedAudio.
 */
package com.nd.cosbox.chat.bean;

/**
 * A voice message just recorded: its length in seconds and its file.
 */
public class Recorder {

    private float time;
    private String filePath;

    public Recorder(float time, String filePath) {
        this.time = time;
        this.filePath = filePath;
    }

    public float getTime() {
        return time;
    }

    public String getFilePath() {
        return filePath;
    }
}
