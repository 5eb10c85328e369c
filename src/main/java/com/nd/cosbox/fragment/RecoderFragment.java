/*
 * Records a voice clip while the button is held and then plays it back, all in one popup view.
 * With a voice path in the arguments the view opens in playback mode; otherwise it opens in record
 * mode. Holding the button starts AudioManager recording and a thread that sends one tick per
 * second to handler, up to 120. Releasing the button, or reaching 120, calls stopRecoder, which
 * posts a NotifyVoice carrying the file path or null. In playback mode a tap toggles MediaPlayer
 * while a polling thread sends the position every 100 ms to handlerPlay; interp and playState are
 * the flags these threads read.
 */
package com.nd.cosbox.fragment;

import android.annotation.TargetApi;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.VoiceCircleProgress;
import com.nd.cosbox.R;
import com.nd.cosbox.chat.widget.AudioManager;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.utils.LogUtils;
import com.nd.cosbox.utils.PermissionUtils;
import com.nd.cosbox.utils.SdCardUtils;
import com.nd.cosbox.utils.ViewUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;

/**
 * Comments:录音界面
 */
public class RecoderFragment extends BaseNetFragment {


    /**
     * Set true to make the count thread stop before its next tick; reset to false at each
     * recording start.
     */
    boolean interp;
    TextView text_hint;
    TextView txt_time;
    ImageButton btn_recoder;
    Button btn_redo;
    VoiceCircleProgress process;

    /**
     * Recording start and end in whole seconds since the epoch, used only for the 2-second
     * minimum.
     */
    long startTime, endTime;
    Thread td;

    AudioManager audioManager;
    ClickListened clickListened;
    TouchListened touchListened;
    MediaPlayer mediaPlayer;
    String voicePath;
    /**
     * 0 before any playback, 1 while playing, 2 once stopped or completed; PlayRun keeps polling
     * only while it is 1.
     */
    int playState;
    /**
     * Argument key for the path of an existing recording; when present the view opens in playback
     * mode.
     */
    public static final String PARAM="voice";

    /**
     * Longest recording in seconds: the count thread sleeps one second per step and stops the
     * recording after 120 steps, and this is also the progress max while recording.
     */
    final int maxRecoderLength = 120;

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.popup_recoder_voice, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        Bundle bundle=getArguments();
        if(bundle!=null){
            voicePath=bundle.getString(PARAM);
        }
        initView(view);
        return view;

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases any player still held; the completion listener nulls the field after its own
        // release, so a finished clip is not released twice.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void initView(View view) {

        btn_recoder = (ImageButton) view.findViewById(R.id.btn_recoder);
        btn_redo = (Button) view.findViewById(R.id.btn_redo);
        // Both buttons get the current time as their tag; the touch listener restamps the record
        // button on each release and passes the view to ViewUtils.isOverTime on each press.
        btn_redo.setTag(System.currentTimeMillis());
        btn_recoder.setTag(System.currentTimeMillis());
        txt_time = (TextView) view.findViewById(R.id.recoder_time_use);
        process = (VoiceCircleProgress) view.findViewById(R.id.pb_circle);
        text_hint = (TextView) view.findViewById(R.id.text_hint);

        clickListened = new ClickListened();

        if (voicePath != null)
            showPlayStart();
        else
            showRecode();
    }

    /**
     * showRecode:显示录音界面
     */
    void showRecode() {
        // NotifyVoiceRecode is posted every time record mode is shown, including after redo.
        EventBusManager.NotifyVoiceRecode notifyVoiceRecode = new EventBusManager.NotifyVoiceRecode();
        EventBus.getDefault().post(notifyVoiceRecode);
        process.setTextVisiable(false);
        process.setVisibility(View.INVISIBLE);
        process.setMax(maxRecoderLength);
        process.setProgress(0);
        // Hold-to-record works through this touch listener; the progress ring stays hidden until a
        // recording starts.
        touchListened = new TouchListened();
        btn_recoder.setOnTouchListener(touchListened);
        btn_recoder.setClickable(false);
        btn_recoder.setImageResource(R.drawable.voice_recoder);
        txt_time.setText("00:00");
        text_hint.setText(mActivity.getResources().getString(R.string.popup_voice_press));
    }

    /**
     * showPlayStart:显示播放界面
     */
    void showPlayStart() {
        btn_recoder.setImageResource(R.drawable.popup_voice_play_start);
        process.setProgress(0);
        text_hint.setText(mActivity.getResources().getString(R.string.popup_voice_play));
        btn_redo.setVisibility(View.VISIBLE);
        btn_redo.setOnClickListener(clickListened);
        btn_recoder.setClickable(true);
        btn_recoder.setOnClickListener(clickListened);

        // Removing the touch listener stops a press from starting a new recording; only redo puts
        // it back.
        btn_recoder.setOnTouchListener(null);
    }

    void showPlayStop() {
        btn_recoder.setImageResource(R.drawable.popup_voice_play_stop);
        text_hint.setText(mActivity.getResources().getString(R.string.popup_voice_stop));
    }

    /**
     * mediaPlay:播放音频
     */
    void mediaPlay() {
        // A new player is made for each play; the completion listener releases it, clears the
        // field and sets playState 2, which ends PlayRun's loop.
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(mActivity, Uri.parse(voicePath));
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    mediaPlayer = null;
                    playState = 2;
                    showPlayStart();
                }
            });
            mediaPlayer.prepare();
            mediaPlayer.start();
            // Progress max is counted in 100 ms steps: a 30500 ms clip gives 305, matching
            // handlerPlay, which divides the position by 100.
            process.setMax(mediaPlayer.getDuration() / 100);
        } catch (IOException e) {
            // If the source cannot be set or prepared, nothing plays and the exception is only
            // printed.
            e.printStackTrace();
        }

    }

    /**
     * startRecoder:开始录音
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    void startRecoder() {
        if(!PermissionUtils.isHasAudioPermission(mActivity))
        {
            // Without audio permission only a toast is shown; no recording or count thread starts.
            CommonUI.toastMessage(mActivity,R.string.audio_error_tip);
            return;
        }
        EventBusManager.NotifyRecoderStop notifyVoice = new EventBusManager.NotifyRecoderStop();
        EventBus.getDefault().post(notifyVoice);
        btn_recoder.setClickable(false);
        audioManager = AudioManager.getInstance(SdCardUtils.getDirectory() + "/Cos/Recoder/");
        audioManager.prepareAudio();
        process.setVisibility(View.VISIBLE);
        btn_recoder.setImageResource(R.drawable.voice_recoding);
        text_hint.setText(mActivity.getResources().getString(R.string.popup_voice_release));
        startTime = System.currentTimeMillis() / 1000;
        // interp is cleared before the thread starts, otherwise a flag left true by the last stop
        // would end the new count at its first tick.
        interp = false;
        td = new Thread(new CountDownRun());
        td.start();
    }

    /**
     * stopRecoder:录音结束了
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    void stopRecoder() {
        // Acts only once a recording has been started, since audioManager is created only in
        // startRecoder.
        endTime = System.currentTimeMillis() / 1000;
        if (audioManager != null) {
            audioManager.release();
            interp = true;
            EventBusManager.NotifyVoice notifyVoice = new EventBusManager.NotifyVoice();
            // Recordings under 2 whole seconds are discarded. Truncation makes this coarse: a
            // start at 10.9 s and an end at 12.1 s count as 2 and are kept. A recording that
            // could not start has no file and is discarded too.
            if (endTime - startTime < 2 || audioManager.getCurrentFilePath() == null) {
                notifyVoice.path = null;
                process.setVisibility(View.INVISIBLE);
                process.setProgress(0);
                text_hint.setText(mActivity.getResources().getString(R.string.popup_voice_press));
                btn_recoder.setImageResource(R.drawable.voice_recoder);
            } else {
                notifyVoice.path = audioManager.getCurrentFilePath();
                voicePath = notifyVoice.path;
                showPlayStart();
            }
            // Posted in both cases; a null path marks a recording that was too short or failed.
            EventBus.getDefault().post(notifyVoice);
        }
    }

    /**
     * dismiss:录音被取消时调用
     */
    void dismiss() {

    }

    /**
     * CountDownRun:录音计时，到达最大时长时结束录音
     */
    class CountDownRun implements Runnable {
        @Override
        public void run() {
            LogUtils.d("CountDownRun");
            try {
                // Each step sleeps a second and then checks interp before sending step i, so a
                // stop during the sleep suppresses that tick; i runs from 1 to 120 and is shown as
                // the elapsed seconds.
                for (int i = 1; i <= maxRecoderLength; i++) {
                    Thread.sleep(1000);
                    Message message = Message.obtain();
                    message.what = i;
                    if (interp)
                        return;
                    handler.sendMessage(message);
                }
                // After the last tick the stop is posted to handler's thread, where the views and
                // AudioManager are used; interp is checked again because a release may have
                // stopped the recording in the meantime.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!interp)
                            stopRecoder();
                    }
                });

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Polls every 100 ms while playState is 1 and forwards the player's position in milliseconds;
     * the loop ends when playState becomes 0 or 2.
     */
    class PlayRun implements Runnable {

        @Override
        public void run() {
            LogUtils.d("PlayRun");
            while (true) {
                if (playState == 0)
                    break;
                if (playState == 1) {
                    try {
                        Thread.sleep(100);
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            Message message = Message.obtain();
                            try {
                                message.what = mediaPlayer.getCurrentPosition();
                                handlerPlay.sendMessage(message);
                            } catch (Exception e) {
                                // A failure while reading the position skips this sample and polls
                                // again.
                                continue;
                            }
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        // After an IllegalStateException the player is released and cleared; the
                        // loop keeps running, and with mediaPlayer null it sends nothing until
                        // playState leaves 1.
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                }
                if (playState == 2)
                    break;

            }
        }
    }

    class ClickListened implements View.OnClickListener {

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void onClick(View v) {
            // The record button toggles playback: a stop returns to the play-start view and sets
            // playState 2, which ends PlayRun; otherwise a new player starts and playState 1
            // starts a fresh PlayRun.
            if (v == btn_recoder) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    showPlayStart();
                    playState = 2;
                } else {
                    mediaPlay();
                    showPlayStop();
                    playState = 1;
                    new Thread(new PlayRun()).start();
                }
            } else if (v == btn_redo) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                // Redo switches the record button back from click to touch handling and releases
                // the last recording's AudioManager before showing record mode.
                btn_recoder.setOnClickListener(null);
                btn_recoder.setOnTouchListener(touchListened);
                if (audioManager != null) {
                    audioManager.release();
                }
                showRecode();

            }
        }
    }

    class TouchListened implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int code = event.getActionMasked();
            switch (code) {
                case MotionEvent.ACTION_DOWN:
                    LogUtils.d("onTouch", "ACTION_DOWN----------");
                    // When ViewUtils.isOverTime rejects the press, no recording starts and the
                    // too-short flag is set, so the matching ACTION_UP clears the flag and skips
                    // stopRecoder.
                    if (ViewUtils.isOverTime(v)) {
                        startRecoder();
                    }else{
                        v.setTag(R.string.tag_time_to_short,true);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    LogUtils.d("onTouch", "ACTION_UP----------");
                    // Each release restamps the plain tag with the time; the too-short flag is a
                    // separate keyed tag, so this does not touch it.
                    v.setTag(System.currentTimeMillis());
                    if(v.getTag(R.string.tag_time_to_short)!=null&&(boolean)v.getTag(R.string.tag_time_to_short)){
                        v.setTag(R.string.tag_time_to_short,false);
                        break;
                    }
                    stopRecoder();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture only sets interp, which ends the count at its next tick;
                    // dismiss has no body and stopRecoder is not called, so no NotifyVoice is
                    // posted.
                    interp = true;
                    dismiss();
                    break;
            }
            // Returning true consumes ACTION_DOWN, which this listener needs in order to receive
            // the later UP or CANCEL.
            return true;

        }
    }

    /**
     * handler:录音计数器
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Formats seconds as mm:ss with a fixed leading 0 on the minutes, which fits the 0 to
            // 120 range: 75 gives 01:15, 65 gives 01:05 and 120 gives 02:00.
            if (msg.what % 60 < 10) {
                txt_time.setText("0" + "" + msg.what / 60 + ":" + "0" + msg.what % 60);
            } else {
                txt_time.setText("0" + "" + msg.what / 60 + ":" + msg.what % 60);
            }
            process.setProgress(msg.what);
        }

    };

    /**
     * handlerPlay:播放音频时间计数器
     */
    private Handler handlerPlay = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // A position that arrives after completion or a release has cleared the player is
            // dropped.
            if (mediaPlayer == null)
                return;
            // Position 12345 ms becomes progress 123 (tenths of a second), then 12 whole seconds.
            // For a 30500 ms clip, 30500 / 1000 is integer division giving 30, and adding 0.5 then
            // casting keeps 30, so the remaining time shown is 30 − 12 = 18, or 00:18.
            msg.what = msg.what / 100;
            process.setProgress(msg.what);
            msg.what = msg.what / 10;
            msg.what = (int) (mediaPlayer.getDuration() / 1000 + 0.5) - msg.what;

            if (msg.what % 60 < 10) {
                txt_time.setText("0" + "" + msg.what / 60 + ":" + "0" + msg.what % 60);
            } else {
                txt_time.setText("0" + "" + msg.what / 60 + ":" + msg.what % 60);
            }
        }

    };

}
