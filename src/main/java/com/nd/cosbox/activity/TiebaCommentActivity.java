/*
 * Shows one forum post with its author, text, images, optional voice clip and video, and a paged
 * list of comments. It also lets the user like, favourite, share, comment and reply, and
 * privileged users top, digest, close, score, report or delete the post. onCreate resolves the
 * post id and builds the views; initDetailData fills the header and initCommentData loads comment
 * pages. Both queue requests on mRequestQuee whose listeners update the views when a response
 * arrives. Replies share state through isSendRepeatComment and tags on the send button, and every
 * change is posted on EventBus so other screens can refresh.
 */
package com.nd.cosbox.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.adapter.TiebaCommentAdapter;
import com.nd.cosbox.business.RepeatTiebaRequest;
import com.nd.cosbox.business.RequestHandler;
import com.nd.cosbox.business.TiebaCommentListRequest;
import com.nd.cosbox.business.TiebaDeleteFavRequest;
import com.nd.cosbox.business.TiebaDeleteRepeatRequest;
import com.nd.cosbox.business.TiebaDeleteRequest;
import com.nd.cosbox.business.TiebaDetailRequest;
import com.nd.cosbox.business.TiebaFavRequest;
import com.nd.cosbox.business.TiebaLikeRequest;
import com.nd.cosbox.business.TiebaManagerRequest;
import com.nd.cosbox.business.TiebaShutRequest;
import com.nd.cosbox.business.TiebaUnLikeRequest;
import com.nd.cosbox.business.TiebaUpRequest;
import com.nd.cosbox.business.model.Comment;
import com.nd.cosbox.business.model.MedalList;
import com.nd.cosbox.business.model.QnMsg;
import com.nd.cosbox.business.model.ReplyComment;
import com.nd.cosbox.business.model.ReportModel;
import com.nd.cosbox.business.model.ServerStatus;
import com.nd.cosbox.business.model.Tieba;
import com.nd.cosbox.business.model.TiebaCommentList;
import com.nd.cosbox.business.model.TiebaFav;
import com.nd.cosbox.business.model.TiebaList;
import com.nd.cosbox.business.model.TiebaResponse;
import com.nd.cosbox.business.model.TiebaServerStatus;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.EventBusManager.NotifyFlesh;
import com.nd.cosbox.common.EventBusManager.NotifyTiebaList;
import com.nd.cosbox.common.EventBusManager.NotifyTiebaStore;
import com.nd.cosbox.common.ShareDialogFragment;
import com.nd.cosbox.common.ShareUtil;
import com.nd.cosbox.event.TiebaAddReplyEvent;
import com.nd.cosbox.event.TiebaRemoveReplyEvent;
import com.nd.cosbox.fragment.MeFragment;
import com.nd.cosbox.listener.DealGetKeyListener;
import com.nd.cosbox.router.OpenRouter;
import com.nd.cosbox.utils.FileUploadUtils;
import com.nd.cosbox.utils.INetVoicePlayer;
import com.nd.cosbox.utils.ImageGridUtils;
import com.nd.cosbox.utils.InputMethodUtils;
import com.nd.cosbox.utils.LogUtils;
import com.nd.cosbox.utils.OneNetVoicePlayer;
import com.nd.cosbox.utils.SensitivewordFilter;
import com.nd.cosbox.utils.TiebaUtils;
import com.nd.cosbox.widget.BottomPopWindowMoreOperator;
import com.nd.cosbox.widget.CustomDialog;
import com.nd.cosbox.widget.LinearLayoutForListView;
import com.nd.cosbox.widget.NoScrollGridView;
import com.nd.cosbox.widget.ReplyView;
import com.nd.cosbox.widget.SpenEditText;
import com.nd.cosbox.widget.smiley.Smileyhelper;
import com.nd.thirdlibs.ndvolley.Response.ErrorListener;
import com.nd.thirdlibs.ndvolley.Response.Listener;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;
import com.nd.cosbox.widget.PendantView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class TiebaCommentActivity extends BaseNetActivity {

    /**
     * Intent extra key for the post id. onCreate reads it first as an int and, if that gives no
     * Tieba, again as a String.
     */
    public static final String ID_PARAM = "id";

    /**
     * Intent extra key for a serialized Tieba; it is only consulted when the int id extra is 0 or
     * absent.
     */
    public static final String TIEBA = "tieba";

    /**
     * Whether the current user has liked the post. It picks the unlike or like request in onClick,
     * is set from getIsRcommend() == 1 in the detail response, and is flipped only on a "0"
     * response code.
     */
    private boolean mIsLike = false;

    /**
     * True while the reply box is open; the scroll view's touch listener collapses the keyboard
     * and box only while this is set.
     */
    private boolean mIsMethodOpen = false;

    private ImageLoader mImageLoader;

    private DisplayImageOptions mDpOption;

    private ImageView mLikeBtn;


    private ImageView mVoiceIcon;
    private TextView mVoiceTv;
    private ProgressBar mVoicePb;

    private TextView mNickName;

    private TextView mCommendNumTitle;

    /**
     * Only looked up and bound when TiebaUtils.canDigest() allows it, so it stays null for users
     * without that right.
     */
    private CheckBox mDisgestTv;

    private CheckBox mReportTv;

    private CheckBox mShutTv;

    private CheckBox look;

    private CheckBox mFavorite;

    private CheckBox mTopTv;

    /**
     * Comments of the most recently loaded page only; each response replaces it with a subList
     * view of the response data before a new adapter is built over it.
     */
    private List<Comment> mFollow = new ArrayList<Comment>();

    private CheckBox mUpTv;

    private CheckBox mDownTv;

    /**
     * Reply mode read by sendComment and repeatResponse: 0 is a top-level comment under mPid, 1 a
     * reply to a comment, 2 a reply to a reply. repeatResponse resets it to 0 after each
     * successful send.
     */
    private int isSendRepeatComment = 0;

    private int mLikeNum;

    private int mCommentNum;

    private TextView mLikeNumTv;

    private TextView mCommentNumTv;

    /**
     * Operation value sent with the "6-3" manager request: 1 asks to set digest, 0 to cancel it.
     * It starts at 1, becomes 0 when the loaded post has digest "1", and flips after each
     * successful request.
     */
    private int toDisgest = 1;

    private View root;

    /**
     * Same toggle as toDisgest for the "6-1" top request; it becomes 0 when the loaded display
     * order parses above 0.
     */
    private int toTop = 1;

    /**
     * Numeric post id from the intent, 0 when absent. While it is nonzero, detail and comment
     * requests send it instead of mTieba.getTid().
     */
    private int tid;

    private Tieba mTieba;

    /**
     * Pid of the first item of the first comment page, used as the parent pid when a top-level
     * comment is sent.
     */
    private String mPid;

    /**
     * Text being sent, after sensitive-word filtering and emoji conversion. In reply-to-reply mode
     * it also gets the addressed author prefixed, and repeatResponse clears it after a successful
     * send.
     */
    private String mCommendValue;

    /**
     * Created on the first voice tap and reused while its URL matches the post's audio URL;
     * onPause stops it.
     */
    OneNetVoicePlayer netVoicePlayer;

    private NoScrollGridView mImgView;

    private PopupWindow mPopupWindow;

    /**
     * Count of comment pages loaded after the first. A load-more click requests start page * 20,
     * and every full rebuild resets it to 0 before calling initCommentData(0).
     */
    private int page = 0;

    private ScrollView mMainSv;

    private LinearLayoutForListView mCommentLv;

    ReplyView replyview;

    private PopupWindow mDeleteWindow;

    private TextView mContent;

    private TextView mOnlyLz;

    private TextView mTvLocation;

    View mTitleView;

    /**
     * mLastTime and mCurTime hold the last two title-bar tap times for double-tap detection.
     */
    long mCurTime;

    long mLastTime;

    private SpenEditText mTitleContent;

    /**
     * Set once every picked image has uploaded. A resend after a failed post then calls
     * sendComment directly instead of uploading again; it is cleared when any post response
     * arrives.
     */
    boolean isPicCommit = false;

    private LinearLayout btn_voice;
    private ImageButton btn_video;

    private TextView mTime;

    private LinearLayout mShowNum;

    LinearLayout mMedalLL;

    ImageView mVIv;

    private PendantView mIcon;

    /**
     * Comment sort order sent to the server: 1 by default, 0 after the sort item is toggled. The
     * item's text tracks which value is active.
     */
    private int order = 1;

    /**
     * Number of successful image uploads in the current send; the upload callback posts the
     * comment when it equals the number of picked paths.
     */
    int mUploadImgCount;

    /**
     * The end flag copied from the send button's tag_isend tag in reply modes and handed to
     * addReplyToView.
     */
    private boolean isend = false;

    /**
     * Reply container of the comment being answered. Both sending a reply and the adapter's click
     * listener store it here, and reply events insert into whatever it holds last.
     */
    private LinearLayout replyll;

    /**
     * Error callback for the upload key step: it dismisses the loading dialog, shows the error and
     * re-enables the send button so the user can retry. Successful key responses need no action
     * here.
     */
    class GetKeyListener implements DealGetKeyListener.DealGetKey {

        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.MissLoadingDialog();
            CommonUI.toastVolleyError(mCtx, error);
            replyview.mBtnSend.setClickable(true);
        }

        @Override
        public void onResponse(QnMsg response) {

        }
    }

    ShareDialogFragment shareDialog;

    /**
     * Set true only when a loaded page reached 19 or more items and a load-more footer was added.
     * Each new request resets it, and repeatResponse rebuilds the list after a top-level comment
     * only while it is false.
     */
    private boolean commentIsEnd = false;

    private ShareUtil utilss;

    /**
     * One ReplyComment reused for every reply sent from this screen. sendComment fills it in modes
     * 1 and 2, and the success callback sets its pid before it is inserted into replyll.
     */
    private ReplyComment mAddReply = new ReplyComment();

    /**
     * A comment deletion requested elsewhere opens the confirmation dialog for that comment's pid.
     */
    public void onEventMainThread(EventBusManager.NotifyTiebaCommentDelete delete) {
        showDeleteDiaolog(COMMENT_REPEAT_DELETE, delete.comment.getPid());
    }

    /**
     * With this EventBus, an Object subscriber receives every event posted while registered,
     * including this activity's own posts, but only the two reply event types are acted on. Adding
     * a reply bumps and rebroadcasts the comment count and inserts the reply into the last stored
     * replyll. Removing one reloads the detail (with broadcast) and rebuilds the comment list from
     * the first page.
     */
    public void onEventMainThread(Object event) {
        if (event instanceof TiebaAddReplyEvent) {
            mCommentNum++;
            setCount(true);
            commentAdapter.addReplyToView(replyll, ((TiebaAddReplyEvent) event).getReplyComment(),
                    ((TiebaAddReplyEvent) event).isEnd());
        } else if (event instanceof TiebaRemoveReplyEvent) {
            initDetailData(true);
            page = 0;
            mCommentLv.removeAllViews();
            initCommentData(0);
        }
    }

    /**
     * Runs once a voice clip has downloaded. It replaces the spinner with the length in whole
     * seconds, for example alltime 12500 ms shows 12", and starts the looping playing animation. A
     * background thread then waits for playback to finish and stops the animation.
     */
    public void onEventMainThread(EventBusManager.NotifyVoicePlayDetail eventBus) {
        mVoicePb.setVisibility(View.INVISIBLE);
        mVoiceTv.setText(eventBus.alltime / 1000 + "\"");
        mVoiceTv.setVisibility(View.VISIBLE);
        mVoiceIcon.setBackgroundResource(0);
        mVoiceIcon.setImageResource(R.drawable.voice_playing);
        AnimationDrawable animationDrawable = (AnimationDrawable) mVoiceIcon
                .getDrawable();
        animationDrawable.setOneShot(false);
        animationDrawable.start();
        animationRun animationRun = new animationRun(eventBus, animationDrawable);
        new Thread(animationRun).start();
    }

    /**
     * Polls the player from a worker thread so the UI thread never blocks. It sleeps 10 ms, then
     * checks every 350 ms until getCurrentPosition() returns 0, and then stops the animation. The
     * icon reset has to go through runOnUiThread because views may only be touched on the main
     * thread. With no player it stops at once.
     */
    class animationRun implements Runnable {
        EventBusManager.NotifyVoicePlayDetail event;
        AnimationDrawable animationDrawable;

        animationRun(EventBusManager.NotifyVoicePlayDetail event,
                     AnimationDrawable animationDrawable) {
            this.event = event;
            this.animationDrawable = animationDrawable;
        }

        @Override
        public void run() {

            try {
                Thread.sleep(10);
                if (event.netVoicePlayer != null) {
                    while (event.netVoicePlayer.getCurrentPosition() != 0) {

                        LogUtils.e("getCurrentPosition" + event.netVoicePlayer.getCurrentPosition());
                        Thread.sleep(350);
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            animationDrawable.stop();
            mCtx.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ImageView imageView = (ImageView) btn_voice.getChildAt(0);
                    imageView.setImageResource(R.drawable.voice_play_ing);
                }
            });
        }
    }

    /**
     * Resolves the post in three steps: the int id extra; if that is 0, a serialized Tieba; if
     * there is still none, the same key read as a String into a new Tieba. Requests made before
     * the detail arrives use tid when it is nonzero and mTieba.getTid() otherwise.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tieba_detail);
        MobclickAgent.onEvent(this, "tieba_detail");
        tid = getIntent().getIntExtra(ID_PARAM, 0);
        if (tid == 0) {
            mTieba = (Tieba) getIntent().getSerializableExtra(TIEBA);
        }
        if (mTieba == null) {
            String tid = getIntent().getStringExtra(ID_PARAM);
            mTieba = new Tieba();
            mTieba.setTid(tid);
        }

        initView();
        // Offline, only the no-connection layout is shown and no request is queued.
        if (!checkNetWork()) {
            findViewById(R.id.no_connect_ll).setVisibility(View.VISIBLE);
            mMainSv.setVisibility(View.GONE);
        } else {
            findViewById(R.id.no_connect_ll).setVisibility(View.GONE);
            mMainSv.setVisibility(View.VISIBLE);
            initDetailData(false);
            initCommentData(0);
        }

        // The voice layout and video button are looked up here; they are only used by the detail
        // response callback, which runs later on the main thread.
        btn_voice = (LinearLayout) findViewById(R.id.voice_layout);
        btn_video = (ImageButton) findViewById(R.id.btn_video);
        shareDialog = new ShareDialogFragment();

        // Builds the delete-reason popup once; the delete option in the detail callback shows it
        // for users allowed to delete posts.
        showDeleteWindow();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Registration in onStart pairs with unregistration in onStop, so the onEventMainThread
     * handlers run only while the screen is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    /**
     * Hides the smiley panel and stops any voice playback when the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (replyview.mSmileyView != null && replyview.mSmileyView.isShowing()) {
            replyview.mSmileyView.setVisibility(View.GONE);
        }
        if (netVoicePlayer != null) {
            netVoicePlayer.stop();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * One dispatcher for the header, bottom bar, reply box and popup items. It is built from
     * several independent if-chains, so a click on a popup item is checked against every chain.
     * super.onClick runs first for views the base class handles.
     */
    @Override
    public void onClick(final View v) {
        super.onClick(v);
        if (v.getId() == R.id.user_icon) {
            Intent intent = new Intent(TiebaCommentActivity.this, OtherPersonActivity.class);
            intent.putExtra(MeFragment.UID, mTieba.getAuthorid());
            intent.putExtra(MeFragment.TITLE, mTieba.getAuthor());
            startActivity(intent);
        } else if (v.getId() == R.id.nickname) {
            Intent intent = new Intent(TiebaCommentActivity.this, OtherPersonActivity.class);
            intent.putExtra(MeFragment.UID, mTieba.getAuthorid());
            intent.putExtra(MeFragment.TITLE, mTieba.getAuthor());
            startActivity(intent);
        }
        // Toggles author-only mode: it swaps the background, then discards all rows and reloads
        // from offset 0. onlyHost = 1 is sent only while the mode is on.
        if (v.getId() == R.id.onlylz_tv) {
            if (mOnlyLz == null) {
                return;
            }
            if (isOnlyLz) {
                mOnlyLz.setBackgroundResource(R.drawable.lz_normal);
            } else {
                mOnlyLz.setBackgroundResource(R.drawable.lz_press);
            }
            isOnlyLz = !isOnlyLz;
            page = 0;
            mCommentLv.removeAllViews();
            initCommentData(0);
        }
        // The sort item's text decides the new order. When it shows the drop string, order becomes
        // 0 and the text changes to rose; otherwise order becomes 1 and the text changes to drop.
        // In both cases the list is rebuilt from page 0.
        if (v.getId() == R.id.to_look) {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            if (look.getText().equals(getResources().getString(R.string.drop))) {
                order = 0;
                look.setText(getResources().getString(R.string.rose));
                mCommentLv.removeAllViews();
                page = 0;
                initCommentData(0);
            } else {
                order = 1;
                look.setText(getResources().getString(R.string.drop));
                mCommentLv.removeAllViews();
                page = 0;
                initCommentData(0);
            }
        }

        // Shares the post subject together with a thread link built from the post id.
        if (v.getId() == R.id.to_share) {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            if (mTieba != null) {
                shareDialog.share(TiebaCommentActivity.this, 0L, mTieba.getSubject(), mTieba
                        .getSubject() + "http://forum.example/discuz.php/thread?id=" + mTieba.getTid(),
                        "http://forum.example/discuz.php/thread?id=" + mTieba.getTid(), 4, null);
            }

        }
        // A nonzero favid means the post is already favourited, so this tap removes it by favid;
        // otherwise it adds the post by tid. A loading dialog is shown after queueing, and both
        // listeners of each request dismiss it.
        if (v.getId() == R.id.to_fav) {

            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }

            if (mTieba.getFavid() != 0) {
                TiebaDeleteFavRequest.PostParam params = new TiebaDeleteFavRequest.PostParam();
                params.params.favid = mTieba.getFavid() + "";
                params.params.sid = CosApp.getmTiebaUser().getSid();
                DealFavListener dealFavListener = new DealFavListener(mTieba);
                TiebaDeleteFavRequest request = new TiebaDeleteFavRequest(dealFavListener, params);
                mRequestQuee.add(request);
                CommonUI.LoadingDialog(TiebaCommentActivity.this);
            } else {
                MobclickAgent.onEvent(this, "tieba_detail");
                final TiebaFavRequest.PostParam params = new TiebaFavRequest.PostParam();
                params.params.tid = mTieba.getTid();
                params.params.sid = CosApp.getmTiebaUser().getSid();
                TiebaFavRequest favRequest = new TiebaFavRequest(new Listener<TiebaFav>() {
                    @Override
                    public void onResponse(TiebaFav response) {
                        MobclickAgent.onEvent(TiebaCommentActivity.this, "tieba_store");
                        // The level-up display receives the rank data before the code is checked,
                        // so it runs on failed responses as well.
                        CommonUI.showLevelUp(TiebaCommentActivity.this, response.getRank(), response.getNextExp(), response.getCurrentExperience(), response.getRankName());
                        CommonUI.MissLoadingDialog();
                        if (response.getCode().equals("0")) {
                            // Storing the returned favid makes the next tap on this item take the
                            // remove branch.
                            mTieba.setFavid(Integer.parseInt(response.getFavid()));
                            EventBusManager.NotifyTiebaStore tiebaStore = new EventBusManager.NotifyTiebaStore();
                            EventBus.getDefault().post(tiebaStore);
                            mFavorite.setText(R.string.cancel_store);
                            if (response.getExtraMessage() != null) {
                                CommonUI.toastMessage(TiebaCommentActivity.this, "收藏成功," + response.getExtraMessage());
                            } else {
                                CommonUI.toastMessage(TiebaCommentActivity.this, R.string.store_success);
                            }

                        } else {
                            CommonUI.toastMessage(TiebaCommentActivity.this, response.getMsg());
                        }
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CommonUI.MissLoadingDialog();
                        CommonUI.toastMessage(TiebaCommentActivity.this, error.getMessage());
                    }
                }, params);
                mRequestQuee.add(favRequest);

                CommonUI.LoadingDialog(TiebaCommentActivity.this);
            }
        } else if (v.getId() == R.id.to_disget) {
            managerRequest("6-3", toDisgest + "");
        } else if (v.getId() == R.id.to_top) {
            managerRequest("6-1", toTop + "");
        } else if (v.getId() == R.id.like_ll) {
            if (mLikeBtn == null) {
                return;
            }
            TiebaLikeRequest.PostParam param = new TiebaLikeRequest.PostParam();
            param.params.sid = CosApp.getmTiebaUser().getSid();
            param.params.tid = mTieba.getTid();
            // On success the count drops by one, floored at 0. A tagged list event carries the new
            // count for this tid, followed by a favourites refresh event.
            if (mIsLike) {
                TiebaUnLikeRequest.PostParam unlikeparam = new TiebaUnLikeRequest.PostParam();
                unlikeparam.params.sid = CosApp.getmTiebaUser().getSid();
                unlikeparam.params.tid = mTieba.getTid();
                TiebaUnLikeRequest unLikeRequest = new TiebaUnLikeRequest(new Listener<ServerStatus>() {
                    @Override
                    public void onResponse(ServerStatus response) {
                        if (response.getCode().equals("0")) {
                            mIsLike = false;
                            mLikeBtn.setImageResource(R.drawable.like);
                            mLikeNum--;
                            if (mLikeNum < 0) {
                                mLikeNum = 0;
                            }
                            mLikeNumTv.setText(mLikeNum + "");
                            mTieba.setRecommend_add(mLikeNum + "");
                            NotifyTiebaList eventUnDianzan = new NotifyTiebaList();
                            eventUnDianzan.tag = mCtx.getResources().getString(R.string.dianzan_tag);
                            eventUnDianzan.tid = mTieba.getTid();
                            eventUnDianzan.likeNum = mTieba.getRecommend_add();
                            EventBus.getDefault().post(eventUnDianzan);

                            EventBusManager.NotifyTiebaStore tiebaStore = new EventBusManager.NotifyTiebaStore();
                            EventBus.getDefault().post(tiebaStore);
                        } else {
                            CommonUI.toastMessage(mCtx, response.getMsg());
                        }
                        mLikeNumTv.setText(mLikeNum + "");
                        mTieba.setRecommend_add(mLikeNum + "");
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CommonUI.toastMessage(TiebaCommentActivity.this, error.getMessage());
                    }
                }, unlikeparam);
                mRequestQuee.add(unLikeRequest);
            } else {
                // On success the count rises by one, the pressed icon is shown, and the same two
                // events are posted as for unlike.
                TiebaLikeRequest likeRequest = new TiebaLikeRequest(new Listener<TiebaServerStatus>() {
                    @Override
                    public void onResponse(TiebaServerStatus response) {
                        if (response.getCode().equals("0")) {
                            mIsLike = true;
                            CommonUI.showLevelUp(TiebaCommentActivity.this, response.getRank(), response.getNextExp(), response.getCurrentExperience(), response.getRankName());
                            MobclickAgent.onEvent(TiebaCommentActivity.this, "tieba_zang");
                            mLikeBtn.setImageResource(R.drawable.like_pressed);
                            mLikeNum++;
                            if (mLikeNum < 0) {
                                mLikeNum = 0;
                            }
                            mLikeNumTv.setText(mLikeNum + "");

                            if (response.getExtraMessage() != null) {
                                CommonUI.toastMessage(TiebaCommentActivity.this, response.getExtraMessage());
                            }
                            mTieba.setRecommend_add(mLikeNum + "");
                            NotifyTiebaList eventLike = new NotifyTiebaList();
                            eventLike.tag = mCtx.getResources().getString(R.string.dianzan_tag);
                            eventLike.tid = mTieba.getTid();
                            eventLike.likeNum = mTieba.getRecommend_add();
                            EventBus.getDefault().post(eventLike);


                            EventBusManager.NotifyTiebaStore tiebaStore = new EventBusManager.NotifyTiebaStore();
                            EventBus.getDefault().post(tiebaStore);

                        } else {
                            CommonUI.toastMessage(mCtx, response.getMsg());
                        }
                        mLikeNumTv.setText(mLikeNum + "");
                        if (response.getExtraMessage() != null) {
                            CommonUI.toastMessage(TiebaCommentActivity.this, response.getExtraMessage());
                        }
                        mTieba.setRecommend_add(mLikeNum + "");
                        mLikeNumTv.setText(mLikeNum + "");

                        if (response.getExtraMessage() != null) {
                            CommonUI.toastMessage(TiebaCommentActivity.this, response.getExtraMessage());
                        }
                        mTieba.setRecommend_add(mLikeNum + "");
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CommonUI.toastMessage(TiebaCommentActivity.this, error.getMessage());
                    }
                }, param);
                mRequestQuee.add(likeRequest);
            }
        } else if (v.getId() == R.id.comment_ll) {
            if (mShowNum == null || mTieba == null) {
                return;
            }
            mShowNum.setVisibility(View.GONE);
            replyview.showReplyView();
            replyview.setPicSelectorVisibility(true);
            replyview.mEtInput.setHint(String.format(getString(R.string.reapeat_sb), mTieba.getAuthor()));
            mIsMethodOpen = true;
            isSendRepeatComment = 0;
            if (replyview.mSmileyView == null || !replyview.mSmileyView.isShowing()) {
                InputMethodUtils.showSoftInputMethod(TiebaCommentActivity.this, replyview.mEtInput);
            }
        } else if (v.getId() == R.id.btnRight) {
            if (mPopupWindow != null) {
                mPopupWindow.showAsDropDown(btnRight);
            }
        } else if (v.getId() == R.id.smiley) {
            if (replyview.mSmileyView.getVisibility() == View.GONE) {
                InputMethodUtils.collapseSoftInputMethod(TiebaCommentActivity.this,
                        replyview.mEtInput.getWindowToken());
                replyview.mLlPics.setVisibility(View.GONE);
                replyview.mSmileyView.setVisibility(View.VISIBLE);
            } else {
                replyview.mLlPics.setVisibility(View.GONE);
                replyview.mSmileyView.setVisibility(View.GONE);
                InputMethodUtils.showSoftInputMethod(TiebaCommentActivity.this, replyview.mEtInput);
            }
        } else if (v.getId() == R.id.send_btn) {
            doBeforeSend();
        }
        // Score, report and close are checked in a separate chain, so they run even after an
        // earlier chain matched nothing.
        if (v.getId() == R.id.to_down || v.getId() == R.id.to_up) {
            DealUpandDown(v);
        } else if (v.getId() == R.id.to_report) {
            DealReport(v);
        } else if (v.getId() == R.id.to_shut) {
            DealShut(v);
        }
    }

    /**
     * Returns true when sending stops before any request (offline, too long, empty) and false once
     * a post or upload has started. The send button is disabled first, and each stopping path
     * re-enables it.
     */
    boolean doBeforeSend() {
        boolean isInterrupt = true;
        replyview.mBtnSend.setClickable(false);
        if (replyview.mEtInput != null) {
            mCommendValue = replyview.mEtInput.getEditableText().toString();
            // Sensitive words are masked with "*" before length checks and sending.
            mCommendValue = SensitivewordFilter.getInstance().replaceSensitiveWord(mCommendValue,
                    1, "*");

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(replyview.mEtInput.getWindowToken(), 0);
            if (!checkNetWork()) {
                replyview.mBtnSend.setClickable(true);
            } else {


                // Emoji are converted to their send form before counting, so the limit applies to
                // the text actually posted.
                mCommendValue = Smileyhelper.getInstance()
                        .getWeiboEmojiToSend(mCommendValue);

                // Index 0 of the returned counts is compared against MAX_SIZE_OF_TWEET (2000).
                float[] strLength = TiebaUtils.getWordCount(mCommendValue,
                        false);
                if (strLength[0] > MAX_SIZE_OF_TWEET) {
                    CommonUI.toastMessage(this, R.string.over_more_word);
                    replyview.mBtnSend.setClickable(true);
                } else if (replyview.mUploadImgPaths == null || replyview.mUploadImgPaths.size() == 0) {
                    if (!TextUtils.isEmpty(mCommendValue)&&!TextUtils.isEmpty(mCommendValue.trim())) {
                        InputMethodUtils.collapseSoftInputMethod(TiebaCommentActivity.this,
                                replyview.mEtInput.getWindowToken());
                        mIsMethodOpen = false;
                        mShowNum.setVisibility(View.VISIBLE);
                        replyview.hideReplyView();
                        replyview.mSmileyView.setVisibility(View.GONE);
                        CommonUI.LoadingDialog(TiebaCommentActivity.this);
                        sendComment();
                        isInterrupt = false;
                    } else {
                        CommonUI.toastMessage(this, R.string.not_empty);
                        replyview.mBtnSend.setClickable(true);
                    }
                } else {
                    CommonUI.LoadingDialog(this);
                    if (isPicCommit) {
                        sendComment();
                    } else {
                        mUploadImgCount = 0;
                        DealUpLoadCompleteImage dealUpLoadCompleteImage = new DealUpLoadCompleteImage();
                        GetKeyListener getKeyListener = new GetKeyListener();
                        FileUploadUtils.UploadImages(mRequestQuee, replyview.mUploadImgPaths, replyview.mRemoteUrl, dealUpLoadCompleteImage, getKeyListener);
                    }
                    isInterrupt = false;
                }
            }
        }
        return isInterrupt;
    }


    /**
     * Builds and queues the reply post. The target pid comes from the mode: mPid for a top-level
     * comment, the tagged comment's pid for mode 1, and the tagged reply's parent pid plus its own
     * pid as replypostid for mode 2. Modes 1 and 2 prepare mAddReply so the reply can be inserted
     * locally once the server returns its pid.
     */
    void sendComment() {
        RepeatTiebaRequest.PostParam param = new RepeatTiebaRequest.PostParam();
        param.params = new RepeatTiebaRequest.PostParam.Params();
        param.params.tid = mTieba.getTid();
        param.params.fid = mTieba.getFid();
        final Comment addComment = new Comment();
        if (isSendRepeatComment == 1) {
            // In mode 1 the send button carries the Comment, the end flag and the reply container,
            // all set by the comment-row click listener in initView.
            final Comment tag = (Comment) replyview.mBtnSend.getTag();
            isend = (Boolean) replyview.mBtnSend.getTag(R.id.tag_isend);
            replyll = (LinearLayout) replyview.mBtnSend.getTag(R.id.tag_view);
            param.params.pid = tag.getPid();
            mAddReply.setParentpid(tag.getPid());
            mAddReply.setCreateTime(new Date().getTime());
            mAddReply.setAuthorid(CosApp.getmTiebaUser().getUid());
            mAddReply.setAuthor(CosApp.getmTiebaUser().getUserName());
            mAddReply.setMainreplypid(tag.getPid());
            mAddReply.setTextToMsg(mCommendValue);
        } else if (isSendRepeatComment == 0) {
            // addComment is only filled for mode 0; repeatResponse reloads the list in that mode
            // instead of inserting it.
            param.params.pid = mPid;
            addComment.setPhotoUrl(CosApp.getmTiebaUser().getPhotoUrl());
            addComment.setAuthor(CosApp.getmTiebaUser().getUserName());
            addComment.setAuthorid(CosApp.getmTiebaUser().getUid());
            addComment.setCreateTime(new Date().getTime());
            addComment.setTextToMsg(mCommendValue);
        } else if (isSendRepeatComment == 2) {
            ReplyComment rc = (ReplyComment) replyview.mBtnSend.getTag();
            param.params.pid = rc.getParentpid();
            param.params.replypostid = rc.getPid();
            replyll = (LinearLayout) replyview.mBtnSend.getTag(R.id.tag_view);
            isend = (Boolean) replyview.mBtnSend.getTag(R.id.tag_isend);
            // The posted text gets the addressed author prepended. For author "Ann" and text "hi"
            // the content becomes the reply marker, a space, "Ann: hi".
            mCommendValue = "回复 " + rc.getAuthor() + ": " + mCommendValue;
            mAddReply.setParentpid(rc.getParentpid());
            mAddReply.setCreateTime(new Date().getTime());
            mAddReply.setAuthorid(CosApp.getmTiebaUser().getUid());
            mAddReply.setAuthor(CosApp.getmTiebaUser().getUserName());
            mAddReply.setMainreplypid(rc.getPid());
            mAddReply.setTextToMsg(mCommendValue);
        }

        // The content list holds the text first, then each uploaded image URL followed by "|i".
        param.params.content = new ArrayList<String>();

        param.params.content.add(mCommendValue);

        // Restores picking order: for each index i it appends the first remote URL ending in i's
        // digits. For example, remote URLs ending "a1" and "b0" produce the text, then "b0|i",
        // then "a1|i".
        if (replyview.mUploadImgPaths != null && replyview.mUploadImgPaths.size() != 0) {
            for (int i = 0; i < replyview.mRemoteUrl.size(); i++) {

                for (int j = 0; j < replyview.mRemoteUrl.size(); j++) {
                    if (replyview.mRemoteUrl.get(j).endsWith(Integer.toString(i))) {
                        param.params.content.add(replyview.mRemoteUrl.get(j) + "|i");
                        break;
                    }
                }

            }
        }

        param.params.sid = CosApp.getmTiebaUser().getSid();
        RepeatTiebaRequest repeatTiebaRequest = new RepeatTiebaRequest(
                new Listener<TiebaResponse>() {

                    @Override
                    public void onResponse(TiebaResponse response) {
                        // Runs for every response: it clears isPicCommit, the dialog and the reply
                        // box and re-enables send before checking the code. Only code "0" updates
                        // the user's credits, sets the new pid on both local models and calls
                        // repeatResponse.
                        isPicCommit = false;
                        CommonUI.MissLoadingDialog();
                        replyview.hideViewAfterSendSuccess();
                        replyview.mBtnSend.setClickable(true);
                        if (response != null && "0".equals(response.getCode())) {
                            NotifyTiebaStore tiebaStore = new NotifyTiebaStore();
                            EventBus.getDefault().post(tiebaStore);
                            mAddReply.setPid(response.getPid());
                            addComment.setPid(response.getPid());
                            MobclickAgent.onEvent(TiebaCommentActivity.this, "tieba_comment");
                            CosApp.getmTiebaUser().setCredits(response.getCurrentCredit());
                            CommonUI.showLevelUp(TiebaCommentActivity.this, response.getRank(), response.getNextExp(), response.getCurrentExperience(), response.getRankName());
                            repeatResponse(addComment);
                            mShowNum.setVisibility(View.VISIBLE);
                            if (response.getExtraMessage() != null && !"".equals(response.getExtraMessage().trim())) {
                                CommonUI.toastMessage(TiebaCommentActivity.this, response.getExtraMessage());
                            } else {
                                CommonUI.toastMessage(TiebaCommentActivity.this, R.string.post_success);
                            }
                        } else {
                            CommonUI.toastMessage(mCtx, response.getMsg());
                        }
                    }

                }, new ErrorListener() {
            // On a network error isPicCommit stays as it was, so after a completed upload the
            // retry only re-posts.
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUI.MissLoadingDialog();
                CommonUI.toastVolleyError(TiebaCommentActivity.this, error);
                replyview.mBtnSend.setClickable(true);
            }
        }, param);
        mRequestQuee.add(repeatTiebaRequest);
    }

    /**
     * Loads the post header. fleshEvetn is passed to setCount and decides whether the comment
     * count is broadcast, which is true for reloads after a change. Nothing is requested while
     * CosApp has no forum user.
     */
    private void initDetailData(final boolean fleshEvetn) {

        TiebaDetailRequest.PostParam param = new TiebaDetailRequest.PostParam();
        if (CosApp.getmTiebaUser() != null) {
            param.params.sid = CosApp.getmTiebaUser().getSid();
            if (tid == 0) {
                param.params.tid = mTieba.getTid();
            } else {
                param.params.tid = tid + "";
            }
            TiebaDetailRequest request = new TiebaDetailRequest(new Listener<TiebaList>() {

                @Override
                public void onResponse(TiebaList response) {
                    // The first returned Tieba replaces mTieba, so every later action uses the
                    // server copy, including its fid, favid, closed and digest values.
                    if (response.getData() != null && !response.getData().isEmpty()) {
                        mTieba = response.getData().get(0);
                        LogUtils.e("date:" + mTieba.getAudioUrl());
                        if (mTieba.getFavid() != 0) {
                            mFavorite.setText(R.string.cancel_store);
                            mFavorite.setChecked(true);
                        } else {
                            mFavorite.setText(R.string.store);
                        }

                        // The delete item appears only when TiebaUtils allows deletion for this
                        // author. Users whose allowdelpost parses above 0 get the reason popup;
                        // everyone else gets the plain confirm dialog.
                        if (TiebaUtils.getCanDelete(mTieba.getAuthorid())) {// 判断帖子是否可删除
                            CheckBox deleteTv = (CheckBox) root.findViewById(R.id.delete);
                            deleteTv.setVisibility(View.VISIBLE);
                            deleteTv.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mPopupWindow.dismiss();
                                    if (CosApp.getmTiebaUser().getAdminOperate().allowdelpost != null) {
                                        int is_delete = Integer.parseInt(CosApp.getmTiebaUser().getAdminOperate().allowdelpost);
                                        if (is_delete > 0) {// 有删帖权限时，需弹出popwindow选择理由
                                            mDeleteWindow.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0,
                                                    0);
                                            return;
                                        }
                                    }
                                    showDeleteDiaolog(TIEZI_DELETE, null);
                                }
                            });

                        }
                        // The favourite item is bound only here, so it stays inert until the
                        // detail has loaded.
                        mFavorite.setOnClickListener(TiebaCommentActivity.this);

                        // Digest state: a post with digest "1" shows the cancel text and sets
                        // toDisgest to 0, so the next request cancels it.
                        if (TiebaUtils.canDigest()) {// 加精
                            mDisgestTv = (CheckBox) root.findViewById(R.id.to_disget);
                            if (mTieba.getDigest().equals("1")) {
                                toDisgest = 0;
                                mDisgestTv.setText(R.string.cancel_digest);
                                mDisgestTv.setChecked(true);
                            }
                            mDisgestTv.setOnClickListener(TiebaCommentActivity.this);
                            mDisgestTv.setVisibility(View.VISIBLE);
                        }

                        // A non-empty display order that parses above 0 marks the post as topped
                        // and sets toTop to 0.
                        if (TiebaUtils.canTop()) {// 置顶
                            mTopTv = (CheckBox) root.findViewById(R.id.to_top);
                            if (mTieba.getDisplayorder() != null && !mTieba.getDisplayorder().equals("")) {
                                if (Integer.valueOf(mTieba.getDisplayorder()) > 0) {
                                    toTop = 0;
                                    mTopTv.setText(R.string.cancel_top);
                                    mTopTv.setChecked(true);
                                }
                            }
                            mTopTv.setOnClickListener(TiebaCommentActivity.this);
                            mTopTv.setVisibility(View.VISIBLE);
                        }

                        mReportTv = (CheckBox) root.findViewById(R.id.to_report);// 举报
                        mReportTv.setOnClickListener(TiebaCommentActivity.this);
                        mReportTv.setVisibility(View.VISIBLE);

                        if (TiebaUtils.canUp()) {// 加分
                            mUpTv = (CheckBox) root.findViewById(R.id.to_up);
                            mDownTv = (CheckBox) root.findViewById(R.id.to_down);
                            mUpTv.setOnClickListener(TiebaCommentActivity.this);
                            mDownTv.setOnClickListener(TiebaCommentActivity.this);
                            mUpTv.setVisibility(View.VISIBLE);
                            mDownTv.setVisibility(View.VISIBLE);
                        }

                        // The close item's text follows getClosed(): "0" offers closing, anything
                        // else offers reopening.
                        if (TiebaUtils.canShut()) {// 关闭
                            mShutTv = (CheckBox) root.findViewById(R.id.to_shut);// 关闭
                            if (mTieba.getClosed().equals("0")) {
                                mShutTv.setText(R.string.close);

                            } else {
                                mShutTv.setText(R.string.unclose);
                            }
                            mShutTv.setVisibility(View.VISIBLE);
                            mShutTv.setOnClickListener(TiebaCommentActivity.this);
                        }


                        utilss = new ShareUtil(TiebaCommentActivity.this, "http://game.example", mTieba.getSubject(),
                                null);
                        utilss.configPlatforms();
                        mImageLoader.displayImage(mTieba.getPhotoUrl(), mIcon.getIvHead(), CosApp.getDefaultImageOptions(R.drawable.default_icon));
                        // Medal decorations are reset before being rebuilt, so a reload does not
                        // stack medal views or keep an old colour.
                        mVIv.setVisibility(View.GONE);
                        mMedalLL.removeAllViews();
                        mNickName.setTextColor(getResources().getColor(R.color.tiebalist_name_white));
                        // Any medal gives a yellow V and name colour, and each medal id gets a
                        // view whose image and tap target come from the CosApp.mMedals entry with
                        // that id. Medal id 1 switches to the blue V and colour and nothing
                        // switches back, so both [3, 1] and [1, 3] end up blue.
                        if (mTieba.getMedal() != null && !mTieba.getMedal().isEmpty()) {
                            mVIv.setVisibility(View.VISIBLE);
                            mVIv.setImageResource(R.drawable.ic_v_yellow);
                            mNickName.setTextColor(Color.parseColor("#faba40"));
                            LayoutInflater inflater = LayoutInflater.from(mCtx);
                            for (final int i : mTieba.getMedal()) {
                                View view = inflater.inflate(R.layout.item_medal, null);
                                ImageView ic = (ImageView) view.findViewById(R.id.ic);
                                if (CosApp.mMedals != null) {
                                    for (final MedalList.MedalEntity entity : CosApp.mMedals) {
                                        if (entity.id == i) {
                                            mImageLoader.displayImage(entity.image, ic, mDpOption);
                                            ic.setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    String url = entity.url;
                                                    // A medal with an empty URL is shown but does
                                                    // nothing when tapped.
                                                    if (!TextUtils.isEmpty(url)) {
                                                        OpenRouter.openVideoActivity(mCtx, url, entity.name,
                                                                OpenRouter.DEFAULT_SIZE);
                                                    }

                                                }
                                            });
                                        }
                                    }
                                }
                                if (i == 1) {// 蓝色V标识
                                    mVIv.setImageResource(R.drawable.ic_v_blue);
                                    mNickName.setTextColor(Color.parseColor("#36a6fa"));
                                }
                                mMedalLL.addView(view);
                            }
                        }
                        mNickName.setText(mTieba.getAuthor());

                        if (mTieba.getAddress() != null && !"".equals(mTieba.getAddress())) {
                            mTvLocation.setText(mTieba.getAddress());
                            mTvLocation.setVisibility(View.VISIBLE);
                        }
                        mTime.setText(mTieba.getDateLineStr(TiebaCommentActivity.this));
                        setImgToGrid(mTieba.getPictures());
                        // Smileys are rendered at size 32 and URLs are linked in the span; a null
                        // or empty result clears the content view.
                        SpannableString ss = TiebaUtils.resolveSmiley(
                                TiebaCommentActivity.this, mTieba.getText(), 32);
                        TiebaUtils.matchURL(ss);
                        if (ss != null && !ss.toString().equals("")) {
                            mContent.setText(ss);
                        } else {
                            mContent.setText("");
                        }

                        mTitleContent.setText(mTieba.getSubject());
                        // The like and reply counts are parsed with Integer.parseInt, so a
                        // non-numeric value throws inside this callback.
                        mIsLike = mTieba.getIsRcommend() == 1;
                        mLikeNum = Integer.parseInt(mTieba.getRecommend_add());
                        mCommentNum = Integer.parseInt(mTieba.getReplies());
                        setCount(fleshEvetn);
                        // The "more" button appears only now, so popup actions always have a
                        // loaded mTieba.
                        setRightButtonVisibility(View.VISIBLE);

                        // 设置语音播放控件：本地已有语音文件时显示播放图标，否则显示待下载图标
                        if (mTieba.getAudioUrl() != null && !mTieba.getAudioUrl().equals("")) {
                            btn_voice.setVisibility(View.VISIBLE);
                            ImageView imageView = (ImageView) btn_voice.getChildAt(0);

                            imageView.setImageDrawable(null);
                            btn_voice.getChildAt(1).setVisibility(View.INVISIBLE);
                            if (OneNetVoicePlayer.checkFileExist(TiebaCommentActivity.this,
                                    mTieba.getAudioUrl()
                            )) {
                                imageView.setBackgroundResource(R.drawable.voice_play_ing);
                                btn_voice.getChildAt(2).setVisibility(View.VISIBLE);
                            } else {
                                imageView.setBackgroundResource(R.drawable.voice_before_get);
                                btn_voice.getChildAt(2).setVisibility(View.INVISIBLE);
                            }
                            // With a player for this URL, a tap toggles pause and play. Otherwise
                            // it creates a player and downloads the clip, and the download
                            // listener posts NotifyVoicePlayDetail with the duration so the
                            // handler above starts the animation.
                            btn_voice.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    mVoicePb.setVisibility(View.VISIBLE);
                                    if (netVoicePlayer != null
                                            && netVoicePlayer.getmUrl().equals(mTieba.getAudioUrl())) {

                                        if (netVoicePlayer.isPlaying()) {
                                            netVoicePlayer.pause();
                                            btn_voice.getChildAt(1).setVisibility(View.INVISIBLE);
                                        } else {
                                            netVoicePlayer.play();
                                        }
                                    } else {
                                        netVoicePlayer = new OneNetVoicePlayer(getApplicationContext(),
                                                mTieba.getAudioUrl());

                                        INetVoicePlayer.MusicDownloadListenr downloadListenr =
                                                new INetVoicePlayer.MusicDownloadListenr() {

                                                    @Override
                                                    public void onDownSuccess() {
                                                        LogUtils.e("点击事件开始————————下载成功 播放———————————");
                                                        EventBusManager.NotifyVoicePlayDetail notifyVoicePlay = new EventBusManager.NotifyVoicePlayDetail();
                                                        notifyVoicePlay.alltime = netVoicePlayer.getDuration();
                                                        notifyVoicePlay.currenttime = netVoicePlayer.getCurrentPosition();
                                                        notifyVoicePlay.netVoicePlayer = netVoicePlayer;
                                                        EventBus.getDefault().post(notifyVoicePlay);
                                                    }

                                                    @Override
                                                    public void onDownError() {

                                                    }

                                                };
                                        LogUtils.e("点击事件开始————————设置下载监听———————————");
                                        netVoicePlayer.setOnDownLoadListener(downloadListenr);
                                        netVoicePlayer.down();
                                    }
                                }
                            });
                        }

                        // The video player receives the URL and a network flag passed as the
                        // String "true".
                        if (mTieba.getVideoUrl() != null && !mTieba.getVideoUrl().equals("")) {
                            btn_video.setVisibility(View.VISIBLE);
                            btn_video.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(
                                            getBaseContext(), VideoPlayActivity.class);
                                    intent.putExtra("uri", mTieba.getVideoUrl());
                                    intent.putExtra("isNet", "true");
                                    startActivity(intent);
                                }
                            });
                        }

                    } else {
                        if (response.getCode().equals("0")) {
                            CommonUI.toastMessage(TiebaCommentActivity.this, R.string.no_data_error);

                        } else {
                            CommonUI.toastMessage(TiebaCommentActivity.this, response.getMsg());
                        }
                        finish();
                    }
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    CommonUI.toastMessage(TiebaCommentActivity.this, error.getMessage());
                    mCommendNumTitle.setText(String.format(getResources()
                            .getString(R.string.follow_show), 0));
                    finish();

                }
            }, param);
            mRequestQuee.add(request);
        }
    }

    /**
     * Author-only filter state, toggled by the only-author button; while true, comment requests
     * send onlyHost = 1.
     */
    private boolean isOnlyLz = false;

    /**
     * Loads one comment page starting at start, with the current order and filter. Each page
     * builds a new adapter over only its own items. Full reloads call removeAllViews before this
     * method, while load-more does not.
     */
    public void initCommentData(final int start) {

        TiebaCommentListRequest.PostParam param = new TiebaCommentListRequest.PostParam();
        if (tid == 0) {
            param.params.tid = mTieba.getTid();
        } else {
            param.params.tid = tid + "";
        }
        param.params.start = start;
        param.params.order = order;
        commentIsEnd = false;
        if (isOnlyLz) {
            param.params.onlyHost = 1;
        }


        TiebaCommentListRequest request = new TiebaCommentListRequest(
                new Listener<TiebaCommentList>() {

                    @Override
                    public void onResponse(TiebaCommentList response) {
                        // The old load-more footer is removed before the new page's rows are
                        // added.
                        if (loadTv != null) {
                            mCommentLv.removeView(loadTv);
                        }
                        if (response.getData() != null && !response.getData().isEmpty() && response.getData().get(0) != null) {

                            // The first page's first item pid is kept as the parent pid for a
                            // top-level comment; sendComment sends it when isSendRepeatComment is 0.
                            if (start == 0) {
                                mPid = response.getData().get(0).getPid();
                            }
                            // A first page holding a single item adds no rows and no load-more
                            // footer.
                            if (response.getData().size() > (start == 0 ? 1 : 0)) {
                                // On the first page the first item is skipped, since its pid
                                // serves as mPid; later pages use all items.
                                if (start == 0) {
                                    mFollow = response.getData().subList(1,
                                            response.getData().size());
                                } else {
                                    mFollow = response.getData().subList(0,
                                            response.getData().size());
                                }

                                initAdapter();
                                mCommentLv.setAdapter(commentAdapter);

                                // The footer threshold is 19 because a full first page of 20 loses
                                // its first item. For example, a 20-item first page leaves 19
                                // rows, adds the footer and sets page to 1, so the next click
                                // requests start 20; a full later page moves page to 2 and the
                                // next start to 40.
                                if (mFollow.size() >= 19) {
                                    commentIsEnd = true;
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.FILL_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT);
                                    loadTv = new TextView(TiebaCommentActivity.this);
                                    loadTv.setPadding(10, 10, 10, 10);
                                    loadTv.setLayoutParams(layoutParams);
                                    loadTv.setGravity(Gravity.CENTER);
                                    loadTv.setText(R.string.click_for_more);
                                    loadTv.setTextColor(getResources().getColor(R.color.wblst_url_blue_color));
                                    page++;
                                    loadTv.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The tapped footer is hidden at once so it cannot be
                                            // tapped twice; the next response removes it through
                                            // loadTv.
                                            v.setVisibility(View.GONE);
                                            initCommentData(page * 20);
                                        }
                                    });
                                    mCommentLv.addView(loadTv);
                                }
                            }
                        } else if (!response.getCode().equals("0")) {
                            CommonUI.toastMessage(TiebaCommentActivity.this, response.getMsg());
                        }
                    }
                }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUI.toastMessage(TiebaCommentActivity.this, error.getMessage());
            }
        }, param);
        mRequestQuee.add(request);
    }

    /**
     * Current load-more footer, or null before any full page has loaded.
     */
    private TextView loadTv;

    /**
     * Rebuilt for every loaded page; repeatResponse creates one if a reply arrives before any page
     * has loaded.
     */
    private TiebaCommentAdapter commentAdapter;

    /**
     * @Title: initAdapter
     * @Description: (初始化留言adapter)
     */
    public void initAdapter() {
        commentAdapter = new TiebaCommentAdapter(this,
                mFollow, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first listener opens the reply detail screen. It reads the reply, the end
                // flag and the reply container from the clicked view's tags, and the parent
                // Comment from the tag_obj of the view three levels up, so it depends on the
                // adapter's row nesting.
                final ReplyComment replyComment = (ReplyComment) v.getTag();
                final boolean isSend = (Boolean) v.getTag(R.id.tag_isend);
                replyll = (LinearLayout) v.getTag(R.id.tag_view);
                Intent intent = new Intent(TiebaCommentActivity.this,
                        TiebaReplyDetailActivity.class);
                View view = (View) v.getParent().getParent().getParent();
                Comment tiebaReply = (Comment) view.getTag(R.id.tag_obj);
                intent.putExtra("replycomment", replyComment);
                intent.putExtra("reply", tiebaReply);
                intent.putExtra("tieziid", mTieba.getTid());
                intent.putExtra("fid", mTieba.getFid());
                intent.putExtra("isEnd", isSend);

                startActivity(intent);
            }
        }, new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 回复消息的点击事件
                if (v.getTag() instanceof Comment) {
                    InputMethodUtils.collapseSoftInputMethod(TiebaCommentActivity.this,
                            replyview.mEtInput.getWindowToken());
                    mIsMethodOpen = false;
                    mShowNum.setVisibility(View.VISIBLE);
                    replyview.hideReplyView();
                    final Comment pid = (Comment) v.getTag();
                    BottomPopWindowMoreOperator window = new BottomPopWindowMoreOperator(TiebaCommentActivity.this, pid, mTieba);
                    window.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                            0, 0);
                } else {
                    final ReplyComment replyComment = (ReplyComment) v.getTag();
                    Intent intent = new Intent(TiebaCommentActivity.this,
                            TiebaReplyDetailActivity.class);
                    View view = (View) v.getParent().getParent().getParent();
                    Comment tiebaReply = (Comment) view.getTag(R.id.tag_obj);
                    intent.putExtra("tieziid", mTieba.getTid());
                    intent.putExtra("replycomment", replyComment);
                    intent.putExtra("fid", mTieba.getFid());
                    intent.putExtra("reply", tiebaReply);
                    intent.putExtra("isEnd", true);
                    startActivity(intent);
                }
            }
        }, mRequestQuee, mTieba, this);
    }

    /**
     * @param fleshEvent
     * @Title: setCount
     * @Description: (设置点赞人数和留言个数)
     */
    public void setCount(boolean fleshEvent) {
        // Negative like counts are floored at 0. The pressed icon is set only when liked and is
        // never reset to the plain icon here.
        if (mLikeNum < 0) {
            mLikeNum = 0;
        }
        mLikeNumTv.setText(mLikeNum + "");
        if (mIsLike) {
            mLikeBtn.setImageResource(R.drawable.like_pressed);
        }
        mCommentNumTv.setText(mCommentNum + "");

        // When broadcasting, the reply count is stored on mTieba and sent in the event's likeNum
        // field under the comment tag, so lists showing this tid can update their count.
        if (fleshEvent) {

            mTieba.setReplies(mCommentNum + "");
            NotifyTiebaList event = new NotifyTiebaList();
            event.tag = mCtx.getResources().getString(R.string.comment_tag);
            event.tid = mTieba.getTid();
            event.likeNum = mTieba.getReplies();
            EventBus.getDefault().post(event);

        }

        mCommendNumTitle.setText(getResources().getString(
                R.string.follow_show));

    }

    private void setImgToGrid(ArrayList<String> picturesList) {
        // The grid shows only when the post has at least one picture.
        if (picturesList.size() > 0) {
            mImgView.setVisibility(View.VISIBLE);
            ImageGridUtils.setImgToGrid(mImgView, picturesList, this);
        } else {
            mImgView.setVisibility(View.GONE);
        }

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initView() {
        setTitle(getResources().getString(R.string.tiezi_detail));
        setLeftButtonVisibility(View.VISIBLE);

        setRightButtonBackground(R.drawable.more_btn);
        // The more-options popup is inflated once, and root is kept so the detail callback can
        // find and enable the admin items. Setting a background drawable and focus lets the popup
        // close on outside taps and the back key.
        root = getLayoutInflater().inflate(R.layout.popup_tieba_detail, null);
        mPopupWindow = new PopupWindow(root, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        root.setFocusable(true);
        root.setFocusableInTouchMode(true);
        mFavorite = (CheckBox) root.findViewById(R.id.to_fav);
        root.findViewById(R.id.to_share).setOnClickListener(this);
        look = (CheckBox) root.findViewById(R.id.to_look);
        look.setOnClickListener(this);

        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mTitleContent = (SpenEditText) findViewById(R.id.title_content);
        mTvLocation = (TextView) findViewById(R.id.tieba_detail_location);

        mContent = (TextView) findViewById(R.id.content);
        mIcon = (PendantView) findViewById(R.id.user_icon);
        mIcon.setOnClickListener(this);
        mVIv = (ImageView) findViewById(R.id.v);
        mMedalLL = (LinearLayout) findViewById(R.id.medals);
        mImageLoader = ImageLoader.getInstance();
        mDpOption = CosApp.getDefaultImageOptions();
        mNickName = (TextView) findViewById(R.id.nickname);
        mNickName.setOnClickListener(this);
        mTime = (TextView) findViewById(R.id.time);
        mLikeNumTv = (TextView) findViewById(R.id.like_num);
        mCommentNumTv = (TextView) findViewById(R.id.comment_num);
        mImgView = (NoScrollGridView) findViewById(R.id.img_grid_view);
        mCommendNumTitle = (TextView) findViewById(R.id.comment_num_title);
        mCommentLv = (LinearLayoutForListView) findViewById(R.id.comment_lv);
        mLikeBtn = (ImageView) findViewById(R.id.like_btn);
        replyview = (ReplyView) findViewById(R.id.replyview);
        replyview.setPicSelectorVisibility(true);
        mShowNum = (LinearLayout) findViewById(R.id.show_num);
        findViewById(R.id.like_ll).setOnClickListener(this);
        findViewById(R.id.comment_ll).setOnClickListener(this);
        findViewById(R.id.send_btn).setOnClickListener(this);
        mMainSv = (ScrollView) findViewById(R.id.mainSv);
        // Touching the scroll area while the reply box is open collapses the keyboard and box.
        // Returning false leaves the touch to the scroll view.
        mMainSv.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mIsMethodOpen) {
                    InputMethodUtils.collapseSoftInputMethod(TiebaCommentActivity.this,
                            replyview.mEtInput.getWindowToken());
                    mIsMethodOpen = false;
                    mShowNum.setVisibility(View.VISIBLE);
                    replyview.hideViewAfterSendSuccess();
                }
                return false;
            }
        });

        mTitleView = findViewById(R.id.tieba_detail_title);
        // Two taps less than 500 ms apart scroll to the top; for example, taps at 1000 and 1300 ms
        // differ by 300 and scroll.
        mTitleView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View titleView) {
                // 双击标题栏滚动回顶部
                mLastTime = mCurTime;
                mCurTime = System.currentTimeMillis();
                if (mCurTime - mLastTime < 500) {
                    mMainSv.smoothScrollTo(0, 0);
                }

            }
        });

        // A tap on a comment row starts mode 1 with pictures hidden. The comment, end flag and
        // reply container are stored as send-button tags for sendComment to read.
        mCommentLv.setOnItemClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                final Comment tieba = (Comment) view.getTag(R.id.tag_obj);
                mShowNum.setVisibility(View.GONE);
                replyview.showReplyViewNoPic();
                mIsMethodOpen = true;
                isSendRepeatComment = 1;
                replyview.setPicSelectorVisibility(false);
                replyview.mBtnSend.setTag(tieba);
                replyview.mBtnSend.setTag(R.id.tag_isend, view.getTag(R.id.tag_isend));
                replyview.mBtnSend.setTag(R.id.tag_view, view.getTag(R.id.tag_view));
                replyview.mEtInput.setHint(String.format(getResources().getString(
                        R.string.reapeat_sb), tieba.getAuthor()));
            }
        });

        mCommentLv.setOrientation(LinearLayout.VERTICAL);
        mOnlyLz = (TextView) findViewById(R.id.onlylz_tv);
        mOnlyLz.setOnClickListener(this);
        mVoiceTv = (TextView) findViewById(R.id.voice_tv);
        mVoiceIcon = (ImageView) findViewById(R.id.voice_icon);
        mVoicePb = (ProgressBar) findViewById(R.id.voice_pb);

    }

    /**
     * type is the server method ("6-1" top, "6-3" digest) and operationType the current toggle
     * value. On code "0" a refresh event is posted and the matching toggle, label and mTieba field
     * flip, so the next tap sends the opposite operation.
     */
    public void managerRequest(final String type, String operationType) {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        TiebaManagerRequest.PostParam param = new TiebaManagerRequest.PostParam();
        param.method = type;
        param.params.type = operationType;
        param.params.sid = CosApp.getmTiebaUser().getSid();
        param.params.tid = mTieba.getTid();
        // fid is parsed to an int here, so a non-numeric fid throws before the request is queued.
        param.params.fid = Integer.parseInt(mTieba.getFid());
        TiebaManagerRequest request = new TiebaManagerRequest(new Listener<TiebaServerStatus>() {

            @Override
            public void onResponse(TiebaServerStatus response) {
                if (response.getCode() != null && response.getCode().equals("0")) {
                    NotifyFlesh event = new NotifyFlesh();
                    EventBus.getDefault().post(event);
                    if (type.equals("6-1")) {// 置顶请求
                        if (toTop == 0) {
                            toTop = 1;
                            mTopTv.setText(R.string.top);
                            mTieba.setDisplayorder("0");
                            CommonUI.toastMessage(TiebaCommentActivity.this, R.string.cancel_top_success);
                        } else if (toTop == 1) {
                            toTop = 0;
                            mTopTv.setText(R.string.cancel_top);
                            mTieba.setDisplayorder("1");
                            CommonUI.toastMessage(TiebaCommentActivity.this, R.string.top_success);

                        }

                    } else if (type.equals("6-3")) {
                        CommonUI.toastMessage(TiebaCommentActivity.this, response.getMsg());
                        if (toDisgest == 0) {
                            toDisgest = 1;
                            mDisgestTv.setText(R.string.digest);
                            mTieba.setDigest("0");
                            CommonUI.toastMessage(mCtx, R.string.cancel_digest_success);
                        } else if (toDisgest == 1) {
                            toDisgest = 0;
                            mDisgestTv.setText(R.string.cancel_digest);
                            mTieba.setDigest("1");
                            CommonUI.toastMessage(mCtx, R.string.digest_success);

                        }
                    }
                } else {
                    CommonUI.toastMessage(TiebaCommentActivity.this, response.getMsg());
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUI.toastMessage(TiebaCommentActivity.this, error.getMessage());
            }
        }, param);
        mRequestQuee.add(request);

    }

    /**
     * 加分或减分请求
     *
     * @param view
     */
    void DealUpandDown(View view) {
        mPopupWindow.dismiss();
        TiebaUpRequest.PostParam param = new TiebaUpRequest.PostParam();
        param.params.sid = CosApp.getmTiebaUser().getSid();
        param.params.tid = mTieba.getTid();
        // Score type is 1 for the up item and 0 for the down item. The response message is shown
        // whatever its code, and no local state changes.
        if (view.getId() == R.id.to_up) {
            param.params.type = 1;
        } else {
            param.params.type = 0;
        }
        param.params.fid = Integer.parseInt(mTieba.getFid());
        TiebaUpRequest upRequest = new TiebaUpRequest(new Listener<ServerStatus>() {

            @Override
            public void onResponse(ServerStatus response) {
                CommonUI.toastMessage(getApplicationContext(), response.getMsg());
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUI.toastMessage(getApplicationContext(), error.getMessage());
            }
        }, param);
        mRequestQuee.add(upRequest);
    }

    /**
     * 举报请求
     *
     * @param view
     */
    void DealReport(View view) {
        mPopupWindow.dismiss();
        Intent intent = new Intent(TiebaCommentActivity.this, ReportActivity.class);
        // Reporting needs no request here; the post's author, icon, ids, subject and time go to
        // ReportActivity as a theme-type report.
        ReportModel model = new ReportModel();
        model.setUname(mTieba.getAuthor());
        model.setIcon(mTieba.getPhotoUrl());
        model.setRefid(mTieba.getTid() + "");
        model.setFid(mTieba.getFid());
        model.setContent(mTieba.getSubject());
        model.setReftype(ReportActivity.TYPE_TIEBA_THEME);
        model.setTime(mTieba.getDateline());

        intent.putExtra(ReportActivity.PARAM_MODEL, model);

        startActivity(intent);
    }

    /**
     * 关闭请求
     *
     * @param view
     */
    void DealShut(View view) {
        mPopupWindow.dismiss();
        TiebaShutRequest.PostParam param = new TiebaShutRequest.PostParam();
        param.params.sid = CosApp.getmTiebaUser().getSid();
        param.params.tid = mTieba.getTid();
        LogUtils.e("mC:::::::" + mTieba.getStatus());
        param.params.fid = mTieba.getFid();
        // Closing sends type 1 when closed is "0" and type 0 otherwise. The success branch reads
        // getClosed() again, so it flips to the state the request asked for as long as nothing
        // changed it in between.
        if (mTieba.getClosed().equals("0")) {
            param.params.type = 1;
        } else {
            param.params.type = 0;
        }
        TiebaShutRequest upRequest = new TiebaShutRequest(new Listener<ServerStatus>() {

            @Override
            public void onResponse(ServerStatus response) {
                if (response.getCode().equals("0")) {
                    if (mTieba.getClosed().equals("0")) {
                        mShutTv.setText(R.string.unclose);
                        mTieba.setClosed("1");
                        CommonUI.toastMessage(getApplicationContext(), "关闭帖子成功");
                    } else {
                        mShutTv.setText(R.string.close);
                        mTieba.setClosed("0");
                        CommonUI.toastMessage(getApplicationContext(), "打开帖子成功");
                    }
                } else {
                    CommonUI.toastMessage(TiebaCommentActivity.this, response.getMsg());
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUI.toastMessage(getApplicationContext(), error.getMessage());
            }
        }, param);
        mRequestQuee.add(upRequest);

    }

    /**
     * Delete dialog kinds: TIEZI_DELETE removes the whole post, while COMMENT_DELETE and
     * COMMENT_REPEAT_DELETE share one branch that deletes by pid.
     */
    private final static int TIEZI_DELETE = 0;

    private final static int COMMENT_DELETE = 1;

    private final static int COMMENT_REPEAT_DELETE = 2;

    /**
     * Upper limit for the first count returned by TiebaUtils.getWordCount in doBeforeSend.
     */
    private final static int MAX_SIZE_OF_TWEET = 2000;

    // 两种删除使用一种删除接口，只是传递的参数不同

    private void repeatResponse(Comment addComment) {
        mCommentNum++;
        setCount(true);
        if (isSendRepeatComment == 2) {
            if (commentAdapter == null) {
                initAdapter();
                mCommentLv.setAdapter(commentAdapter);
            }
            commentAdapter.addReplyToView(replyll, mAddReply, isend);
        } else if (isSendRepeatComment == 1) {
            if (replyll.getVisibility() == View.GONE) {
                replyll.setVisibility(View.VISIBLE);
            }
            commentAdapter.addReplyToView(replyll, mAddReply, isend);
        } else if (isSendRepeatComment == 0) {
            if (!commentIsEnd) {
                page = 0;
                mCommentLv.removeAllViews();
                initCommentData(0);
            }
        }
        // Resetting to mode 0 makes the next send without a row tap a top-level comment.
        isSendRepeatComment = 0;
        replyview.mEtInput.setText("");
        mCommendValue = "";
    }

    /**
     * Both kinds show a confirm dialog. Deleting the post posts a delete event for its tid and
     * closes the screen on success. Deleting a comment posts a refresh event, then reloads the
     * detail with broadcast and rebuilds the comment list from the first page.
     */
    public void showDeleteDiaolog(int type, final String id) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        switch (type) {
            case TIEZI_DELETE:
                builder.setMessage(getResources().getString(R.string.confirm_to_delete));
                builder.setPositiveButton(getResources().getString(R.string.confirm),
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                TiebaDeleteRequest.PostParam param = new TiebaDeleteRequest.PostParam();
                                param.params.sid = CosApp.getmTiebaUser().getSid();
                                param.params.tid = mTieba.getTid();
                                param.params.fid = Integer.parseInt(mTieba.getFid());
                                TiebaDeleteRequest deleteRequest = new TiebaDeleteRequest(new Listener<ServerStatus>() {
                                    @Override
                                    public void onResponse(ServerStatus response) {
                                        if (response.isSuccess()) {
                                            NotifyTiebaList event = new NotifyTiebaList();
                                            event.tid = mTieba.getTid();
                                            event.tag = mCtx.getResources().getString(R.string.deletetieba_tag);
                                            EventBus.getDefault().post(event);
                                            CommonUI.MissLoadingDialog();
                                            CommonUI.toastMessage(TiebaCommentActivity.this, R.string.delete_success);
                                            finish();
                                        } else {
                                            CommonUI.MissLoadingDialog();
                                            CommonUI.toastMessage(TiebaCommentActivity.this, R.string.delete_fail);
                                        }

                                    }
                                }, new ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        CommonUI.MissLoadingDialog();
                                        CommonUI.toastVolleyError(TiebaCommentActivity.this, error);
                                    }
                                }, param);
                                mRequestQuee.add(deleteRequest);
                                CommonUI.LoadingDialog(TiebaCommentActivity.this);
                            }

                        });

                builder.setNegativeButton(getResources().getString(R.string.cancel),
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                builder.create().show();
                break;
            case COMMENT_DELETE:
            case COMMENT_REPEAT_DELETE:
                builder.setMessage(getResources().getString(R.string.confirm_to_delete));
                builder.setPositiveButton(getResources().getString(R.string.confirm),
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                TiebaDeleteRepeatRequest.PostParam param = new TiebaDeleteRepeatRequest.PostParam();
                                param.params.pid = id;
                                param.params.sid = CosApp.getmTiebaUser().getSid();
                                param.params.tid = mTieba.getTid();
                                param.params.fid = mTieba.getFid();
                                TiebaDeleteRepeatRequest request = new TiebaDeleteRepeatRequest(new Listener<ServerStatus>() {

                                    @Override
                                    public void onResponse(ServerStatus response) {
                                        if (response.getCode().equals("0")) {
                                            NotifyFlesh event = new NotifyFlesh();
                                            EventBus.getDefault().post(event);
                                            CommonUI.MissLoadingDialog();
                                            CommonUI.toastMessage(TiebaCommentActivity.this, R.string.delete_success);
                                            initDetailData(true);
                                            page = 0;
                                            mCommentLv.removeAllViews();
                                            initCommentData(0);
                                        } else {
                                            CommonUI.MissLoadingDialog();
                                            CommonUI.toastMessage(TiebaCommentActivity.this, response.getMsg());
                                        }
                                    }
                                }, new ErrorListener() {

                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        CommonUI.MissLoadingDialog();
                                        CommonUI.toastVolleyError(TiebaCommentActivity.this, error);
                                    }
                                }, param);
                                mRequestQuee.add(request);
                                CommonUI.LoadingDialog(TiebaCommentActivity.this);
                            }

                        });

                builder.setNegativeButton(getResources().getString(R.string.cancel),
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
                break;
        }

    }

    /**
     * The five reasons are separate RadioButtons kept exclusive by one click listener, not by a
     * RadioGroup.
     */
    private RadioButton mRbAd;

    private RadioButton mRbViolation;

    private RadioButton mRbRepeat;

    private RadioButton mRbHostility;

    private RadioButton mRbIrrelevant;

    /**
     * Chosen delete reason; empty means none picked, and the delete button refuses to send until
     * one is.
     */
    private String mReason = "";

    /**
     * Builds the reason popup for privileged deletion. Tapping the panel closes it, and each
     * reason click unchecks all buttons before checking the clicked one and storing its reason
     * string. Closing resets the reason and all checks, so every opening starts blank.
     */
    public void showDeleteWindow() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.popup_delete_tieba, null);
        View panel = view.findViewById(R.id.popup_view);
        panel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mDeleteWindow.dismiss();
            }
        });

        mRbAd = (RadioButton) view.findViewById(R.id.ad);
        mRbViolation = (RadioButton) view.findViewById(R.id.violation);
        mRbRepeat = (RadioButton) view.findViewById(R.id.repeat);
        mRbHostility = (RadioButton) view.findViewById(R.id.hostility);
        mRbIrrelevant = (RadioButton) view.findViewById(R.id.irrelevant);

        OnClickListener onCheckedListener = new OnClickListener() {

            @Override
            public void onClick(View view) {
                mRbAd.setChecked(false);
                mRbViolation.setChecked(false);
                mRbRepeat.setChecked(false);
                mRbHostility.setChecked(false);
                mRbIrrelevant.setChecked(false);
                int viewId = view.getId();
                if (viewId == R.id.ad) {
                    mReason = "广告/SPAM";
                    mRbAd.setChecked(true);
                } else if (viewId == R.id.violation) {
                    mReason = "违规内容";
                    mRbViolation.setChecked(true);
                } else if (viewId == R.id.repeat) {
                    mReason = "重复发帖";
                    mRbRepeat.setChecked(true);
                } else if (viewId == R.id.hostility) {
                    mReason = "恶意灌水";
                    mRbHostility.setChecked(true);
                } else if (viewId == R.id.irrelevant) {
                    mReason = "文不对题";
                    mRbIrrelevant.setChecked(true);
                }

            }
        };

        mRbAd.setOnClickListener(onCheckedListener);
        mRbViolation.setOnClickListener(onCheckedListener);
        mRbRepeat.setOnClickListener(onCheckedListener);
        mRbHostility.setOnClickListener(onCheckedListener);
        mRbIrrelevant.setOnClickListener(onCheckedListener);

        View delete = view.findViewById(R.id.delete);
        delete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                TiebaDeleteRequest.PostParam param = new TiebaDeleteRequest.PostParam();
                param.params.sid = CosApp.getmTiebaUser().getSid();
                param.params.tid = mTieba.getTid();
                param.params.fid = Integer.parseInt(mTieba.getFid());
                // Without a reason only a prompt is shown and nothing is queued.
                if (mReason == null || mReason.equals("")) {
                    CommonUI.toastMessage(mCtx, "请选择一个原因");
                } else {
                    param.params.reason = mReason;

                    TiebaDeleteRequest deleteRequest = new TiebaDeleteRequest(new Listener<ServerStatus>() {

                        @Override
                        public void onResponse(ServerStatus response) {
                            if (response.isSuccess()) {
                                NotifyTiebaList event = new NotifyTiebaList();
                                event.tid = mTieba.getTid();
                                event.tag = mCtx.getResources().getString(R.string.deletetieba_tag);
                                EventBus.getDefault().post(event);
                                CommonUI.MissLoadingDialog();
                                CommonUI.toastMessage(TiebaCommentActivity.this, R.string.delete_success);
                                finish();
                            } else {
                                CommonUI.MissLoadingDialog();
                                CommonUI.toastMessage(TiebaCommentActivity.this, R.string.delete_fail);
                            }

                        }
                    }, new ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            CommonUI.MissLoadingDialog();
                            CommonUI.toastVolleyError(TiebaCommentActivity.this, error);
                        }
                    }, param);
                    mRequestQuee.add(deleteRequest);
                    CommonUI.LoadingDialog(TiebaCommentActivity.this);
                }
            }
        });

        mDeleteWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mDeleteWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                mReason = "";
                mRbAd.setChecked(false);
                mRbViolation.setChecked(false);
                mRbRepeat.setChecked(false);
                mRbHostility.setChecked(false);
                mRbIrrelevant.setChecked(false);
            }
        });

        mDeleteWindow.setFocusable(true);
        mDeleteWindow.setOutsideTouchable(true);
        mDeleteWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Results are forwarded to the share SDK so it can finish share flows started from this
     * screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles the remove-favourite response. On code "0" favid becomes 0 on the activity's current
     * mTieba, so the next tap adds the post again. store keeps the Tieba that was current when the
     * request was made.
     */
    class DealFavListener implements RequestHandler<ServerStatus> {
        Tieba store;

        DealFavListener(Tieba store) {
            this.store = store;
        }

        @Override
        public void onResponse(ServerStatus response) {
            CommonUI.MissLoadingDialog();
            if (response.getCode().equals("0")) {
                NotifyTiebaStore tiebaStore = new NotifyTiebaStore();
                EventBus.getDefault().post(tiebaStore);
                TiebaCommentActivity.this.mTieba.setFavid(0);
                mFavorite.setText(R.string.store);
                CommonUI.toastMessage(TiebaCommentActivity.this, R.string.cancel_store_success);
            } else {
                CommonUI.toastMessage(TiebaCommentActivity.this, response.getMsg());
            }

        }

        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.MissLoadingDialog();
            CommonUI.toastMessage(TiebaCommentActivity.this, error.getMessage());
        }
    }

    /**
     * Called once per uploaded image. A failure clears the dialog and re-enables send without
     * posting. Each success counts, and the success matching the number of picked paths resets the
     * counter, marks pictures committed and posts; with 3 images the third success sends.
     */
    class DealUpLoadCompleteImage implements UpCompletionHandler {

        @Override
        public void complete(String key, ResponseInfo info, JSONObject jsonObject) {
            if (!info.isOK()) {
                CommonUI.MissLoadingDialog();
                replyview.mBtnSend.setClickable(true);
            } else {
                mUploadImgCount++;
                LogUtils.d("key", "key图片信息：" + key);
                if (mUploadImgCount == replyview.mUploadImgPaths.size()) {
                    mUploadImgCount = 0;
                    isPicCommit = true;
                    sendComment();
                }
            }

        }
    }
}
