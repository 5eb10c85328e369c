/*
 * Plays a video from the URL in the "uri" extra on a TextureView. When the surface becomes
 * available, prepare resets the player and looks for a cached copy named from the URL's digits. A
 * cached file is played straight away; otherwise FileDownUtil downloads it and calls onDownSuccess
 * or onDownError. onDownSuccess prepares the player on the stored Surface and shows the play
 * button. A tap on the button starts playback and a tap on the video pauses it, and the player is
 * released in onDestroy or in stop on a back press.
 */
package com.nd.cosbox.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.FileHelp;
import com.nd.cosbox.utils.DownLoadListener;
import com.nd.cosbox.utils.FileDownUtil;
import com.nd.cosbox.utils.LogUtils;

import java.io.File;
import java.io.IOException;

public class VideoPlayActivity extends Activity implements TextureView.SurfaceTextureListener,View.OnClickListener,MediaPlayer.OnCompletionListener,
        DownLoadListener {
    private MediaPlayer mediaPlayer;
    private TextureView surfaceView;
    private ImageView imagePlay;
    private ProgressBar video_loading;
    /**
     * The remote URL, used both as the cache key and as the download source.
     */
    private String path;
    Surface surface;
    ImageButton mBtnBack;
    TextView mTvTitle;
    /**
     * The local file the player reads. prepare sets it to the recorder folder path, but
     * checkFileExist then replaces it with the cache path, so the cache path is the one that is
     * downloaded to and played.
     */
    String temp;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview2);
        findViewById(R.id.play_cancel).setVisibility(View.INVISIBLE);
        findViewById(R.id.play_next).setVisibility(View.INVISIBLE);
        surfaceView=(TextureView)findViewById(R.id.preview_video);
        RelativeLayout preview_video_parent = (RelativeLayout) findViewById(R.id.preview_video_parent);
        imagePlay=(ImageView)findViewById(R.id.previre_play);
        video_loading=(ProgressBar)findViewById(R.id.preview_video_loading);
        path=getIntent().getStringExtra("uri");
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        ViewGroup.LayoutParams layoutParams=preview_video_parent.getLayoutParams();
        layoutParams.width=dm.widthPixels;
        // Sizes the video area as a 3:4 portrait box the width of the screen. Integer division
        // truncates first, e.g. 1080 px wide gives 360*4 = 1440 px high.
        layoutParams.height=dm.widthPixels/3*4;
        preview_video_parent.setLayoutParams(layoutParams);
        surfaceView.setSurfaceTextureListener(this);
        surfaceView.setOnClickListener(this);
        imagePlay.setOnClickListener(this);
        mediaPlayer=new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        // The play button stays hidden behind the spinner until onDownSuccess has prepared the
        // player.
        imagePlay.setVisibility(View.GONE);
        video_loading.setVisibility(View.VISIBLE);
        mBtnBack = (ImageButton)findViewById(R.id.btnBack);
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvTitle = (TextView)findViewById(R.id.tvTitle);
        // A vertical gradient between two fixed colors over the top 40 px, painted onto the title
        // text.
        Shader mShader = new LinearGradient(0, 0, 0, 40,
                0xFFF9E65E, 0xFFDCA216, Shader.TileMode.CLAMP);
        if(mTvTitle != null) {
            mTvTitle.setText(getTitle());
            mTvTitle.getPaint().setShader(mShader);
        }
        mTvTitle.setText(getString(R.string.video_play));
    }

    @Override
    protected void onStop() {
        // Pausing here shows the play button so playback can be resumed on return.
        if (mediaPlayer!=null&&mediaPlayer.isPlaying()){
            mediaPlayer.pause();
            imagePlay.setVisibility(View.VISIBLE);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        super.onDestroy();
    }

    private void prepare(Surface surface){
        try {
            // reset puts the player back to idle so that setDataSource in onDownSuccess is
            // allowed.
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Kept so that onDownSuccess can attach it later and onDestroy can release it.
            this.surface=surface;
            temp=Environment.getExternalStorageDirectory()+"/Cos/Recoder/";
            //检查文件夹夹是否已经有生成的文件夹
            File tempFile = new File(temp);
            if (!tempFile.exists()) {
                tempFile.mkdirs();
            }
            temp += "temp.mp4";
            if (checkFileExist(this, path)){
                onDownSuccess(path,temp);
            }else{
                FileDownUtil.getFile(path, temp, this);
            }
        } catch (Exception e) {
        }
    }

    public boolean checkFileExist(Context context,String url){
        String localPath = FileHelp.getCacheDir(context).getAbsolutePath()+ "/video";
        File fDir = new File(localPath);
        if (!fDir.exists()) {
            fDir.mkdirs();
        }

        String saveName="";
        // The cache name keeps only the URL's digits, e.g. "v/12/a3.mp4" gives "1234.mp3". URLs
        // with the same digits share one file, and a URL with no digits gives ".mp3".
        for (int i=0; i<url.length(); i++) {
            if (Character.isDigit(url.charAt(i))){
                saveName += url.charAt(i);
            }
        }
        temp=localPath+"/"+saveName+".mp3";
        return FileDownUtil.checkFileExist(localPath,saveName+".mp3");
    }
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture arg0, int arg1, int arg2) {
        LogUtils.d("VideoPlayActivity", "onSurfaceTextureAvailable:!!!!");
        prepare(new Surface(arg0));

    }
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // Returning false leaves releasing the SurfaceTexture to this code. The Surface made from
        // it is released in onDestroy.
        return false;
    }
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width,
                                            int height) {

    }
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.previre_play:
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();//開始播放
                }
                imagePlay.setVisibility(View.GONE);
                break;
            case R.id.preview_video:
                if(mediaPlayer.isPlaying()){//如果正在播放
                    mediaPlayer.pause();//暫停播放
                    imagePlay.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }
    /**
     * Called only from onBackPressed. Nulling the player makes a late onDownSuccess return early
     * and lets onDestroy skip a second release.
     */
    private void stop(){
        LogUtils.d("VideoPlayActivity", "stop:!!!!!!!!!!!!!!!!!!!!");
        mediaPlayer.stop();
        mediaPlayer.release();//釋放播放對象
        mediaPlayer = null;

        finish();
    }

    @Override
    public void onBackPressed() {
        stop();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // 播放完成后，显示按钮
        imagePlay.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDownSuccess(String url, String path) {
        // The player is gone after stop or onDestroy, so a download that finishes late is ignored.
        if (mediaPlayer == null) {
            return;
        }
        try {
            // This plays temp, not the path argument.
            mediaPlayer.setDataSource(temp);
            mediaPlayer.setSurface(surface);
            mediaPlayer.setLooping(false);
            mediaPlayer.prepare();
            mediaPlayer.seekTo(0);
            // The view changes are posted so they run on the UI thread, whichever thread delivers
            // this callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    imagePlay.setVisibility(View.VISIBLE);
                    video_loading.setVisibility(View.GONE);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDownError(String url, String path) {
        // A failed download shows a toast and closes the screen, and any exception raised here is
        // only logged.
        try {
            CommonUI.toastMessage(this, getString(R.string.getvideo_fail));
            finish();
        } catch (Exception e) {
            LogUtils.e("onDownError");
        }
    }
}
