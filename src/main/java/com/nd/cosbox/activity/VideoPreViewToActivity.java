/*
 * Plays a freshly recorded clip on a TextureView once its surface is ready, with tap-to-pause and
 * a play button for resuming. Re-record opens VideoRecoderActivity again with the same type.
 * Confirm posts NotifyVideo with the type and path so the page that started recording can take the
 * file. Both actions, and back, finish this page. One MediaPlayer serves the whole page and is
 * released in onDestroy.
 */
package com.nd.cosbox.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import com.nd.cosbox.R;
import com.nd.cosbox.common.EventBusManager;

import de.greenrobot.event.EventBus;

import java.io.IOException;

/**
 * 录完小视频后的预览页："uri" 视频文件，"type" 录制的来源。
 * 确定后发出NotifyVideo（带type和路径）交给来源页，重录则回到录制页。
 */
public class VideoPreViewToActivity extends Activity implements TextureView.SurfaceTextureListener, View.OnClickListener,
        MediaPlayer.OnCompletionListener {
    private MediaPlayer mediaPlayer;
    private ImageView imagePlay;
    private String path;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview2);
        // The path is used directly as the player's data source.
        path = getIntent().getStringExtra("uri");
        type = getIntent().getStringExtra("type");
        TextureView surfaceView = (TextureView) findViewById(R.id.preview_video);
        imagePlay = (ImageView) findViewById(R.id.previre_play);
        findViewById(R.id.preview_video_loading).setVisibility(View.GONE);
        surfaceView.setSurfaceTextureListener(this);
        surfaceView.setOnClickListener(this);
        imagePlay.setOnClickListener(this);
        findViewById(R.id.play_cancel).setOnClickListener(this);
        findViewById(R.id.play_next).setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
        mediaPlayer = new MediaPlayer();
        // Completion shows the play button again.
        mediaPlayer.setOnCompletionListener(this);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        try {
            // The player can only render once a surface exists, so it is set up here. reset lets
            // this run again if the surface is made anew.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.setSurface(new Surface(texture));
            // prepare is synchronous and returns only when the file is ready.
            mediaPlayer.prepare();
            mediaPlayer.start();
            imagePlay.setVisibility(View.GONE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.previre_play) {
            // Calling start after playback has completed plays the clip again from the beginning.
            mediaPlayer.start();
            imagePlay.setVisibility(View.GONE);
        } else if (id == R.id.preview_video) {
            // Tapping the video only pauses, and the play button resumes.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                imagePlay.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.play_cancel) {
            // 重录
            Intent intent = new Intent(this, VideoRecoderActivity.class);
            // Re-recording keeps the source type, and finishing keeps this preview off the back
            // stack.
            intent.putExtra(VideoRecoderActivity.TYPE, type);
            startActivity(intent);
            finish();
        } else if (id == R.id.play_next) {
            EventBusManager.NotifyVideo event = new EventBusManager.NotifyVideo();
            // The type lets the page that started recording tell that this clip is meant for it.
            event.type = type;
            event.path = path;
            EventBus.getDefault().post(event);
            finish();
        } else if (id == R.id.btnBack) {
            finish();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        imagePlay.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player, which no other object holds.
        mediaPlayer.release();
    }
}
