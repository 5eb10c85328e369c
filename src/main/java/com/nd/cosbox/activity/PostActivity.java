/*
 * Uploads the images, the video and the voice clip in parallel, and collects their cloud URLs into
 * fields. Each part reports to onPostComplete once, and the third report calls postTieba. A part
 * with nothing to upload returns without reporting.
 */
package com.nd.cosbox.activity;

import com.nd.cosbox.R;
import com.nd.cosbox.business.GetQnMsgRequest;
import com.nd.cosbox.utils.FileUploadUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 发帖页（旧版）：图片、视频、语音分三路上传，每路完成时allPostComplete加一，三路都完成后发帖。
 * 语音、视频只有一个，云端地址用字符串保存（覆盖基类的列表）。
 */
public abstract class PostActivity extends AbsPostActivity {
    /** 已完成的上传路数，到3时发帖；没有的附件由子类先计为完成 */
    protected int allPostComplete;
    /** 发帖时登录失效只重新登录一次 */
    protected boolean mReloginAble = true;
    /**
     * Filled by FileUploadUtils.UploadImages with one URL per uploaded image.
     */
    protected ArrayList<String> mRemoteUrl;
    protected String mRemoteVoiceUrl;
    protected String mRemoteVideoUrl;
    /**
     * Counts image callbacks, so all images together count as one finished part.
     */
    private int mUploadImgCount;

    @Override
    protected void detailInit() {
        setTitle(getString(R.string.fatie_title));
    }

    @Override
    void hideOtherButtom() {
    }

    /**
     * 上传所有图片，云端地址放进mRemoteUrl
     */
    protected void postImage(GetQnMsgRequest.PostParam param) {
        if (mUploadImgPaths == null || mUploadImgPaths.isEmpty()) {
            return;
        }
        // A new list and a reset counter for each call, so a second post does not keep the URLs or
        // counts of the first.
        mRemoteUrl = new ArrayList<String>();
        mUploadImgCount = 0;
        FileUploadUtils.UploadImages(mRequestQuee, mUploadImgPaths, mRemoteUrl, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                mUploadImgCount++;
                // Every callback is counted. With three images, only the third callback calls
                // onPostComplete.
                if (mUploadImgCount == mUploadImgPaths.size()) {
                    onPostComplete();
                }
            }
        }, null);
    }

    protected void postVideo(GetQnMsgRequest.PostParam param) {
        if (videoPath == null || videoPath.isEmpty()) {
            return;
        }
        final ArrayList<String> remote = new ArrayList<String>();
        FileUploadUtils.UploadVideo(mRequestQuee, videoPath, remote, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // UploadVideo writes the uploaded URL into remote, and this code reads the first
                // entry.
                mRemoteVideoUrl = remote.get(0);
                onPostComplete();
            }
        }, null);
    }

    protected void postVoice(GetQnMsgRequest.PostParam param) {
        if (voicePath == null || voicePath.isEmpty()) {
            return;
        }
        final ArrayList<String> remote = new ArrayList<String>();
        FileUploadUtils.UploadVoice(mRequestQuee, voicePath, remote, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                mRemoteVoiceUrl = remote.get(0);
                onPostComplete();
            }
        }, null);
    }

    private void onPostComplete() {
        allPostComplete++;
        // The counter goes back to 0 before postTieba, so the next post counts from zero again.
        if (allPostComplete == 3) {
            allPostComplete = 0;
            postTieba();
        }
    }
}
