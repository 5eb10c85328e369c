/*
 * Contract for a network voice player: play, pause and stop, plus callbacks for download success
 * or failure and for playback completion.
 */
package com.nd.cosbox.utils;

import android.media.MediaPlayer;

public interface INetVoicePlayer {
    public void setOnDownLoadListener(MusicDownloadListenr listener);

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener);

    public boolean play();

    public void stop();

    public void pause();

    public interface MusicDownloadListenr {
        void onDownSuccess();

        void onDownError();
    }
}
