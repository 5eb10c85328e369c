/*
 * Records microphone audio as AMR-NB into one file, by default voice.amr under
 * <storage>/Cos/Recoder/; the constructors can override the path and the name. Each start builds a
 * fresh MediaRecorder through initRecoder, then prepares and starts it. stop ends and releases
 * that recorder and sets the field to null. start and stop are synchronized, so the two cannot
 * interleave on one instance.
 */
package com.nd.cosbox.utils;

import android.media.MediaRecorder;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.common.CommonUI;

import java.io.File;

public class SoundRecoder {

	private String mPath;

	private String mFileName;

	private String mFile;

	private MediaRecorder mediarecorder;

	private int startTime;

	private int stopTime;

	public SoundRecoder(){
		this(null, null);
	}
	
	public SoundRecoder(String filename) {
		this(null, filename);
	}

	public SoundRecoder(String path, String filename) {

		mPath = SdCardUtils.getDirectory() + "/Cos/Recoder/";
		mFileName = "voice.amr";

		if (filename != null) {
			mFileName = filename;
		}
		if (path != null) {
			mPath = path;
		}

		initRecoder();
	}
	
	public synchronized void start() throws Exception {
		LogUtils.d("--------------------------------------------------");
		if (mediarecorder != null) {
			mediarecorder.reset();
		}
		initRecoder();
		mediarecorder.prepare();
		mediarecorder.start();
		// Times are kept in whole seconds; e.g. 5 499 ms truncates to 5.
		startTime = (int) (System.currentTimeMillis() / 1000);		
		LogUtils.d("--------------------------------------------------");
	}
	

	public synchronized void stop() { 
		LogUtils.d("--------------------------------------------------");
		stopTime = (int) (System.currentTimeMillis() / 1000);
		// MediaRecorder.stop throws a RuntimeException when nothing valid was recorded; the catch
		// still resets and releases, so the next start begins with a new recorder.
		try {
			mediarecorder.stop();
			mediarecorder.reset();
			mediarecorder.release();
			mediarecorder = null;	
		} catch(Exception e){
			LogUtils.d("Exception");
			if (mediarecorder != null){
				mediarecorder.reset();
				mediarecorder.release();
				mediarecorder = null;
			}
		}
		LogUtils.d("--------------------------------------------------");
	}

	private void initRecoder() {
		LogUtils.d("--------------------------------------------------");
		mediarecorder = new MediaRecorder();

		try {
			// Source, format, encoder and output file must be set in this order before prepare. If
			// the microphone cannot be claimed, a toast asks the user to check the record
			// permission and the rest of the setup is skipped.
			mediarecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		} catch (Exception e) {
			e.printStackTrace();
            CommonUI.toastMessage(CosApp.mCtx, R.string.check_record_permission);
            return;
		}
		mediarecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);

		mediarecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

		mediarecorder.setOutputFile(setPath(mFileName));
		mediarecorder.setOnErrorListener(null);
	}

	String setPath(String filename) {
		File path = new File(mPath);
		if (!path.exists()) {
			path.mkdirs();
		}
		LogUtils.d("--------------------------------------------------");
		// Creates the directory if needed and keeps the full path in mFile, which getmFile
		// returns.
		return mFile = (path.getAbsolutePath() + "/" + filename);
	}

	public MediaRecorder getMediarecorder() {
		return mediarecorder;
	}

	public String getmPath() {
		return mPath;
	}

	public String getmFileName() {
		return mFileName;
	}

	public String getmFile() {
		return mFile;
	}

	
}
