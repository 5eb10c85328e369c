/*
 * Plays one voice clip at a time for views in activities and lists, through a single static player
 * shared by every voice view. A setter stores the clip url and a refresh callback in the view's
 * tags, then setVoiceView draws the view's state from those tags and the shared player. A click on
 * the view toggles the player if it already holds that url, and otherwise replaces the player and
 * starts its download. Download, completion and lifecycle events report back only through the
 * static callback, which the host uses to redraw its views.
 */
package com.nd.cosbox.viewholder;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.utils.HttpToolKit;
import com.nd.cosbox.utils.INetVoicePlayer;
import com.nd.cosbox.utils.OneNetVoicePlayer;
import com.nd.cosbox.utils.StringUtils;

public class VoiceViewHolder {

	public interface RefreshViewCallback{
		void onRefresh();
	}
	
	/**
	 * One listener serves every voice view, because it reads the url and the callback from the
	 * clicked view's tags.
	 */
	static VoiceBtnClickListener voiceBtnClickListener = new VoiceBtnClickListener();
	
	/**
	 * The one player shared by all views. It is created on click and dropped after a download
	 * error, on completion, in onStop while playing, or when offline with no cached file.
	 */
	static OneNetVoicePlayer netVoicePlayer;
	
	/**
	 * Holds the callback of the view most recently bound or clicked. Player events refresh only
	 * this one.
	 */
	static RefreshViewCallback callback ;

	/**
	 * The url tag is written even when empty. An empty url hides the view and skips setVoiceView.
	 */
	public static void setActivityVoiceView(ViewGroup r_audioView,RefreshViewCallback refreshViewCallback, String url){
		r_audioView.setTag(R.string.tag_voice, url);//voiceurl赋值
		if (!StringUtils.isNullEmpty(url)) {
			r_audioView.setVisibility(View.VISIBLE);
			r_audioView.setTag(R.string.tag_voice_click,refreshViewCallback);//语音刷新监听赋值
			setVoiceView(r_audioView, refreshViewCallback);
		}else{
			r_audioView.setVisibility(View.GONE);
		}
	}
	/**
	 * The callback tag is set first. An empty url clears the url tag, so the following
	 * setVoiceView call leaves the hidden view untouched.
	 */
	public static void setListVoiceView(ViewGroup  r_audioView,RefreshViewCallback refreshViewCallback, String url){
        if(r_audioView!=null){
        	r_audioView.setTag(R.string.tag_voice_click,refreshViewCallback);//语音刷新监听赋值
    		if (!StringUtils.isNullEmpty(url)) {
    			r_audioView.setTag(R.string.tag_voice, url);//voiceurl赋值
    		}else{
    			r_audioView.setVisibility(View.GONE);
    			r_audioView.setTag(R.string.tag_voice, null);//voiceurl赋值
    		}
    		setVoiceView(r_audioView,refreshViewCallback);
        }
		
	}
	// 设置语音属性
	public static void setVoiceView(ViewGroup r_audioView,RefreshViewCallback refreshViewCallback) {
		// The url comes from the tag, so one of the two setters has to run first.
		String networkUrl = (String) r_audioView.getTag(R.string.tag_voice);

		
		callback = refreshViewCallback;
		
		if(networkUrl != null){
			r_audioView.setVisibility(View.VISIBLE);
			// The view's children must be, in order, an ImageView, a ProgressBar and a TextView,
			// or these casts fail.
			ImageView imgVoice_playing = (ImageView)r_audioView.getChildAt(0);
			ProgressBar pbVoice = (ProgressBar)r_audioView.getChildAt(1);
			TextView tvVoiceTime = (TextView)r_audioView.getChildAt(2);

			// Stops any animation left over from an earlier bind of a reused view before the
			// drawable is cleared.
			if(imgVoice_playing.getDrawable() != null){
				AnimationDrawable drawable = (AnimationDrawable) imgVoice_playing.getDrawable();
				drawable.stop();
				drawable.setOneShot(true);
			}
			imgVoice_playing.setImageDrawable(null);

			pbVoice.setVisibility(View.INVISIBLE);
			tvVoiceTime.setText("");
			if(networkUrl != null){
				
				// The idle icon depends on whether the clip is already stored locally.
				if(OneNetVoicePlayer.checkFileExist(r_audioView.getContext(), networkUrl)){
					imgVoice_playing.setBackgroundResource(R.drawable.voice_play_ing);
				}else{
					imgVoice_playing.setBackgroundResource(R.drawable.icon_chat_voice_before);
				}
			}

			imgVoice_playing.setImageResource(0);
			r_audioView.setOnClickListener(voiceBtnClickListener);

			// Play state is drawn only when the shared player holds this exact url. While playing,
			// the duration is shown in whole seconds followed by a quote mark, so 12500 ms shows
			// as 12". When it is not playing, the progress bar is shown instead.
			if (netVoicePlayer != null &&networkUrl!=null&& netVoicePlayer.getmUrl().equals(networkUrl)) {
				if (netVoicePlayer.isPlaying()) {

					tvVoiceTime.setText(netVoicePlayer.getDuration() / 1000
							+ "\"");

					imgVoice_playing.setImageResource(R.drawable.voice_playing);
					imgVoice_playing.setBackgroundResource(0);
					AnimationDrawable drawable = (AnimationDrawable) imgVoice_playing.getDrawable();
					drawable.setOneShot(false);
					drawable.start();
				}
				else{
					pbVoice.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	/**
	 * Nothing happens unless the player is playing. A paused player is kept so the same view can
	 * resume it.
	 */
	public static void onPause(){
		if(netVoicePlayer != null && netVoicePlayer.isPlaying()){
			netVoicePlayer.pause();
			if(callback != null){
				callback.onRefresh();
			}
		}
	}
	/**
	 * The player is stopped and dropped only while it is playing. A paused player stays in place.
	 */
	public static void onStop(){
		if(netVoicePlayer != null && netVoicePlayer.isPlaying()){
			netVoicePlayer.stop();
			if(callback != null){
				callback.onRefresh();
			}
			netVoicePlayer = null;
		}
	}	
	static class VoiceBtnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Taking the callback from the clicked view redirects all later player events to that
			// view's host.
			String networkUrl = (String) v.getTag(R.string.tag_voice);
			callback = (RefreshViewCallback)v.getTag(R.string.tag_voice_click);
			if (netVoicePlayer != null && networkUrl!=null&&netVoicePlayer.getmUrl().equals(networkUrl)) {
				if (netVoicePlayer.isPlaying()) {
					netVoicePlayer.pause();
				} else {
					netVoicePlayer.play();
				}
				if (callback != null) {
					callback.onRefresh();
				}
			} else {
				// A new or different clip replaces the shared player. A still playing old player is
				// stopped first.
				if (netVoicePlayer != null && netVoicePlayer.isPlaying()) {
					netVoicePlayer.stop();
				}
				netVoicePlayer = new OneNetVoicePlayer(v.getContext(), networkUrl);
				netVoicePlayer.setOnDownLoadListener(new VoiceDownListenr());
				netVoicePlayer.setOnCompletionListener(new VoicePlayCompleteListener());
				// When offline with no cached copy, the user sees a message and the new player is
				// discarded before any download starts.
				if (!HttpToolKit.isNetworkAvailable(v.getContext())
						&& !OneNetVoicePlayer.checkFileExist(
								v.getContext(), networkUrl)) {
					CommonUI.show(CosApp.mCtx,R.string.please_connect_network);
					netVoicePlayer = null;
					return;
				}
				
				netVoicePlayer.down();
			}
		}	
	}
	static class VoiceDownListenr implements INetVoicePlayer.MusicDownloadListenr{

		@Override
		public void onDownSuccess() {
			if(callback != null){
				callback.onRefresh();
			}
			
		}

		@Override
		public void onDownError() {
				// The error message appears only when a callback exists, but the player is dropped
				// either way.
				if(callback != null){
					callback.onRefresh();
					CommonUI.show(CosApp.mCtx,R.string.download_err_check_network);
				}
				netVoicePlayer = null;
		}
		
	}
	
	static class VoicePlayCompleteListener implements MediaPlayer.OnCompletionListener{

		@Override
		public void onCompletion(MediaPlayer mp) {
			if(callback != null){
				callback.onRefresh();
			}
			// Dropping the player means the next click on the same view builds a new player
			// instead of toggling this one.
			netVoicePlayer = null;
		}
		
	}

}
