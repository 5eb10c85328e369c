/*
 * Plays one video path in a loop on a TextureView through a MediaPlayer, toggled by taps. show
 * registers this object as the view's surface listener; when the surface becomes available,
 * prepare builds and prepares a player on a Surface that wraps it, and each tap goes through
 * mediaPlay to start or pause. mediaStop releases both the player and the Surface and is also the
 * first step of prepare, so a new surface never leaves an earlier player running. The player field
 * stays null until preparation succeeds and again after each stop.
 */
package com.nd.cosbox.utils;

import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.nd.cosbox.R;

public class VideoPlayControler implements TextureView.SurfaceTextureListener, MediaPlayer.OnCompletionListener {
    private MediaPlayer mediaPlayer;
    private Surface surface;
    /**
     * Source handed to setDataSource; show replaces it, and a null value makes prepare skip
     * creating a player.
     */
    String path = null;
    TextureView textureView;


    public VideoPlayControler(TextureView textureView, String path) {
        this.path = path;
        this.textureView = textureView;
    }


    public void mediaPlay() {
        LogUtils.d("mediaPlay" + path);
        // 播放器尚未准备好或已释放
        if (mediaPlayer == null) {
            return;
        }
        // Works as a toggle: a playing player pauses, and a paused or freshly prepared one starts.
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        } else {
            mediaPlayer.pause();
        }
    }

    /**
     * Releases the player, then the Surface, and nulls both fields, so a second call does nothing
     * and the next prepare starts fresh.
     */
    public void mediaStop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }

    }

    public void mediaPause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * With a null path no player is created. Errors are logged and leave no player.
     */
    private void prepare(Surface surface) {
        Log.e("VideoPreViewActivity", "Prepare:!!!!!!!!!!!!!!!!!!!!");
        // Clears any earlier player and Surface before taking ownership of the new Surface, which
        // a later mediaStop releases.
        mediaStop();
        this.surface = surface;
        try {
            if (path != null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnCompletionListener(VideoPlayControler.this);
                mediaPlayer.reset();// 重置为初始状态
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                mediaPlayer.setDataSource(path);
                mediaPlayer.setSurface(surface);
                mediaPlayer.setLooping(true);// 设置为循环播放
                // The synchronous prepare leaves the player ready to start when it returns.
                mediaPlayer.prepare();
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.seekTo(0);
            }
        } catch (Exception e) {
            Log.e("VideoPreViewActivity", "Prepare failed", e);
            // The Surface stays stored even when preparation fails, and the next mediaStop
            // releases it.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }

    }

    public void show(String path) {
        if (path == null) {
            // With no path the view gets a placeholder drawable but no surface listener or click
            // handler, so no player is ever prepared.
            textureView.setBackgroundResource(R.drawable.add_photo_normal);
            textureView.setVisibility(View.VISIBLE);
        } else {
            this.path = path;
            // Preparation starts only from onSurfaceTextureAvailable on this listener.
            textureView.setSurfaceTextureListener(this);
            textureView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    LogUtils.d(" textureView.setOnClickListener");
                    VideoPlayControler.this.mediaPlay();
                }
            });
            textureView.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Each new SurfaceTexture gets a fresh Surface, and prepare releases the previous one.
        prepare(new Surface(surface));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Only pauses; the player and Surface remain until mediaStop. Returning false tells
        // TextureView not to release the SurfaceTexture itself.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }


    @Override
    public void onCompletion(MediaPlayer mp) {

        mediaPlayer.stop();
    }
}
