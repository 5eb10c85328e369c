/*
 * Plays downloaded audio clips one at a time through a MediaPlayer whose player, local path and
 * state are static fields shared by all instances. checkFileExist writes the shared path from the
 * URL's digits. down plays a cached file or downloads it with this object as callback. play stops
 * or replaces whatever the shared player was doing before it loads the new file. mUrl marks the
 * clip this instance still waits for; pause, completion and a failed download clear it, so a
 * download that finishes later does not start playback.
 */
package com.nd.cosbox.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.nd.cosbox.common.FileHelp;

import java.io.File;
import java.io.IOException;

public class OneNetVoicePlayer implements INetVoicePlayer, DownLoadListener,
MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener  {

	private	boolean		isInit;
	private static MediaPlayer 	mediaPlayer;
	
	private String mUrl;
	private	static	String		localPath;
	private	Context	mContext;
	
	/**
	 * Holds one of the STATE_ values below. stop and the completion handler leave it at STATE_NULL
	 * with the player field null.
	 */
	private static int playerState;
	
	public static int STATE_NULL = 0;
	public static int STATE_PATH  = 1;
	public static int  STATE_PLAYING=2;
	public static int  STATE_PAUSE=3;
	public static int  STATE_STOP=4;
	public static int  STATE_RELEASE=5;
	
	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	private MusicDownloadListenr mDownLoadListener;
	
	MediaPlayer.OnCompletionListener mCompletionListener;
	
	public String getmUrl() {
		return mUrl;
	}

	public static int getPlayerState() {
		return playerState;
	}

	public static String getLocalPath() {
		return localPath;
	}

	public OneNetVoicePlayer(Context context, String URL) {
		this.mContext = context;
		this.mUrl = URL;
	}

	public OneNetVoicePlayer(Context context, String URL, MusicDownloadListenr downLoadListener) {
		this(context, URL);
		this.mDownLoadListener = downLoadListener;
		down();
	}
	
	public boolean down() {
		
		if (checkFileExist(mContext,mUrl)) {
			play();
			mDownLoadListener.onDownSuccess();
		} else {
			 // this.localPath reads the static field, so the path passed is the one the preceding
			 // checkFileExist call just wrote.
			 FileDownUtil.getFile(this.mUrl, this.localPath, this);
			
		}

		return this.isInit;
	}

	@Override
	public boolean play() {

			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
				 LogUtils.d("第一次实例化"+localPath);
			}else {
					// A clip still playing is stopped, and the calling thread sleeps 351 ms. NULL
					// and RELEASE states get a new player. The reused or new player is then reset
					// to the idle state that setDataSource needs.
					if(playerState == STATE_PLAYING)
					{
						mediaPlayer.stop();
						try {
							Thread.sleep(351);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						 LogUtils.d("前一个在播放"+localPath);
					}
					else if(playerState == STATE_NULL)
					{
						mediaPlayer = new MediaPlayer();
						 LogUtils.d("前一，置空"+localPath);
					}
					else if(playerState == STATE_RELEASE)
					{
						mediaPlayer = new MediaPlayer();
						 LogUtils.d("前一个已经释放"+localPath);
						
					}
					mediaPlayer.reset();
					 LogUtils.d("play 已经初始化过了可以播放");
			}
			
			try {
				// The static localPath is whatever checkFileExist last wrote, from any instance.
				mediaPlayer.setDataSource(mContext, Uri.parse(localPath));
				 LogUtils.d("设置新的地址"+localPath);
				mediaPlayer.prepare();
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
				{
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						// Releases first, then clears the shared field and this instance's mUrl,
						// then forwards to any completion listener set by the caller.
						mp.release();
						playerState = STATE_RELEASE;
						mediaPlayer = null;
						playerState = STATE_NULL;
						mUrl = "";
						if (mCompletionListener != null) {
							mCompletionListener.onCompletion(mp);
							
						}
					}
				});
				mediaPlayer.start();
				playerState = STATE_PLAYING;
				 LogUtils.d("开始在播放 -----------------------------------------");
				mDownLoadListener.onDownSuccess();

			} catch (IOException e) {
				e.printStackTrace();
			}
		return false;
	}

	@Override
	public void pause() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				playerState = STATE_PAUSE;
				// Clearing mUrl means a download of this clip that finishes later will not start
				// playback.
				mUrl = "";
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
		LogUtils.d("stop stop"+localPath);
		// Ends with the shared player released and null and the state at STATE_NULL, whatever the
		// player was doing.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			if (mediaPlayer.isPlaying()) {
				LogUtils.d("stop stop isPlaying"+localPath);
				mediaPlayer.stop();
				playerState = STATE_STOP;
				mediaPlayer.release();
				playerState = STATE_RELEASE;
				mediaPlayer = null;
				playerState = STATE_NULL;
			}
		}else {
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = null;
			playerState = STATE_NULL;
		}
		
	}

	public int getDuration() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			return mediaPlayer.getDuration();
		}
		return 0;
	}

	public static int getFileTimeLong(Context context,String path){
		return 0;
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
		 playerState = STATE_PLAYING;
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
		 LogUtils.d("sh 设置开发播放的监听 xiazaichengg");
		this.mDownLoadListener = OnDownLoadComplete;
	}
	
	@Override
	public void onDownSuccess(String url, String path) {
		// 只播放当前仍在等待的地址
		if(url.equals(mUrl))
		{
			play();
		}
	}
	@Override
	public void onDownError(String url, String path) {
		mDownLoadListener.onDownError();
		// deleteOnExit removes the partial file only when the virtual machine terminates, not now.
		File tempFile = new File(path);
        tempFile.deleteOnExit();
		if(url.equals(mUrl))
		{
			mUrl = "";
		}
	}

	/**
	 * 以 URL 中的数字作为文件名，判断缓存目录中是否已有该音频
	 */
	public static boolean checkFileExist(Context mContext,String url) {
		String dir = FileHelp.getCacheDir(mContext).getAbsolutePath() + "/audio";
		File fdir = new File(dir);
		if (!fdir.exists()) {
			fdir.mkdirs();
		}
		// Digits of the URL become the file name, so digits 1, 2, 3 give 123.mp3. The result is
		// also stored in the shared localPath that play uses.
		String filename = "";
		for (int i = 0; i < url.length(); i++) {
			if (Character.isDigit(url.charAt(i))) {
				filename += url.charAt(i);
			}
		}
		localPath = dir + "/" + filename + ".mp3";
		return FileDownUtil.checkFileExist(dir, filename + ".mp3");
	}
	
}
