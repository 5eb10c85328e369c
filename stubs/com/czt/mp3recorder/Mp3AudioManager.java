/*
 * Stand-in for the mp3recorder wrapper the app calls (com.czt.mp3recorder.Mp3AudioManager): records
 * the microphone to a new file through the platform's MediaRecorder (AAC in an MPEG-4 file, as the
 * platform has no MP3 encoder). release() ends the recording and keeps the file, whose path
 * getCurrentFilePath() then gives; cancel() ends a recording in progress and deletes its file.
 */
package com.czt.mp3recorder;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class Mp3AudioManager {

    private static Mp3AudioManager sInstance;

    private MediaRecorder mRecorder;
    private String mCurrentFilePath;

    private Mp3AudioManager() {
    }

    public static synchronized Mp3AudioManager getInstance() {
        if (sInstance == null) {
            sInstance = new Mp3AudioManager();
        }
        return sInstance;
    }

    /** Starts recording to a new file; on failure no file path is kept. */
    public void startAudio() {
        File dir = new File(Environment.getExternalStorageDirectory(), "Cos/Recoder");
        dir.mkdirs();
        File file = new File(dir, UUID.randomUUID().toString() + ".m4a");
        mCurrentFilePath = file.getAbsolutePath();
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(mCurrentFilePath);
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            mRecorder.release();
            mRecorder = null;
            mCurrentFilePath = null;
        }
    }

    /** Ends the recording and keeps its file. */
    public void release() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                // stop() right after start() records nothing: the file is of no use.
                deleteCurrentFile();
            }
            mRecorder.release();
            mRecorder = null;
        }
    }

    /** Ends a recording in progress and deletes its file; a finished recording is kept. */
    public void cancel() {
        if (mRecorder != null) {
            release();
            deleteCurrentFile();
        }
    }

    private void deleteCurrentFile() {
        if (mCurrentFilePath != null) {
            new File(mCurrentFilePath).delete();
            mCurrentFilePath = null;
        }
    }

    public String getCurrentFilePath() {
        return mCurrentFilePath;
    }
}
