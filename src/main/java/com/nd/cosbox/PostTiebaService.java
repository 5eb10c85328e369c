/*
 * Runs as an IntentService that posts an article to the forum, with optional images. A POST intent
 * with image paths first asks the server for upload data (a key prefix and a token). Each local
 * file is then uploaded with Qiniu's UploadManager under prefix plus index. When every upload has
 * reported back, postTieba runs with the keys that succeeded. postTieba sends the text and image
 * keys, and on a ReLoginError it logs in once and resends. The request queue is created in
 * onHandleIntent and must exist before postTieba runs; the upload list, the counter and the
 * relogin flag are shared across the callbacks.
 */
package com.nd.cosbox;

import android.app.IntentService;
import android.content.Intent;

import com.nd.cosbox.business.GetQnMsgRequest;
import com.nd.cosbox.business.LoginTiebaRequest;
import com.nd.cosbox.business.PostTiebaRequest;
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
    private static final String TAG = "PostTiebaService";
    /**
     * Keys of images uploaded for the current post; null until the upload-data response arrives.
     */
    private ArrayList<String> mRemoteUrl;
    /**
     * Created for each POST intent; postTieba and the relogin callbacks all add requests to it.
     */
    private RequestQueue mRequestQuee;
    /**
     * Counts finished uploads, whether they failed or succeeded, so the post goes out after the
     * last callback.
     */
    private int mUploadImgCount;
    /**
     * One-shot guard: cleared on the first ReLoginError and never set back in this class, so later
     * ReLoginErrors in the same instance are only toasted.
     */
    boolean mReloginAble = true;

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // An intent without the extra is treated as a POST.
            int weiboActionType = intent.getIntExtra("weiboActionType", WeiboActionType.POST);
            String content = intent.getStringExtra("content");
            String openid = intent.getStringExtra("openid");
            String title = intent.getStringExtra("title");
            String token = intent.getStringExtra("token");
            final ArrayList<String> localPath = intent.getStringArrayListExtra("img_paths");
            // Only POST has a case, so the other WeiboActionType codes do nothing here.
            switch (weiboActionType) {
                case WeiboActionType.POST:
                    mRequestQuee = Volley.newRequestQueue(this);
                    // With no images there is nothing to upload, so the post is sent at once.
                    if (localPath == null || localPath.isEmpty()) {
                        postTieba(content,title,mRemoteUrl,openid, token);
                        return;
                    }
                    GetQnMsgRequest.PostParam postParam = new GetQnMsgRequest.PostParam();
                    // Reads the sid from the current forum user held by CosApp, which must be set
                    // before this runs.
                    postParam.params.sid = CosApp.getmTiebaUser().getSid();
                    GetQnMsgRequest getQnMsgRequest = new GetQnMsgRequest(new Response.Listener<QnMsg>() {
                        @Override
                        public void onResponse(QnMsg response) {
                            UploadManager uploadManager = new UploadManager();
                            // Both are reset for each upload-data response, so the count starts at
                            // zero for this batch.
                            mRemoteUrl = new ArrayList<>();
                            mUploadImgCount = 0;
                            for (int i = 0; i < localPath.size(); i++) {

                                // With prefix "p" and three files, the keys are p0, p1 and p2.
                                String key = response.getPrefix() + i;
                                String token = response.getToken();
                                uploadManager.put(localPath.get(i), key, token, new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject res) {
                                        // The key is added only when info reports success. Keys are
                                        // appended in completion order, which can differ from the
                                        // order of localPath.
                                        mUploadImgCount++;
                                        if (info.isOK()) {
                                            mRemoteUrl.add(key);
                                        }
                                        // With three files where one upload fails, the count
                                        // reaches 3 on the last callback and the post goes out
                                        // with two keys; if all fail, only the text is posted.
                                        if (mUploadImgCount == localPath.size()) {
                                            postTieba(content, title, mRemoteUrl, openid, token);
                                        }
                                    }
                                }, null);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // If the upload data cannot be fetched, the error is toasted and
                            // nothing is posted.
                            CommonUI.toastVolleyError(PostTiebaService.this, error);
                        }
                    }, postParam);
                    mRequestQuee.add(getQnMsgRequest);
                    break;
            }
        }
    }

    /**
     * The name passed to super names the IntentService worker thread.
     */
    public PostTiebaService() {
        super(PostTiebaService.class.getSimpleName());
    }

    /**
     * Builds the content list as the text first, then one entry per image key with "|i" appended,
     * e.g. [text, "p0|i", "p1|i"], and queues the request on mRequestQuee.
     */
    public void postTieba(String content, String title, ArrayList<String> mRemoteUrl, String openid, String token) {
        PostTiebaRequest.PostParam postParam = new PostTiebaRequest.PostParam();
        postParam.params.sid = CosApp.getmTiebaUser().getSid();
        postParam.params.articleTitle = title;
        postParam.params.content.add(content);
        if (mRemoteUrl != null) {
            for (String str : mRemoteUrl) {
                postParam.params.content.add(str + "|i");
            }
        }
        PostTiebaRequest postTiebaRequest = new PostTiebaRequest(new Response.Listener<TiebaResponse>() {

            @Override
            public void onResponse(TiebaResponse postResp) {
                // On success the server's extra message is toasted and a NotifyFlesh event goes
                // out on the default EventBus so subscribers can refresh.
                if (postResp != null && postResp != null) {
                    CommonUI.toastMessage(PostTiebaService.this, postResp.getExtraMessage());
                    EventBusManager.NotifyFlesh post = new EventBusManager.NotifyFlesh();
                    EventBus.getDefault().post(post);
                }
            }
        }
        , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On ReLoginError it logs in once more. After a successful login it resends the
                // same postParam with the new sid; errors from either request are only toasted.
                if (error instanceof ReLoginError) {
                    if (mReloginAble) {
                        mReloginAble = false;
                        // The login request is sent with a fresh PostParam left at its defaults.
                        LoginTiebaRequest.PostParam reLoginTiebaPostParam = new LoginTiebaRequest.PostParam();
                        LoginTiebaRequest loginTiebaRequest = new LoginTiebaRequest(new Response.Listener<TiebaUser>() {
                            @Override
                            public void onResponse(TiebaUser tiebaUser) {
                                // A non-null code counts as a successful login; the user is stored
                                // in CosApp so later requests use the new sid.
                                if (tiebaUser != null &&
                                        tiebaUser.getCode() != null) {
                                    CosApp.setmTiebaUser(tiebaUser);
                                    // The same postParam is reused, so the resend carries the same
                                    // title, text and image keys, with only the sid changed.
                                    postParam.params.sid = tiebaUser.getSid();
                                    PostTiebaRequest postTiebaRequest = new PostTiebaRequest(new Response.Listener<TiebaResponse>() {

                                        @Override
                                        public void onResponse(TiebaResponse postResp) {
                                            // The resend posts the NotifyFlesh event on success
                                            // but, unlike the first attempt, shows no toast.
                                            if (postResp != null && postResp != null) {
                                                EventBusManager.NotifyFlesh postType = new EventBusManager.NotifyFlesh();
                                                EventBus.getDefault().post(postType);
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            CommonUI.toastVolleyError(PostTiebaService.this, error);
                                        }
                                    }, postParam);
                                    mRequestQuee.add(postTiebaRequest);
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                CommonUI.toastVolleyError(PostTiebaService.this, error);
                            }
                        }, reLoginTiebaPostParam);
                        mRequestQuee.add(loginTiebaRequest);
                    } else {
                        CommonUI.toastVolleyError(PostTiebaService.this, error);
                    }
                } else {
                    CommonUI.toastVolleyError(PostTiebaService.this, error);
                }
            }
        },postParam);
        mRequestQuee.add(postTiebaRequest);
    }

    /**
     * Codes read from the "weiboActionType" extra; onHandleIntent acts only on POST.
     */
    public class WeiboActionType {
        public static final int POST = 0;
        public static final int REPOST = 1;
        public static final int POST_COMMENT = 2;
        public static final int REPLY_COMMENT = 3;
    }
}
