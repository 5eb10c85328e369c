/*
 * Publishes a new Tieba post from an Intent in the background. With images, it first asks the
 * server for an upload token and key prefix. It then uploads each local file through the storage
 * UploadManager, and once every upload has reported back it calls postTieba with the keys that
 * succeeded. postTieba sends the post, and on a ReLoginError it logs in again once and resends the
 * same param with the new sid. mRequestQuee, mUploadImgCount, mRemoteUrl and mReloginAble are
 * shared across these callbacks.
 */
package com.nd.cosbox.business;

import android.app.IntentService;
import android.content.Intent;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.business.model.QnMsg;
import com.nd.cosbox.business.model.TiebaResponse;
import com.nd.cosbox.business.model.TiebaUser;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.exception.ReLoginError;
import com.nd.thirdlibs.ndvolley.RequestQueue;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nd.thirdlibs.ndvolley.toolbox.Volley;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONObject;

public class PostTiebaService extends IntentService {

    /**
     * onHandleIntent compares the action to the literal 0 (POST). No other value starts any work
     * there.
     */
    public class WeiboActionType {
        public static final int POST = 0;
        public static final int REPOST = 1;
        public static final int POST_COMMENT = 2;
        public static final int REPLY_COMMENT = 3;
    }

    private static final String TAG = "PostTiebaService";
    /**
     * Created in onHandleIntent for each POST intent. postTieba and its retries add to this queue,
     * so it must be set before postTieba runs.
     */
    private RequestQueue mRequestQuee;
    /**
     * Counts finished uploads, failed ones included. It is reset to 0 when each upload token
     * arrives.
     */
    private int mUploadImgCount;
    private ArrayList<String> mRemoteUrl;
    /**
     * Allows one re-login for the life of this service instance. After it is used, a later
     * ReLoginError is dropped with no toast.
     */
    boolean mReloginAble = true;

    public PostTiebaService() {
        super("PostTiebaService");
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        if (intent != null) {
            // A missing extra defaults to 0, which is treated as a POST.
            final int actionType = intent.getIntExtra("weiboActionType", 0);
            final String content = intent.getStringExtra("content");
            final String openid = intent.getStringExtra("openid");
            final String title = intent.getStringExtra("title");
            final String token = intent.getStringExtra("token");
            final ArrayList<String> localPath = intent.getStringArrayListExtra("img_paths");
            if (actionType == 0) {
                // The requests are only queued here, so onHandleIntent returns before any reply or
                // upload finishes.
                mRequestQuee = Volley.newRequestQueue(this);
                // With no images, no remote urls are passed, so only the text goes into the
                // post.
                if (localPath == null || localPath.isEmpty()) {
                    postTieba(content, title, null, openid, token);
                } else {
                    // 如果包含本地图片 先向服务器请求token
                    GetQnMsgRequest.PostParam param = new GetQnMsgRequest.PostParam();
                    // Assumes a logged-in user is stored in CosApp. A null user would throw
                    // NullPointerException here.
                    param.params.sid = CosApp.getmTiebaUser().getSid();
                    GetQnMsgRequest getQn = new GetQnMsgRequest(new Response.Listener<QnMsg>() {

                        @Override
                        public void onResponse(QnMsg response) {
                            final UploadManager uploadManager = new UploadManager();
                            mRemoteUrl = new ArrayList<String>();
                            mUploadImgCount = 0;
                            for (int i = 0; i < localPath.size(); i++) {
                                // Keys are the prefix plus the file index. With prefix P and three
                                // files, they are P0, P1 and P2.
                                final String key = response.getPrefix() + i;
                                // This local hides the intent's token, so the postTieba call below
                                // receives the upload token.
                                final String token = response.getToken();
                                UpCompletionHandler mCompletionHandler = new UpCompletionHandler() {

                                    @Override
                                    public void complete(String key, ResponseInfo info,
                                            JSONObject res) {
                                        // Each finished upload counts, but only successful keys
                                        // are added. The post is sent once the count equals the
                                        // number of local paths.
                                        mUploadImgCount++;
                                        if (info != null && info.isOK()) {
                                            // Keys are added in completion order, not path order.
                                            // For example, three files with the middle one failing
                                            // give a count of 3 but only two keys, and the post is
                                            // sent with two images.
                                            mRemoteUrl.add(key);
                                        }
                                        if (mUploadImgCount == localPath.size()) {
                                            postTieba(content, title, mRemoteUrl, openid, token);
                                        }
                                    }
                                };
                                // Each file goes to the storage service under its key, and the
                                // handler runs once it finishes.
                                uploadManager.put(localPath.get(i), key, token, mCompletionHandler,
                                        null);
                            }
                        }
                    }, new Response.ErrorListener() {

                        // If getting the upload token fails, nothing is posted and the error is
                        // shown.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            CommonUI.toastVolleyError(PostTiebaService.this, error);
                        }
                    }, param);
                    mRequestQuee.add(getQn);
                }
            }
        }
    }

    /**
     * Builds the content list as the text first, then each remote key with "|i" appended. Text
     * "hi" with keys P0 and P1 becomes ["hi","P0|i","P1|i"]. A null list sends the text alone.
     */
    public void postTieba(final String content, final String title,
            final ArrayList<String> mRemoteUrl, final String openid, final String token) {
        PostTiebaRequest.PostParam param = new PostTiebaRequest.PostParam();
        // The sid is read when the post is built. A retry overwrites it in the same param object.
        param.params.sid = CosApp.getmTiebaUser().getSid();
        param.params.articleTitle = title;
        param.params.content.add(content);
        if (mRemoteUrl != null) {
            for (String str : mRemoteUrl) {
                param.params.content.add(str + "|i");
            }
        }
        PostTiebaRequest postRequest = new PostTiebaRequest(new Response.Listener<TiebaResponse>() {

            @Override
            public void onResponse(TiebaResponse response) {
                if (response != null) {
                    if (response != null) {
                        // The server's extra message is shown, and a NotifyFlesh event goes to the
                        // default EventBus so its subscribers can refresh.
                        CommonUI.toastMessage(PostTiebaService.this, response.getExtraMessage());
                        EventBusManager.NotifyFlesh event = new EventBusManager.NotifyFlesh();
                        EventBus.getDefault().post(event);
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a ReLoginError leads to a retry. Other errors on the first post are
                // shown as a toast.
                if (error instanceof ReLoginError) {
                    if (mReloginAble) {
                        mReloginAble = false;
                        // A fresh login with a default PostParam, not the sid-based re-login used
                        // in LoginModule.
                        LoginTiebaRequest request = new LoginTiebaRequest(new Response.Listener<TiebaUser>() {

                            @Override
                            public void onResponse(final TiebaUser response) {
                                // After logging in again, the same param is sent again with
                                // the sid of the new login.
                                if (response != null && response.getCode() != null) {
                                    CosApp.setmTiebaUser(response);
                                    // The same param object is reused, so the resent post keeps
                                    // the title and content and only the sid changes.
                                    param.params.sid = CosApp.getmTiebaUser().getSid();
                                    PostTiebaRequest postRequest = new PostTiebaRequest(
                                            new Response.Listener<TiebaResponse>() {

                                                @Override
                                                public void onResponse(TiebaResponse response) {
                                                    if (response != null) {
                                                        if (response != null) {
                                                            EventBusManager.NotifyFlesh event = new EventBusManager.NotifyFlesh();
                                                            // A successful retry only posts the refresh event.
                                                            // Unlike the first attempt, it shows no toast.
                                                            EventBus.getDefault()
                                                                    .post(event);
                                                        }
                                                    }
                                                }
                                            }, new Response.ErrorListener() {

                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    // A second failure is only shown as a toast, because
                                                    // mReloginAble is already false.
                                                    CommonUI.toastVolleyError(PostTiebaService.this,
                                                            error);
                                                }
                                            }, param);
                                    mRequestQuee.add(postRequest);
                                }
                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                CommonUI.toastVolleyError(PostTiebaService.this, error);
                            }
                        }, new LoginTiebaRequest.PostParam());
                        mRequestQuee.add(request);
                    }
                } else {
                    CommonUI.toastVolleyError(PostTiebaService.this, error);
                }
            }
        }, param);
        mRequestQuee.add(postRequest);
    }
}
