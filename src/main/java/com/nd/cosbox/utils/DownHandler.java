/*
 * When a download finishes, plays the downloaded file through the supplied MediaPlayer and posts
 * an event on the default EventBus with the clip's duration and current position. A
 * NotifyVoicePlay event carrying the given TextView and ImageView is posted when a TextView was
 * supplied, otherwise a NotifyVoicePlayDetail event. Download errors are ignored.
 */
package com.nd.cosbox.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.cosbox.common.EventBusManager;

import de.greenrobot.event.EventBus;

import java.io.IOException;

/**
 * 文件下载后播放句柄
 * 
 */
public class DownHandler implements DownLoadListener {

	MediaPlayer mediaPlayer;
	String path;
	Context mActivity;
	TextView view;
	ImageView iv;
	public DownHandler(Context activity, String path, MediaPlayer mediaPlayer) {
		// Passes null views, so a successful download posts the NotifyVoicePlayDetail event rather
		// than the view-bound one.
		this(activity,  path,  mediaPlayer,null,null);
	}

	public DownHandler(Context activity, String path, MediaPlayer mediaPlayer, TextView view,ImageView iv) {
		this.mediaPlayer = mediaPlayer;
		this.path = path;
		this.mActivity = activity;
		this.view=view;
		this.iv=iv;
	}

	@Override
	public void onDownSuccess(String url, String path) {
		try {
			// setDataSource, a synchronous prepare and then start must run in this order on a
			// player that has no data source yet.
			mediaPlayer.setDataSource(mActivity, Uri.parse(path));
			mediaPlayer.prepare();
			mediaPlayer.start();
			if(view!=null){
				EventBusManager.NotifyVoicePlay notifyVoice=new EventBusManager.NotifyVoicePlay();
				notifyVoice.textView=view;
				notifyVoice.imageView=iv;
				notifyVoice.alltime=mediaPlayer.getDuration();
				// Read right after start, so the position is normally at or near zero.
				notifyVoice.currenttime=	mediaPlayer.getCurrentPosition();																				
				EventBus.getDefault().post(notifyVoice);
			}else{	
				EventBusManager.NotifyVoicePlayDetail notifyVoice=new EventBusManager.NotifyVoicePlayDetail();						
				notifyVoice.alltime=mediaPlayer.getDuration();
				notifyVoice.currenttime=	mediaPlayer.getCurrentPosition();																				
				EventBus.getDefault().post(notifyVoice);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		mediaPlayer.start();

	}

	@Override
	public void onDownError(String url, String path) {
	}

}
