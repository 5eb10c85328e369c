/*
 * Plays an audio clip after caching it as an mp3 in the audio folder of the app cache.
 * checkFileExist derives localPath from the URL and must run before play or the download, since
 * both use that path. down either plays the cached file or starts FileDownUtil.getFile with this
 * object as callback, and onDownSuccess then plays it. Each instance owns its own MediaPlayer,
 * created lazily by play and released by stop or by the default completion handler.
 */
package com.nd.cosbox.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.nd.cosbox.common.FileHelp;

import java.io.File;
import java.io.IOException;

public class NetVoicePlayer implements INetVoicePlayer, DownLoadListener,
MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener  {

	private	boolean		isInit;
	private MediaPlayer 	mediaPlayer;
	
	private String mUrl;
	private	String		localPath;
	private	Context	mContext;
	
	private MusicDownloadListenr mDownLoadListener;
	
	MediaPlayer.OnCompletionListener mCompletionListener;
	
	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	public NetVoicePlayer(Context context, String URL) {
		this.mContext = context;
		this.mUrl = URL;
	}

	public NetVoicePlayer(Context context, String URL, MusicDownloadListenr downLoadListener) {
		this(context, URL);
		this.mDownLoadListener = downLoadListener;
		// Starts the fetch or playback at once; play reports to mDownLoadListener, so the listener
		// is assigned first.
		down();
	}
	
	public boolean down() {
		
		if (checkFileExist(mUrl)) {
			LogUtils.d("mUrl:had_this_file"+localPath);
			play();
		} else {
			LogUtils.d("mUrl:need_down："+localPath);
			FileDownUtil.getFile(this.mUrl, this.localPath, this);
		}

		return this.isInit;
	}

	@Override
	public boolean play() {

			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
				try {
					// prepare is synchronous, so this blocks until the file is ready. An
					// IOException releases the new player and leaves the field null, so a later
					// play starts over.
					mediaPlayer.setDataSource(mContext, Uri.parse(localPath));
					mediaPlayer.prepare();
					// With a caller's completion listener the player is not released here;
					// releasing it is then up to that listener or to stop.
					if (mCompletionListener != null) {
						mediaPlayer.setOnCompletionListener(mCompletionListener);
					} else {
						mediaPlayer
								.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

									@Override
									public void onCompletion(MediaPlayer mp) {
										mp.release();
										mediaPlayer = null;

									}
								});

					}
					mediaPlayer.start();
					mDownLoadListener.onDownSuccess();

				} catch (IOException e) {
					e.printStackTrace();
					mediaPlayer.release();
					mediaPlayer = null;
				}
			}else {
				
				// An existing player is simply started again, for example after pause.
				mediaPlayer.start();
			}
		return false;
	}

	@Override
	public void pause() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
		}
	}
	public boolean isPlaying()
	{
		if(this.mediaPlayer!=null)
		{
			return this.mediaPlayer.isPlaying();
		}
		return false;
	}
	
	@Override
	public void stop() {
		// Every path releases a non-null player and clears the field, so the next play builds a
		// fresh one.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}else {
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = null;
		}
	}

	public int getDuration() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			return mediaPlayer.getDuration();
		}
		return 0;
	}

	/**
	 * Returns the duration in milliseconds, read from a throwaway player. Returns 0 when
	 * MediaPlayer.create cannot open the file.
	 */
	public static int getFileTimeLong(Context context,String path){
		MediaPlayer player;
			player = MediaPlayer.create(context, Uri.fromFile(new File(path)));
			if (player == null) {
				return 0;
			}
			int time = player.getDuration();
			player.release();
		return time;
	}
	
	public int getCurrentPosition() {
		try {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				return mediaPlayer.getCurrentPosition();
			}
			return 0;
		} catch (IllegalStateException e) {

		}
		return 0;
	}


	@Override
	public void onPrepared(MediaPlayer mp) {
		mediaPlayer.start();

	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		

	}

	@Override
	public void onCompletion(MediaPlayer mp) {

	}

	
	@Override
	public void setOnCompletionListener(
			MediaPlayer.OnCompletionListener completionListener) {
		this.mCompletionListener = completionListener;
	}
	
	@Override
	public void setOnDownLoadListener(
			MusicDownloadListenr OnDownLoadComplete) {
		this.mDownLoadListener = OnDownLoadComplete;
	}
	
	@Override
	public void onDownSuccess(String url, String path) {
		play();
	}
	@Override
	public void onDownError(String url, String path) {
		mDownLoadListener.onDownError();
	}

	/**
	 * 以 URL 中的数字作为文件名，判断缓存目录中是否已有该音频
	 */
	public boolean checkFileExist(String url) {
		String dir = FileHelp.getCacheDir(mContext).getAbsolutePath() + "/audio";
		File fdir = new File(dir);
		if (!fdir.exists()) {
			fdir.mkdirs();
		}
		String filename = "";
		// Only the digits of the URL form the file name, so a URL whose digits are 1, 2, 3 maps to
		// 123.mp3, and URLs with the same digits share one file.
		for (int i = 0; i < url.length(); i++) {
			if (Character.isDigit(url.charAt(i))) {
				filename += url.charAt(i);
			}
		}
		this.localPath = dir + "/" + filename + ".mp3";
		return FileDownUtil.checkFileExist(dir, filename + ".mp3");
	}
	
}
