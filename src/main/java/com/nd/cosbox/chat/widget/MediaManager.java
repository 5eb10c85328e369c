/*
 * Keeps one shared MediaPlayer for the whole app, so starting a message resets whatever is
 * playing. Pause and resume use isPause to tell a paused player from a finished or failed one.
 * release frees the player until the next playSound creates a new one.
 */
package com.nd.cosbox.chat.widget;

import android.media.MediaPlayer;

/**
 * Plays one voice message at a time.
 */
public class MediaManager {

    private static MediaPlayer mMediaPlayer;

    private static boolean isPause;

    /**
     * Plays a file or a URL, stopping whatever was playing.
     */
    public static void playSound(String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        } else {
            // reset returns the player to the idle state, which setDataSource needs when the
            // player is reused.
            mMediaPlayer.reset();
        }
        isPause = false;
        try {
            mMediaPlayer.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.setDataSource(filePath);
            // prepare is synchronous, so a URL source blocks the calling thread until the player
            // is ready.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed source leaves the player reset and idle, ready for the next call.
            mMediaPlayer.reset();
        }
    }

    public static boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    public static void pause() {
        if (isPlaying()) {
            mMediaPlayer.pause();
            isPause = true;
        }
    }

    /**
     * Goes on with what pause stopped
     */
    public static void resume() {
        // After a completed or failed play isPause is false, so resume then does nothing.
        if (mMediaPlayer != null && isPause) {
            mMediaPlayer.start();
            isPause = false;
        }
    }

    public static void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        isPause = false;
    }
}
