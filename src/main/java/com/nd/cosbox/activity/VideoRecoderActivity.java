/*
 * Records one short video from the device camera into a fixed file and hands its path to a preview
 * screen. When the preview surface is created, openCamera starts the camera preview on it.
 * Pressing the record button calls startRecoder, which configures the MediaRecorder through
 * setParameters and starts a ProgressRun thread. That thread posts the elapsed time to the
 * UI-thread handler every 100 ms and asks it to call stopRecoder when the press ends or the
 * maximum time passes. recoderState, startRecoderTime and alreadyCoder are shared between the
 * touch listener, that thread and the handler, and releaseAll frees the camera and recorder when
 * the surface or activity goes away.
 */
package com.nd.cosbox.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.media.MediaRecorder;
import android.media.MediaRecorder.AudioSource;
import android.media.MediaRecorder.OutputFormat;
import android.media.MediaRecorder.VideoSource;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.utils.LogUtils;
import com.nd.cosbox.utils.SdCardUtils;
import com.nd.cosbox.widget.BottomPopWindowConfirm;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class VideoRecoderActivity extends Activity implements SurfaceHolder.Callback {
    private MediaRecorder mediarecorder;
    Bundle savedInstanceState;

    private ImageButton flash;//闪光灯开关
    private ImageButton start;//开始录制
    private ImageButton camTurn;//切换摄像头
    private ImageButton cancel;//放弃录制
    private TextView next;//完成视频录制
    private SurfaceView mSurfaceView;//相机预览视图
    /**
     * Camera id passed to Camera.open. It starts at 0 and the switch button toggles it between 0
     * and 1; it also picks the orientation hint in setParameters.
     */
    private int mCameraDirection;//前后摄像头标识

    ProgressBar mProgressBar;
    Camera camera;
    /**
     * Set only when changing the flash mode throws, so that startRecoder tries to turn the torch
     * on again once recording has begun.
     */
    private boolean needLight;
    Camera.Parameters parameters;
    private int cameraCount;


    private long startRecoderTime;//开始录制时间
    private long stopRecoderTime;//结束录制时间
    /**
     * Written on the UI thread by the touch listener and startRecoder, and polled by the
     * ProgressRun thread. Setting it to STATE_NO is what ends a recording.
     */
    private int recoderState;//当前的录制状态
    static int STATE_RECODERING = 1;// 视频录制状态
    static int STATE_NO = 0;// 无状态
    private int minRecoderTime = 4000;//最小录制时间，单位ms
    private int maxRecoderTime = 9000;//最大录制时间，单位ms
    /**
     * While true, the next press of the record button opens the confirm popup instead of
     * recording. stopRecoder clears it for recordings that are too short, and PopWindowListener
     * clears it when the popup is dismissed.
     */
    public boolean alreadyCoder;//是否已经录制视频 true表示已经录制完毕或者正在录视频

    private String type;
    private String videoUri;
    private boolean isView = false;
    /**
     * Flips on every startRecoder call. When it was already set, the existing recorder is stopped
     * and reset before it is configured again.
     */
    private boolean mStartedFlg;
    private SurfaceHolder surfaceHolder;

    Thread mThread;
    BottomPopWindowConfirm windowRecoder;

    public static final String TYPE = "type";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.d("init onCreate");
        super.onCreate(savedInstanceState);
        // Passed through unchanged to the preview activity when the user taps next.
        type = getIntent().getStringExtra(TYPE);
        this.savedInstanceState = savedInstanceState;
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_video_recoder);
        initView();
    }

    private void initView() {
        final TouchListener mTouchListener = new TouchListener();
        final ClickListener mClickListener = new ClickListener();
        start = (ImageButton) findViewById(R.id.start);
        start.setOnTouchListener(mTouchListener);
        camTurn = (ImageButton) findViewById(R.id.act_recoder_camera);
        camTurn.setOnClickListener(mClickListener);
        flash = (ImageButton) findViewById(R.id.act_recoder_flash);
        flash.setOnClickListener(mClickListener);
        next = (TextView) findViewById(R.id.next);
        next.setOnClickListener(mClickListener);
        mProgressBar = (ProgressBar) findViewById(R.id.act_recoder_progress);
        // The bar spans 0 to 9000 ms. Primary progress is fixed at 4000 to mark the minimum
        // length, and the elapsed time is drawn as secondary progress.
        mProgressBar.setDrawingCacheBackgroundColor(getResources().getColor(R.color.hero_type_blue));
        mProgressBar.setMax(maxRecoderTime);
        mProgressBar.setProgress(minRecoderTime);

        mSurfaceView = (SurfaceView) findViewById(R.id.surfaceview);
        SurfaceHolder holder = mSurfaceView.getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        cancel = (ImageButton) findViewById(R.id.act_recoder_cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Configures the recorder for the current camera, creating the recorder first if needed. If
     * restarting the preview or unlocking the camera fails, it shows an error toast, finishes the
     * activity and returns without configuring anything.
     */
    void setParameters(int direction) {
        if (mediarecorder == null) {
            mediarecorder = new MediaRecorder();
        }
        try {
            camera.startPreview();
            // MediaRecorder can only take over the camera after Camera.unlock, so this must come
            // before setCamera.
            camera.unlock();
        } catch (Exception e) {
            LogUtils.d("camera_exception");
            CommonUI.toastMessage(VideoRecoderActivity.this, getString(R.string.photo_error_tip));
            finish();
            return;
        }
        // MediaRecorder requires this order: camera and sources, then output format, then encoders
        // and their settings, then the output file. Reordering these calls throws
        // IllegalStateException.
        mediarecorder.setCamera(camera);//camera
        mediarecorder.setAudioSource(AudioSource.DEFAULT);//音频来源
        mediarecorder.setVideoSource(VideoSource.DEFAULT);//视频来源
        // Camera id 0 gets a 90 degree hint and any other id gets 270, so players rotate the
        // landscape frames to match the portrait preview.
        if (direction == 0) {
            mediarecorder.setOrientationHint(90);//视频角度
        } else {
            mediarecorder.setOrientationHint(270);//视频角度
        }
        mediarecorder.setOutputFormat(OutputFormat.MPEG_4);//输出格式
        mediarecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediarecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // 2457600 bits per second is 2400 × 1024, roughly 2.4 Mbit/s, for 640×480 frames at 30
        // fps.
        mediarecorder.setVideoEncodingBitRate(2457600);//设置码率
        mediarecorder.setVideoSize(640, 480);//视频大小
        mediarecorder.setVideoFrameRate(30);//帧/秒
        // Always the same name, so each new recording overwrites the previous file.
        mediarecorder.setOutputFile(setPath("video.mp4"));//设置输出文件路径
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    void openCamera(int direction) {
        LogUtils.d("openCamera", "open_camera");
        if (camera == null) {
            try {
                camera = Camera.open(direction); //打开相机
            } catch (Exception e) {
                e.printStackTrace();
                CommonUI.toastMessage(this, R.string.camera_error_tip);
            }
        }
        if (camera != null) {
            try {
                parameters = camera.getParameters();
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                camera.setParameters(parameters);
                camera.setPreviewDisplay(surfaceHolder);
                camera.setDisplayOrientation(90);
                camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Refreshed on every call. The switch button is ignored unless this is greater than 1.
        cameraCount = Camera.getNumberOfCameras();
    }

    /**
     * Stamps the start time twice: before setup, and again after start(), so elapsed time counts
     * from when recording actually began. If prepare or start throws, the state, progress thread
     * and alreadyCoder are left unchanged.
     */
    void startRecoder() {
        LogUtils.d("startRecoder", "start_record");
        startRecoderTime = System.currentTimeMillis();
        if (!mStartedFlg) {
            mStartedFlg = true;
        } else {
            if (mStartedFlg) {
                try {
                    mediarecorder.stop();
                    mediarecorder.reset();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mStartedFlg = false;
        }
        try {
            setParameters(mCameraDirection);//配置录制参数
            mediarecorder.prepare();
            mediarecorder.start();
            startRecoderTime = System.currentTimeMillis();
            // The torch is reapplied here because handing the camera to the recorder may drop the
            // earlier flash setting.
            if (needLight) {
                try {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(parameters);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            // The state must be set before the thread starts, or ProgressRun would leave its loop
            // at once and request a stop.
            recoderState = STATE_RECODERING;
            mThread = new Thread(new ProgressRun());
            mThread.start();
            alreadyCoder = true;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides whether the clip is long enough, using the time since startRecoderTime. It always
     * releases the recorder and sets it to null, so the next recording builds a fresh one in
     * setParameters.
     */
    void stopRecoder() {
        LogUtils.d("stopRecoder", "take_photo_over");
        if (mediarecorder != null) {
            stopRecoderTime = System.currentTimeMillis();
            long time = stopRecoderTime - startRecoderTime;
            // The check is strict. For example, 5000 ms reveals next, while 3500 ms or exactly
            // 4000 ms falls to the too-short branch.
            if (time > minRecoderTime) {
                if (mediarecorder != null) {
                    try {
                        mediarecorder.stop();
                        mediarecorder.release();
                        mediarecorder = null;
                        next.setVisibility(View.VISIBLE);
                    } catch (RuntimeException stopException) {
                        mediarecorder.release();
                        mediarecorder = null;
                    }
                }
            } else {
                // Clearing this lets the next press record again without the confirm popup.
                alreadyCoder = false;
                try {
                    mediarecorder.stop();
                } catch (Exception e) {
                    LogUtils.d("task process：Exception");
                }
                mediarecorder.release();
                mediarecorder = null;
                CommonUI.toastMessage(VideoRecoderActivity.this, getString(R.string.video_recoder_short_tip));
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        surfaceHolder = holder;
        LogUtils.d("progress", "task process：surfaceChanged");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        openCamera(mCameraDirection);
        LogUtils.d("progress", "task process：surfaceCreated");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        LogUtils.d("progress", "task process：surfaceDestroyed");
        releaseAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        surfaceHolder = null;
        mSurfaceView = null;
        releaseAll();
    }

    /**
     * Stops a running recording first so its file is finalized, then releases the camera and the
     * recorder. Each resource is set to null, so a second call, such as from onDestroy after
     * surfaceDestroyed, skips it.
     */
    protected void releaseAll() {
        if (recoderState == STATE_RECODERING) {
            stopRecoder();
        }
        LogUtils.d("releaseAll", "release_all_resource");
        if (camera != null) {
            camera.stopPreview();// 停掉原来摄像头的预览
            camera.release();
            camera = null;
        }
        if (mediarecorder != null) {
            mediarecorder.release();
            mediarecorder = null;
        }
    }

    /**
     * Creates the folder under the SD card directory if it is missing, then stores the full path
     * in videoUri and returns it. For example, "video.mp4" becomes the absolute folder path
     * followed by "/video.mp4".
     */
    protected String setPath(String picturePath) { // 设置视频文件输出的路径
        final String videoFolder = SdCardUtils.getDirectory() + "/Cos/Recoder/";
        File mkdirFile = new File(videoFolder);
        if (!mkdirFile.exists()) {
            mkdirFile.mkdirs();
        }
        videoUri = mkdirFile.getAbsolutePath() + "/" + picturePath;
        return videoUri;
    }

    protected void setCameraParamter(String focusMode) {

    }

    void reCreateSurfaceView() {
        mSurfaceView.setVisibility(View.GONE);
        mSurfaceView.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on its own thread. Each run posts exactly one what=1 stop message: either when the
     * elapsed time passes maxRecoderTime, or after recoderState leaves STATE_RECODERING.
     */
    class ProgressRun implements Runnable {

        public void run() {
            while (recoderState == STATE_RECODERING) {
                Message msg = Message.obtain();
                Bundle b = new Bundle();
                b.putInt("progress", (int) (System.currentTimeMillis() - startRecoderTime));//已录制的时间
                msg.setData(b);
                msg.what = 0;
                // For example, at 9050 ms the time limit fires and the thread returns, even though
                // recoderState stays at STATE_RECODERING until the finger is lifted.
                if (System.currentTimeMillis() - startRecoderTime <= maxRecoderTime) { //没超过该录制的最大时间
                    handler.sendMessage(msg);
                } else {//超出最大录制时间则停止录制
                    msg.what = 1;
                    handler.sendMessage(msg);
                    return;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Reached only when the button is released before the limit. The elapsed time is
            // attached but the handler ignores it for what=1.
            Message msg2 = new Message();
            Bundle b2 = new Bundle();
            b2.putInt("progress", (int) (System.currentTimeMillis() - startRecoderTime));
            msg2.setData(b2);
            msg2.what = 1;
            handler.sendMessage(msg2);
        }
    }

    /**
     * Created on the UI thread as part of the activity, so stopRecoder and the progress bar
     * updates run there even though ProgressRun sends the messages.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    LogUtils.d("Handler", "stop_record");
                    stopRecoder();
                    break;
                case 0:
                    Bundle b = msg.getData();
                    // For example, after 2500 ms the secondary bar stops short of the 4000 mark,
                    // showing the clip is still too short.
                    mProgressBar.setSecondaryProgress(b.getInt("progress"));
                    LogUtils.d("progress", "task_process:" + b.getInt("progress"));
                default:
                    break;
            }
        }
    };

    class TouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A finished or running recording already exists, so the user is asked through
                    // the popup before another one can start.
                    if (alreadyCoder) {
                        PopWindowListener listener = new PopWindowListener();
                        windowRecoder = new BottomPopWindowConfirm(VideoRecoderActivity.this, listener);
                        windowRecoder.showAtLocation(VideoRecoderActivity.this, getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else {
                        LogUtils.d("openCamera", "start_record");
                        startRecoder();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    LogUtils.d("openCamera", "stop_record");
                    recoderState = STATE_NO;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    recoderState = STATE_NO;
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    class ClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Switching is refused during recording. Otherwise the current camera and recorder are
            // released before the other id is opened, because Camera.open fails while the camera
            // is still held.
            if (v == camTurn && cameraCount > 1) {
                if (recoderState == STATE_RECODERING) {
                    CommonUI.toastMessage(VideoRecoderActivity.this, getString(R.string.video_recoder_error_tip));
                } else {
                    LogUtils.d("ClickListener", "change_camera");
                    releaseAll();
                    if (mCameraDirection == 1) {
                        mCameraDirection = 0;
                    } else {
                        mCameraDirection = 1;
                    }
                    openCamera(mCameraDirection);
                }
            } else if (v == flash) {
                // Toggles between torch and off, but only to modes the phone lists as supported,
                // then applies the result. If parameters is null because the camera never opened,
                // the exception ends up setting needLight.
                try {
                    List<String> flashModes = parameters.getSupportedFlashModes(); //手机支持的闪光灯模式
                    String flashModeCurrent = parameters.getFlashMode(); //当前闪光灯模式
                    if (!Parameters.FLASH_MODE_TORCH.equals(flashModeCurrent)) {
                        if (flashModes.contains(Parameters.FLASH_MODE_TORCH)) {//手机支持torch开
                            parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);//开启闪光灯
                        }
                    } else {
                        if (!Parameters.FLASH_MODE_OFF.equals(flashModeCurrent)) {
                            if (flashModes.contains(Parameters.FLASH_MODE_OFF)) {//手机支持off关
                                parameters.setFlashMode(Parameters.FLASH_MODE_OFF);//关闭闪光灯
                            }
                        }
                    }
                    camera.setParameters(parameters);
                } catch (Exception e) {
                    needLight = true;
                }
            } else if (v == next) {
                // Passes the recorded file path and the incoming type to the preview screen.
                // Finishing here triggers onDestroy, which releases the camera.
                Intent intent = new Intent(VideoRecoderActivity.this, VideoPreViewToActivity.class);
                intent.putExtra("uri", videoUri);
                intent.putExtra("type", type);
                startActivity(intent);
                overridePendingTransition(R.anim.abc_grow_fade_in_from_bottom, R.anim.abc_fade_out);
                finish();
            }
        }

    }

    class PopWindowListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Dismissing the popup reopens recording; the next press starts a new clip at the same
            // output path.
            alreadyCoder = false;
            windowRecoder.dismiss();
        }
    }
}
