/*
 * Bottom popup for recording a voice clip by press and hold, then playing it back or recording
 * again. With a path it opens in playback mode, otherwise in recording mode. Pressing starts a
 * SoundRecoder and a count-down thread whose one-second ticks update the time text and progress
 * ring through handler; releasing, or reaching 120 seconds, calls stopRecoder, which posts a
 * NotifyVoice event with the file path, or null for clips under two seconds. In playback mode a
 * tap creates a MediaPlayer and a PlayRun thread polls it every 100 ms, feeding handlerPlay to
 * show the remaining time. The threads and the UI share interp, playState and mediaPlayer.
 */
package com.nd.cosbox.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.VoiceCircleProgress;
import com.nd.cosbox.R;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.LogUtils;
import com.nd.cosbox.utils.SoundRecoder;

import de.greenrobot.event.EventBus;

import java.io.IOException;

/**
 * 放在底部的PopWindow，选择录音
 * 
 */
public class BottomPopWindowRecoderVoice extends PopupWindow {

	private final Activity mActivity;
	String voicePath;
	ImageButton btn_recoder;
	Button btn_redo;
	TextView txt_time;
	VoiceCircleProgress process;
	TextView text_hint;
	SoundRecoder soundRecoder;
	long startTime;
	long endTime;
	boolean interp;
	Thread td;
	TouchListened touchListened;
	ClickListened clickListened;
	/**
	 * Maximum recording length in seconds; it bounds the count-down loop and is the ring's maximum
	 * while recording.
	 */
	int maxRecoderLength = 120;

	/**
	 * msg.what is elapsed seconds; for example 75 gives minutes 1 and seconds 15, shown as
	 * "01:15", and 65 shows as "01:05".
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			int title=	msg.what%60;
			if(title<10){
				txt_time.setText("0"+msg.what/60+":0"+title );
			}else{
				txt_time.setText("0"+msg.what/60+":"+title );
			}			
			process.setProgress(msg.what);
		};
	};
	/**
	 * msg.what arrives as the position in milliseconds; for example 4350 becomes progress 43 (the
	 * max was set to duration / 100), then 4 seconds; with a 12000 ms duration the remaining time
	 * is 12 - 4 = 8, shown as "00:08".
	 */
	private Handler handlerPlay = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (mediaPlayer == null) {
				return;
			}
			msg.what=msg.what/100;
			process.setProgress(msg.what);
			msg.what=msg.what/10;
			msg.what=(int) (mediaPlayer.getDuration()/1000+0.5)-msg.what;
			int title=	msg.what%60;
			if(title<10){
				txt_time.setText("0"+msg.what/60+":0"+title );
			}else{
				txt_time.setText("0"+msg.what/60+":"+title );
			}
		};
	};

	@SuppressLint("InflateParams")
	public BottomPopWindowRecoderVoice(Activity context, String path) {
		super(context);
		voicePath = path;
		this.mActivity = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.popup_recoder_voice, null);
		this.setContentView(view);
		initView();
		this.setAnimationStyle(R.style.popup_animation);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// Color value 0 gives a fully transparent window background.
		ColorDrawable dw = new ColorDrawable(0);

		this.setBackgroundDrawable(dw);
		// 设置弹出窗体可获取焦点
		this.setFocusable(true);
		
	}

	private void initView() {
		View view = this.getContentView();
		btn_recoder = (ImageButton) view.findViewById(R.id.btn_recoder);
		btn_redo = (Button) view.findViewById(R.id.btn_redo);
		txt_time = (TextView) view.findViewById(R.id.recoder_time_use);
		process = (VoiceCircleProgress) view.findViewById(R.id.pb_circle);
		text_hint = (TextView) view.findViewById(R.id.text_hint);
		clickListened = new ClickListened();
		// A non-null path means a clip already exists, so the popup opens ready to play instead of
		// ready to record.
		if (voicePath != null) {
			showPlayStart();
		} else {
			showRecode();
		}
	}

	/**
	 * Recording uses the touch listener, not clicks, so that press and release can start and stop
	 * the recorder.
	 */
	void showRecode() {
		process.setTextVisiable(false);// 隐藏百分比文字
		process.setVisibility(View.INVISIBLE);// 隐藏进度圈
		process.setMax(maxRecoderLength);
		process.setProgress(0);
		touchListened = new TouchListened();
		btn_recoder.setOnTouchListener(touchListened);
		btn_recoder.setClickable(false);
		btn_recoder.setImageResource(R.drawable.voice_recoder);
		txt_time.setText("00:00");
		text_hint.setText(mActivity.getResources().getString(
				R.string.popup_voice_stop));
	}

	/**
	 * Switches the record button from the touch listener to the click listener that toggles
	 * playback.
	 */
	void showPlayStart() {
		btn_recoder.setImageResource(R.drawable.popup_voice_play_start);
		process.setProgress(0);
		text_hint.setText(mActivity.getResources().getString(
				R.string.popup_voice_play));
		btn_redo.setVisibility(View.VISIBLE);
		btn_redo.setOnClickListener(clickListened);
		btn_recoder.setClickable(true);
		btn_recoder.setOnClickListener(clickListened);
		btn_recoder.setOnTouchListener(null);
	}

	void showPlayStop() {
		btn_recoder.setImageResource(R.drawable.popup_voice_play_stop);
		text_hint.setText(mActivity.getResources().getString(
				R.string.popup_voice_stop));
	}

	MediaPlayer mediaPlayer;

	/**
	 * A new player is made on each start; when playback completes it is released, cleared and
	 * playState becomes 2, which ends the PlayRun loop and resets the play UI.
	 */
	void mediaPlay() {
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(mActivity, Uri.parse(voicePath));
			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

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
			// The ring counts in 100 ms units to match handlerPlay's division by 100.
			process.setMax(mediaPlayer.getDuration()/100);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 1 means PlayRun keeps polling; 0 or 2 end its loop; the default is 0.
	 */
	int playState;

	class PlayRun implements Runnable {

		@Override
		public void run() {
			LogUtils.e("PlayRun");
			while (playState != 0) {
				if (playState == 1) {
					try {
						Thread.sleep(100);
						if (null != mediaPlayer && mediaPlayer.isPlaying()) {
							Message message = Message.obtain();
							try{
								// Any exception from reading the position is swallowed, so that
								// tick is simply skipped.
								message.what = mediaPlayer.getCurrentPosition();							
								handlerPlay.sendMessage(message);
							}catch(Exception e){
								
							}
						
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else if (playState == 2) {
					break;
				}
			}
		}
	}

	/**
	 * 录音计时，到最大时长自动结束
	 */
	class CountDownRun implements Runnable {

		@Override
		public void run() {
			LogUtils.e("CountDownRun");
			int i;
			try {
				// Tick i is sent after i seconds; interp is checked after each sleep, so a stop is
				// seen within a second and that tick is dropped.
				for (i = 1; i <= maxRecoderLength; i++) {
					Thread.sleep(1000);
					Message message = Message.obtain();
					message.what = i;
					if (interp) {
						break;
					} else {
						handler.sendMessage(message);
					}
				}
				// Only when all 120 ticks ran without a stop does recording end automatically, on
				// the UI thread.
				if (!interp) {
					// 界面更新须在主线程
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							stopRecoder();
						}
					});
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}

	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	void startRecoder() {
		// A NotifyRecoderStop event is posted before recording starts.
		EventBusManager.NotifyRecoderStop notifyVoice = new EventBusManager.NotifyRecoderStop();
		EventBus.getDefault().post(notifyVoice);
		btn_recoder.setClickable(false);
		soundRecoder = new SoundRecoder();
		try {
			// If start fails, the recorder is stopped and cleared, and no count-down or recording
			// UI starts.
			soundRecoder.start();
		} catch (Exception e) {
			e.printStackTrace();
			soundRecoder.stop();
			soundRecoder = null;
			return;
		}
		process.setVisibility(View.VISIBLE);// 显示进度圈
		btn_recoder.setImageResource(R.drawable.voice_recoding);
		text_hint.setText(mActivity.getResources().getString(
				R.string.popup_voice_release));

		// Whole seconds; stopRecoder compares its own whole-second time with this.
		startTime = System.currentTimeMillis() / 1000;
		interp = false;
		td = new Thread(new CountDownRun());
		td.start();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	void stopRecoder() {
		endTime = System.currentTimeMillis() / 1000;
		if (null != soundRecoder) {
			soundRecoder.stop();
			interp = true;
			EventBusManager.NotifyVoice notifyVoice = new EventBusManager.NotifyVoice();
			// Both times are truncated seconds; for example start 100 and end 101 give 1, so the
			// clip is discarded and the UI returns to the press prompt, while end 102 keeps it.
			if (endTime - startTime < 2) {
				notifyVoice.path = null;
				process.setVisibility(View.INVISIBLE);
				process.setProgress(0);
				text_hint.setText(mActivity.getResources().getString(
						R.string.popup_voice_press));
				btn_recoder.setImageResource(R.drawable.voice_recoder);
			} else {
				notifyVoice.path = soundRecoder.getmFile();
				voicePath = soundRecoder.getmFile();
				showPlayStart();
			}
			// Posted in both cases; a null path tells subscribers the clip was too short.
			EventBus.getDefault().post(notifyVoice);
		}
	}

	/**
	 * 按下开始录音，松开结束录音
	 * 
	 */
	class TouchListened implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			final int code = event.getActionMasked();
			switch (code) {
			case MotionEvent.ACTION_DOWN: {
				LogUtils.e("onTouch", "ACTION_DOWN----------");
				startRecoder();
				break;
			}
			case MotionEvent.ACTION_UP: {
				LogUtils.e("onTouch", "ACTION_UP----------");
				stopRecoder();
				break;
			}

			default:
				break;
			// Cancel sets interp so the count-down sends no more ticks, stops the recorder, then
			// closes the window.
			case MotionEvent.ACTION_CANCEL:
				interp = true;
				if (null != soundRecoder) {
					soundRecoder.stop();
					soundRecoder = null;
				}
				dismiss();
				break;
			}
			return true;
		}

	}

	class ClickListened implements View.OnClickListener {
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public void onClick(View v) {
			// Tapping the record button while playing stops playback; otherwise it starts a new
			// player and its polling thread.
			if (v == btn_recoder) {
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
					showPlayStart();
					// Setting 2 makes a running PlayRun loop exit.
					playState = 2;

				} else {
					mediaPlay();
					showPlayStop();
					playState = 1;
					new Thread(new PlayRun()).start();
				}
			} else if (v == btn_redo) {
				btn_recoder.setOnClickListener(null);
				btn_recoder.setOnTouchListener(touchListened);
				showRecode();
			}
		}
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// Casts the parent's context to Activity, so the parent view must belong to an Activity.
		CommonUtils.hideSoftInput((Activity) parent.getContext());
		super.showAtLocation(parent, gravity, x, y);
	}

	/**
	 * Stops playback only if it is playing; recording and the count-down thread are not affected.
	 */
	public void onStop() {
		if (null != mediaPlayer && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
	}

}
