/*
 * Displays a single forum post with its author, body, pictures, poll, voice and video, plus a
 * paged list of follow-up comments. It carries out the user's actions on the post: like,
 * favourite, share, comment, reply, vote and the moderator operations. onCreate resolves the post
 * id, initView builds the views and popup menus, and initDetailData and initCommentData then fetch
 * data through mRequestQuee. Each action builds a request param, queues it and updates shared
 * fields such as mTieba, mLikeNum, mCommentNum and page in its callback. Changes are broadcast
 * over EventBus, and the activity listens for comment events only between onStart and onStop.
 */
package com.nd.cosbox.activity;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.magicwindow.mlink.annotation.MLinkRouter;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.adapter.TiebaCommentAdapter;
import com.nd.cosbox.adapter.VoteImgAdapter;
import com.nd.cosbox.adapter.VoteTextAdapter;
import com.nd.cosbox.business.PostVoteRequest;
import com.nd.cosbox.business.RepeatTiebaRequest;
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
import com.nd.cosbox.business.TiebaUpBestAnswerRequest;
import com.nd.cosbox.business.TiebaUpRequest;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.model.Comment;
import com.nd.cosbox.business.model.PollInfo;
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
import com.nd.cosbox.common.ShareDialogFragment;
import com.nd.cosbox.common.ShareUtil;
import com.nd.cosbox.event.TiebaAddReplyEvent;
import com.nd.cosbox.event.TiebaRemoveReplyEvent;
import com.nd.cosbox.fragment.VisitorCommonFragment;
import com.nd.cosbox.listener.DealGetKeyListener;
import com.nd.cosbox.router.OpenRouter;
import com.nd.cosbox.utils.DisplayUtil;
import com.nd.cosbox.utils.FileUploadUtils;
import com.nd.cosbox.utils.ImageGridUtils;
import com.nd.cosbox.utils.InputMethodUtils;
import com.nd.cosbox.utils.LogUtils;
import com.nd.cosbox.utils.SensitivewordFilter;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.TiebaUtils;
import com.nd.cosbox.viewholder.VoiceViewHolder;
import com.nd.cosbox.widget.BottomPopWindowMoreOperator;
import com.nd.cosbox.widget.CustomDialog;
import com.nd.cosbox.widget.LinearLayoutForListView;
import com.nd.cosbox.widget.NinameDialog;
import com.nd.cosbox.widget.NoScrollGridView;
import com.nd.cosbox.widget.NoScrollListView;
import com.nd.cosbox.widget.PendantView;
import com.nd.cosbox.widget.ReplyView;
import com.nd.cosbox.widget.SpenEditText;
import com.nd.cosbox.widget.smiley.Smileyhelper;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.zzhoujay.richtext.RichText;
import com.zzhoujay.richtext.callback.OnImageClickListener;
import com.zzhoujay.richtext.callback.OnURLClickListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 功能描述 帖子详情页
 *
 */


@MLinkRouter(keys = {"tiezi"})
public class TiebaDetailActivity extends BaseNetActivity {
    // Intent extra key for the post id. onCreate reads it first as an int and, if that yields 0,
    // later as a string.
    public static final String ID_PARAM = "id";
    // Intent extra key for a serialized Tieba. It is read only when the int id extra is 0 or
    // absent.
    public static final String TIEBA = "tieba";
    // Dialog kinds passed to showDeleteDiaolog. TIEZI_DELETE deletes the whole post.
    // COMMENT_DELETE and COMMENT_REPEAT_DELETE share one branch that deletes a comment by pid.
    // UP_BEST_ANSWER marks a comment as the best answer.
    private static final int TIEZI_DELETE = 0;
    private static final int COMMENT_DELETE = 1;
    private static final int COMMENT_REPEAT_DELETE = 2;
    private static final int UP_BEST_ANSWER = 3;
    // Upper bound checked against the first value returned by TiebaUtils.getWordCount before a
    // comment is sent. Longer text is refused with a toast, and the send button is re-enabled.
    public static final int MAX_SIZE_OF_TWEET = 2000;
    private TextView mNickName;
    private PendantView mIcon;
    ImageView mVIv;
    private TextView mTime;
    private TextView mLikeNumTv;
    private TextView mCommentNumTv;
    private TextView mCommendNumTitle;
    private LinearLayoutForListView mCommentLv;
    private TiebaCommentAdapter commentAdapter;
    private ImageView mLikeBtn;
    // Whether the current user has liked the post. It is seeded from getIsRcommend() in
    // initDetailData and flipped only after a like or unlike request succeeds, so it decides which
    // of the two requests the like button sends.
    private boolean mIsLike = false;
    // Local like and reply counters shown in mLikeNumTv and mCommentNumTv. They are parsed from
    // the post's string fields, adjusted in success callbacks, and the like count is clamped at
    // zero by setCount and by the like handlers.
    private int mLikeNum;
    private int mCommentNum;
    // Numeric post id from the intent. A value of 0 means no int id was given, and every request
    // then uses mTieba.getTid() instead.
    private int tid;
    // Root view of the top-right popup menu. initDetailData looks up the permission-dependent menu
    // entries inside it.
    private View root;
    private PopupWindow mPopupWindow;
    private TextView mContent;
    ReplyView replyview;
    // 回复数数字
    private LinearLayout mShowNum;
    // 是否打开输入法
    private boolean mIsMethodOpen = false;
    // Holds the follow-up comments of the most recently loaded page only. Each page load replaces
    // this list and rebuilds commentAdapter around it.
    private List<Comment> mFollow = new ArrayList<>();
    private CheckBox mFavorite;
    private NoScrollGridView mImgView;
    //评论类型：0一级评论 1回复一级评论 2回复二级评论
    private int isSendRepeatComment = 0;
    View mTitleView;
    // 判断哪个滑动scrollview
    private ScrollView mMainSv;
    private SpenEditText mTitleContent;//帖子标题
    // Pid of the first row of comment page 0, which is the main floor. sendComment uses it as the
    // target pid for a top-level comment.
    private String mPid;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mDpOption;
    /**
     * mCurtime , mLastTime 判断连续点击事件
     */
    long mCurTime, mLastTime;
    private TextView mOnlyLz;
    //投票控件
    private NoScrollListView mNlvTextVote;
    private NoScrollGridView mNgvImgVote;
    private TextView mTvVoteTip;
    private Button mBtnTouPiao;
    private TextView mTvJoinTip;

    //是否置顶
    private int toTop = 1;
    //是否加精
    private int toDisgest = 1;
    //用户输入的评论内容
    private String mCommendValue;
    // 请求页数据加载
    private int page = 0;
    // 正序 倒序
    private int order = 1;
    // 二级回复是否都请求结束了 默认为没有
    private boolean isend = false;
    //一级评论是否全部加载完
    private boolean commentIsEnd = false;
    // Popup asking for a delete reason. It is built in showDeleteWindow and shown only for users
    // whose allowdelpost permission parses above zero.
    private PopupWindow mDeleteWindow;
    private RadioButton mRbAd;
    private RadioButton mRbViolation;
    private RadioButton mRbRepeat;
    private RadioButton mRbHostility;
    private RadioButton mRbIrrelevant;
    // Single reply object reused for every second-level reply. sendComment fills it before the
    // request, and the success callback sets its pid before repeatResponse adds it to the view.
    private ReplyComment mAddReply = new ReplyComment();
    private VoteTextAdapter mVoteTextAdapter;
    private VoteImgAdapter mVoteImgAdapter;
    //包含视频
    private ImageButton btn_video;
    private LinearLayout replyll;
    private View mVoteLine;
    private FrameLayout mFlVisitor;
    private ProgressBar mVoicePb;
    private TextView mVoiceTv;
    private ImageView mVoiceIcon;
    //音频
    private LinearLayout btn_voice;
    // Created only in the logged-in branch of onCreate, so sharing depends on that branch having
    // run.
    ShareDialogFragment shareDialog;
    private ShareUtil utilss;
    //删帖原因
    private String mReason = "";
    private CheckBox mReportTv;
    private CheckBox mShutTv;
    //判断是否只看楼主
    private boolean isOnlyLz = false;
    //帖子置顶
    private CheckBox mTopTv;
    //帖子加精
    private CheckBox mDisgestTv;
    //拖动置顶
    private CheckBox mUpTv;
    //拖动置底
    private CheckBox mDownTv;
    //帖子
    private Tieba mTieba;
    // Callback handed to VoiceViewHolder so the voice area can be rebound when a refresh is
    // requested.
    Refresh mRefresh = new Refresh();
    //勋章列表
    LinearLayout mMedalLL;
    private TextView mTvLocation;

    // Asks for confirmation, then deletes the comment carried by the event using its pid.
    public void onEventMainThread(EventBusManager.NotifyTiebaCommentDelete notifyTiebaCommentDelete) {
        showDeleteDiaolog(COMMENT_REPEAT_DELETE, notifyTiebaCommentDelete.comment.getPid());
    }

    // Asks for confirmation, then marks the event's comment as the best answer using its pid.
    public void onEventMainThread(EventBusManager.NotifyUpBestAnswer event) {
        showDeleteDiaolog(UP_BEST_ANSWER, event.comment.getPid());
    }

    // EventBus calls this Object overload for events of any type while the activity is registered,
    // so it filters by instanceof. An added reply bumps the reply count, broadcasts it through
    // setCount(true) and inserts the reply into replyll, the reply container last captured from a
    // clicked comment. A removed reply triggers a full reload of the post and of comment page 0.
    public void onEventMainThread(Object obj) {
        if (obj instanceof TiebaAddReplyEvent) {
            mCommentNum++;
            setCount(true);
            commentAdapter.addReplyToView(replyll, ((TiebaAddReplyEvent) obj).getReplyComment(),
                    ((TiebaAddReplyEvent) obj).isEnd());
        } else if (obj instanceof TiebaRemoveReplyEvent) {

            initDetailData(true);
            // page is reset and the old rows are cleared before offset 0 is requested, so the list
            // is rebuilt from the first page instead of being appended to.
            page = 0;
            mCommentLv.removeAllViews();
            initCommentData(0 * 20);
        }

    }


    // The post may arrive as an int id, a serialized Tieba or a string id, tried in that order.
    // Visitors see an overlay fragment and no data is requested. Logged-in users without a network
    // see the no-connection layout instead of the scroll view. The voice button, video button,
    // share dialog and delete-reason window are set up only for logged-in users.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tieba_detail);
        mFlVisitor = (FrameLayout) findViewById(R.id.visitor_tiebadetail);
        MobclickAgent.onEvent(TiebaDetailActivity.this, "tieba_detail");
        // Example: an intent carrying id 123 as an int sets tid to 123 and skips both fallbacks.
        // The same id passed as the string 123 leaves tid at 0 and ends up in a new Tieba through
        // setTid.
        tid = this.getIntent().getIntExtra(ID_PARAM, 0);
        if (tid == 0) {
            mTieba = (Tieba) getIntent().getSerializableExtra(TIEBA);
        }
        if (mTieba == null) {
            // 没有整型id和帖子对象时，id以字符串形式传入
            String tiebatid = getIntent().getStringExtra(ID_PARAM);
            mTieba = new Tieba();
            mTieba.setTid(tiebatid);
        }

        // initView must run before any data request, because the response callbacks write into the
        // views it looks up.
        initView();

        if (!CosApp.isLogin()) {
            VisitorCommonFragment visitorFrag = VisitorCommonFragment.newInstance(getResources()
                    .getString(R.string.visitor_tiebadetail));
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.visitor_tiebadetail, visitorFrag, "fragment");
            ft.commit();
            visitorFrag.setUserVisibleHint(true);
            mFlVisitor.setVisibility(View.VISIBLE);
        } else {
            mFlVisitor.setVisibility(View.GONE);
            if (!checkNetWork()) {
                findViewById(R.id.no_connect_ll).setVisibility(View.VISIBLE);
                mMainSv.setVisibility(View.GONE);
            } else {
                findViewById(R.id.no_connect_ll).setVisibility(View.GONE);
                mMainSv.setVisibility(View.VISIBLE);

                // Post details and comment page 0 are requested together, and neither waits for
                // the other.
                initDetailData(false);
                initCommentData(0 * 20);
            }
            btn_voice = (LinearLayout) findViewById(R.id.voice_layout);
            btn_video = (ImageButton) findViewById(R.id.btn_video);
            shareDialog = new ShareDialogFragment();
            // Builds mDeleteWindow up front so the delete entry of the menu can show it later.
            showDeleteWindow();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is tied to onStart and onStop, so events posted while the activity is
        // stopped are not delivered to it.
        EventBus.getDefault().register(TiebaDetailActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides an open smiley panel on pause so it is not left showing.
        if (replyview.mSmileyView != null && replyview.mSmileyView.isShowing()) {
            replyview.mSmileyView.setVisibility(View.GONE);
        }
        VoiceViewHolder.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(TiebaDetailActivity.this);
    }


    // Single click handler for the page and both popups. Several ids are tested in separate if
    // blocks, so every test is evaluated even though a click matches only the block for its own
    // id. Menu actions dismiss mPopupWindow first.
    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Tapping the avatar or the name row opens the author's profile, passing the author's uid
        // and name.
        if((view.getId() == R.id.user_icon) || (view.getId() == R.id.namell)) {
            Intent i = new Intent(this, OtherPersonActivity.class);
            i.putExtra("uid", mTieba.getAuthorid());
            i.putExtra("title", mTieba.getAuthor());
            startActivity(i);
        }

        // Toggles the author-only filter. The button background shows the new state. The list is
        // then cleared and page 0 is requested, with onlyHost set when isOnlyLz is true.
        if (view.getId() == R.id.onlylz_tv) {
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
            initCommentData(0 * 20);
        }

        if (view.getId() == R.id.to_look) {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            // The label of the sort entry doubles as its state. When it reads the drop string,
            // order becomes 0 and the label becomes the rose string; otherwise order goes back to
            // 1. Either way, comments reload from offset 0 in the new order.
            if (look.getText().equals(getResources().getString(R.string.drop))) {
                order = 0;
                look.setText(getResources().getString(R.string.rose));
                mCommentLv.removeAllViews();
                page = 0;
                initCommentData(0 * 20);
            } else {
                order = 1;
                look.setText(getResources().getString(R.string.drop));
                mCommentLv.removeAllViews();
                page = 0;
                initCommentData(0 * 20);
            }
        }

        if (view.getId() == R.id.to_share) {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            if (mTieba != null) {
                MobclickAgent.onEvent(mCtx, "tieba_share");
                // Shares the post subject with a thread link built from the tid. The link is
                // appended to the text and also passed as the target link.
                shareDialog.share(this, (long) 0, mTieba.getSubject(),
                        mTieba.getSubject()
                                + "http://forum.example/discuz.php/thread?id="
                                + mTieba.getTid(),
                        "http://forum.example/discuz.php/thread?id="
                                + mTieba.getTid(),
                        4, null);
            }
        }


        // Favourite toggle. A non-zero favid means the post is already stored, so a delete request
        // is sent with that favid. Otherwise a store request is sent, and the returned favid is
        // saved so the next click removes it.
        if (view.getId() == R.id.to_fav) {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            //获取tid的收藏id
            if (mTieba.getFavid() != 0) {
                //不为零说明已经收藏
                TiebaDeleteFavRequest.PostParam mDeleteParam = new TiebaDeleteFavRequest.PostParam();
                // favid is sent as a string. DealFavListener resets mTieba's favid to 0 on
                // success.
                mDeleteParam.params.favid = "" + mTieba.getFavid();
                mDeleteParam.params.sid = CosApp.getmTiebaUser().getSid();
                DealFavListener dealFavListener = new DealFavListener(mTieba);
                TiebaDeleteFavRequest mDeleteRequest = new TiebaDeleteFavRequest(dealFavListener, mDeleteParam);
                mRequestQuee.add(mDeleteRequest);
                CommonUI.LoadingDialog(this);
            } else {
                //进行收藏
                MobclickAgent.onEvent(TiebaDetailActivity.this, "tieba_detail");
                final TiebaFavRequest.PostParam mFavParam = new TiebaFavRequest.PostParam();
                mFavParam.params.tid = mTieba.getTid();
                mFavParam.params.sid = CosApp.getmTiebaUser().getSid();
                TiebaFavRequest favRequest = new TiebaFavRequest(new Response.Listener<TiebaFav>() {
                    @Override
                    public void onResponse(TiebaFav response) {
                        MobclickAgent.onEvent(TiebaDetailActivity.this, "tieba_store");
                        CommonUI.MissLoadingDialog();
                        // Only code "0" counts as success. The favid comes back as a string and is
                        // parsed to an int here.
                        if (response.getCode().equals("0")) {
                            mTieba.setFavid(Integer.parseInt(response.getFavid()));
                            EventBusManager.NotifyTiebaStore notifyTiebaStore = new EventBusManager.NotifyTiebaStore();
                            EventBus.getDefault().post(notifyTiebaStore);
                            mFavorite.setText(R.string.cancel_store);
                            CommonUI.showLevelUp(TiebaDetailActivity.this, response);
                        } else {
                            CommonUI.toastMessage(TiebaDetailActivity.this, response.getMsg());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        CommonUI.MissLoadingDialog();
                        CommonUI.toastMessage(TiebaDetailActivity.this, volleyError.getMessage());
                    }
                }, mFavParam);
                mRequestQuee.add(favRequest);
                CommonUI.LoadingDialog(this);
            }

        } else if (view.getId() == R.id.to_disget) {
            //行使加精权
            // 6-3加精 6-1置顶
            managerRequest("6-3", "" + toDisgest);
        } else if (view.getId() == R.id.to_top) {
            //行使置顶权
            // 6-3加精 6-1置顶
            //toTop标记是否置顶
            managerRequest("6-1", ("" + toTop));
        } else if (view.getId() == R.id.like_ll) {
            // Like toggle: mIsLike chooses between the unlike and the like request. The counter
            // and icon change only in the success callback, so a failed request leaves the state
            // as it was.
            if (mLikeBtn == null) {
                return;
            }
            TiebaLikeRequest.PostParam mLikeParam = new TiebaLikeRequest.PostParam();
            mLikeParam.params.sid = CosApp.getmTiebaUser().getSid();
            mLikeParam.params.tid = mTieba.getTid();
            // 判断是点赞还是取消点赞
            if (mIsLike) {
                TiebaUnLikeRequest.PostParam unlikeparam = new TiebaUnLikeRequest.PostParam();
                unlikeparam.params.sid = CosApp.getmTiebaUser().getSid();
                unlikeparam.params.tid = mTieba.getTid();
                TiebaUnLikeRequest unLikeRequest = new TiebaUnLikeRequest(new Response.Listener<ServerStatus>() {
                    @Override
                    public void onResponse(ServerStatus response) {
                        // On success the count drops by one but never below zero. Listeners of
                        // NotifyTiebaList receive the like tag, the tid and the new count, and
                        // NotifyTiebaStore is posted as well.
                        if (response.getCode().equals("0")) {
                            mIsLike = false;
                            mLikeBtn.setImageResource(R.drawable.like);
                            mLikeNum--;
                            if (mLikeNum < 0) {
                                mLikeNum = 0;
                            }
                            mLikeNumTv.setText("" + mLikeNum);
                            mTieba.setRecommend_add("" + mLikeNum);

                            //更新点赞页
                            EventBusManager.NotifyTiebaList eventUnDianzan = new EventBusManager.NotifyTiebaList();
                            eventUnDianzan.tag = mCtx.getResources().getString(R.string.dianzan_tag);
                            eventUnDianzan.tid = mTieba.getTid();
                            eventUnDianzan.likeNum = mTieba.getRecommend_add();
                            EventBus.getDefault().post(eventUnDianzan);
                            EventBusManager.NotifyTiebaStore notifyTiebaStore = new EventBusManager.NotifyTiebaStore();
                            EventBus.getDefault().post(notifyTiebaStore);
                        } else {
                            CommonUI.toastMessage(mCtx, response.getMsg());
                        }
                        // Runs for success and failure alike, rewriting the shown count and
                        // mTieba's recommend_add from mLikeNum.
                        mLikeNumTv.setText("" + mLikeNum);
                        mTieba.setRecommend_add("" + mLikeNum);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        CommonUI.toastMessage(TiebaDetailActivity.this, volleyError.getMessage());
                    }
                }, unlikeparam);

                mRequestQuee.add(unLikeRequest);
            } else {
                TiebaLikeRequest likeRequest = new TiebaLikeRequest(new Response.Listener<TiebaServerStatus>() {
                    @Override
                    public void onResponse(TiebaServerStatus response) {
                        // Mirror of the unlike path. On code "0" the count rises by one, the
                        // pressed icon is set, a level-up notice may be shown from the response,
                        // and the same two events are posted.
                        if (response.getCode().equals("0")) {
                            mIsLike = true;
                            CommonUI.showLevelUp(TiebaDetailActivity.this, response);
                            MobclickAgent.onEvent(TiebaDetailActivity.this, "tieba_zang");
                            mLikeBtn.setImageResource(R.drawable.like_pressed);
                            mLikeNum++;
                            if (mLikeNum < 0) {
                                mLikeNum = 0;
                            }
                            mLikeNumTv.setText("" + mLikeNum);
                            mTieba.setRecommend_add("" + mLikeNum);
                            //更新点赞页
                            EventBusManager.NotifyTiebaList eventLike = new EventBusManager.NotifyTiebaList();
                            eventLike.tag = mCtx.getResources().getString(R.string.dianzan_tag);
                            eventLike.tid = mTieba.getTid();
                            eventLike.likeNum = mTieba.getRecommend_add();
                            EventBus.getDefault().post(eventLike);
                            EventBusManager.NotifyTiebaStore notifyTiebaStore = new EventBusManager.NotifyTiebaStore();
                            EventBus.getDefault().post(notifyTiebaStore);
                        } else {
                            CommonUI.toastMessage(mCtx, response.getMsg());
                        }
                        mLikeNumTv.setText("" + mLikeNum);
                        mTieba.setRecommend_add("" + mLikeNum);
                        mLikeNumTv.setText("" + mLikeNum);
                        mTieba.setRecommend_add("" + mLikeNum);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        CommonUI.toastMessage(TiebaDetailActivity.this, volleyError.getMessage());
                    }
                }, mLikeParam);
                mRequestQuee.add(likeRequest);
            }


        } else if (view.getId() == R.id.comment_ll) {
            // Opening the comment box needs a loaded view and post. If
            // CommonUI.checkNiNameAlterOrNot returns true, a nickname dialog is shown first, and
            // the box opens only when its callback reports isdis as true.
            if (mShowNum == null || mTieba == null) {
                return;
            }

            if (CommonUI.checkNiNameAlterOrNot(mCtx)) {
                new NinameDialog(mCtx, new NinameDialog.CallBack() {
                    @Override
                    public void isDismiss(boolean isdis) {
                        if (isdis) {
                            commentShow();
                        }
                    }
                }).show();
            } else {
                commentShow();
            }


        } else if (view.getId() == R.id.btnRight) {
            // The more button shows the menu popup anchored below the title bar.
            if (mPopupWindow != null) {
                mPopupWindow.showAsDropDown(mTitleView);
            }
        } else if (view.getId() == R.id.smiley) {
            // Switches between the smiley panel and the soft keyboard. Showing the panel collapses
            // the keyboard; hiding it reopens the keyboard on the input. The picture row is hidden
            // either way.
            if (replyview.mSmileyView.getVisibility() == View.GONE) {
                InputMethodUtils.collapseSoftInputMethod(this, replyview.mEtInput.getWindowToken());
                replyview.mLlPics.setVisibility(View.GONE);
                replyview.mSmileyView.setVisibility(View.VISIBLE);
            } else {
                replyview.mLlPics.setVisibility(View.GONE);
                replyview.mSmileyView.setVisibility(View.GONE);
                InputMethodUtils.showSoftInputMethod(this, replyview.mEtInput);
            }

        } else if (view.getId() == R.id.send_btn) {
            // The boolean result of doBeforeSend is ignored here; the send button's clickability
            // carries the in-progress state.
            doBeforeSend();
        }

        // Moving the post up (to_up) and down (to_down) share one handler, which sends type 1 or
        // 0.
        if ((view.getId() == R.id.to_down) || (view.getId() == R.id.to_up)) {
            DealUpandDown(view);
        }

        if (view.getId() == R.id.to_report) {
            DealReport(view);
        }

        if (view.getId() == R.id.to_shut) {
            DealShut(view);
        }

        // The vote button has this listener attached only when setVoteContent found an allowVote
        // value other than 0.
        if (view.getId() == R.id.btn_vote_toupiao) {
            doPostVote();
        }

    }

    // Opens the reply box for a top-level comment on the post. It hides the count bar, enables the
    // picture picker, puts the author's name in the hint and resets isSendRepeatComment to 0 so
    // that sendComment targets mPid. The keyboard is raised only when the smiley panel is not
    // showing.
    public void commentShow() {
        mShowNum.setVisibility(View.GONE);
        replyview.showReplyView();
        replyview.setPicSelectorVisibility(true);
        replyview.mEtInput.setHint(String.format(getString(R.string.reapeat_sb), mTieba.getAuthor()));
        mIsMethodOpen = true;
        isSendRepeatComment = 0;
        // 如果表情布局隐藏输出法打开 如果表情在显示则输入框不会显示
        if (replyview.mSmileyView == null || !replyview.mSmileyView.isShowing()) {
            InputMethodUtils.showSoftInputMethod(TiebaDetailActivity.this, replyview.mEtInput);
        }
    }

    // Checks the network, then requires at least one selected option in the adapter that matches
    // the poll type: isimage 0 uses the text adapter, anything else the image adapter. An empty
    // selection shows the single-choice or the multi-choice tip, depending on getMultiple(). The
    // option id string built by PollInfo.getPolloptionid becomes pollanswers, and DealVoteListener
    // handles the answer.
    private void doPostVote() {
        if (!checkNetWork()) {
            CommonUI.toastMessage(mCtx, mCtx.getString(R.string.please_connect_network));
            return;
        }
        // A fresh PollInfo serves only as a helper that builds and checks the option id string
        // from the adapter data.
        PollInfo tp = new PollInfo();
        if (mTieba.getPollInfo().getIsimage() == 0) {
            if (StringUtils.isEmpty(tp.getPolloptionid(mVoteTextAdapter.getmData()))) {
                CommonUI.toastMessage(mCtx, mTieba.getPollInfo().getMultiple() == 0 ? mCtx.getString(R.string.vote_raido_error_tip) : mCtx.getString(R.string.vote_muti_error_tip));
                return;
            }
        } else {
            if (StringUtils.isEmpty(tp.getPolloptionid(mVoteImgAdapter.getmData()))) {
                CommonUI.toastMessage(mCtx, mTieba.getPollInfo().getMultiple() == 0 ? mCtx.getString(R.string.vote_raido_error_tip) : mCtx.getString(R.string.vote_muti_error_tip));
                return;
            }
        }
        CommonUI.LoadingDialog(mCtx);
        PostVoteRequest.PostParam pp = new PostVoteRequest.PostParam();
        pp.params.sid = CosApp.getmTiebaUser().getSid();
        pp.params.tid = mTieba.getPollInfo().getTid();
        if (mTieba.getPollInfo().getIsimage() == 0) {
            pp.params.pollanswers = tp.getPolloptionid(mVoteTextAdapter.getmData());
        } else {
            pp.params.pollanswers = tp.getPolloptionid(mVoteImgAdapter.getmData());
        }
        PostVoteRequest request;
        request = new PostVoteRequest(new DealVoteListener(), pp);
        mRequestQuee.add(request);
    }

    // Set once every picture has uploaded, and cleared in the success callback of the comment
    // request whatever its code. If that request fails with a network error instead, it stays
    // true, so the next send goes straight to sendComment and reuses replyview.mRemoteUrl without
    // uploading again.
    boolean isPicCommit;

    // 发起评论/跟贴
    boolean doBeforeSend() {
        // Returns true when nothing was sent (no input view, no network, text too long, or empty
        // text) and false once an upload or a comment request has started. The send button is
        // disabled first and re-enabled on every early exit and in the later callbacks, which
        // blocks double sends.
        boolean upload = true;
        replyview.mBtnSend.setClickable(false);
        if (replyview.mEtInput != null) {
            // 获取用户输入评论内容
            mCommendValue = replyview.mEtInput.getEditableText().toString();
            // The text goes through SensitivewordFilter with '*' as the replacement before its
            // length is measured.
            mCommendValue = SensitivewordFilter.getInstance().replaceSensitiveWord(mCommendValue, 1, "*");

            InputMethodManager imm = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(replyview.mEtInput.getWindowToken(), 0);
            // The keyboard is hidden even when the network check then fails.
            if (!checkNetWork()) {
                replyview.mBtnSend.setClickable(true);
                return upload;
            }
            // replace weibo common emoji.
            mCommendValue = Smileyhelper.getInstance().getWeiboEmojiToSend(mCommendValue);
            // Weibo-style emoji are converted by Smileyhelper before counting, so the limit
            // applies to the text as it will be sent.
            float[] strLength = TiebaUtils.getWordCount(mCommendValue, false);
            if (strLength[0] > MAX_SIZE_OF_TWEET) {
                CommonUI.toastMessage(this, R.string.over_more_word);
                replyview.mBtnSend.setClickable(true);
                return upload;
            }

            // 有图片时先上传图片，全部上传完成后再发送评论
            if (replyview.mUploadImgPaths != null && replyview.mUploadImgPaths.size() != 0) {
                // With pictures attached, the text may be empty. The loading dialog stays up until
                // sendComment's callback or a failed upload dismisses it. mUploadImgCount is reset
                // before FileUploadUtils.UploadImages starts. Each upload completion goes to
                // DealUpLoadCompleteImage, and a token failure goes to GetKeyListener.
                CommonUI.LoadingDialog(this);
                if (isPicCommit) {
                    sendComment();
                } else {
                    mUploadImgCount = 0;
                    DealUpLoadCompleteImage listenerUptoken = new DealUpLoadCompleteImage();
                    GetKeyListener listenerKey = new GetKeyListener();
                    FileUploadUtils.UploadImages(mRequestQuee, replyview.mUploadImgPaths, replyview.mRemoteUrl,
                            listenerUptoken, listenerKey);
                }
                upload = false;
            }
            // 没有图片时文字不能为空
            else if (TextUtils.isEmpty(mCommendValue) || TextUtils.isEmpty(mCommendValue.trim())) {
                // Without pictures, empty or whitespace-only text is rejected. Example: three
                // spaces trim to an empty string and show the not-empty toast.
                CommonUI.toastMessage(this, R.string.not_empty);
                replyview.mBtnSend.setClickable(true);
            } else {
                // A text-only comment closes the reply box before sending. The picture path leaves
                // the box open until the request returns.
                InputMethodUtils.collapseSoftInputMethod(this, replyview.mEtInput.getWindowToken());
                mIsMethodOpen = false;
                mShowNum.setVisibility(View.VISIBLE);
                replyview.hideReplyView();
                replyview.mSmileyView.setVisibility(View.GONE);
                CommonUI.LoadingDialog(this);
                sendComment();
                upload = false;
            }
        }
        return upload;
    }

    // Builds the RepeatTiebaRequest for the current isSendRepeatComment. Value 1 replies to a
    // top-level comment, and pid is that comment's pid. Value 2 replies to a second-level reply:
    // pid is the reply's parent and replypostid is the reply itself. Value 0 posts a top-level
    // comment under mPid. mAddReply or addComment is prefilled so the view can be updated without
    // a reload.
    void sendComment() {


        // 发请求

        final RepeatTiebaRequest.PostParam mRepeatParam = new RepeatTiebaRequest.PostParam();
        mRepeatParam.params = new RepeatTiebaRequest.PostParam.Params();
        mRepeatParam.params.tid = mTieba.getTid();
        mRepeatParam.params.fid = mTieba.getFid();
        // 新增的一级评论
        Comment addComment = new Comment();
        if (isSendRepeatComment == 1) {
            // Precondition: the item click listener in initView has stored the comment, its isend
            // flag and its reply container as tags on the send button.
            Comment replayComment = (Comment) replyview.mBtnSend.getTag();
            isend = (Boolean) replyview.mBtnSend.getTag(R.id.tag_isend);
            replyll = (LinearLayout) replyview.mBtnSend.getTag(R.id.tag_view);
            mRepeatParam.params.pid = replayComment.getPid();
            mAddReply.setParentpid(replayComment.getPid());
            mAddReply.setCreateTime(new Date().getTime());
            mAddReply.setAuthorid(CosApp.getmTiebaUser().getUid());
            mAddReply.setAuthor(CosApp.getmTiebaUser().getUserName());
            mAddReply.setMainreplypid(replayComment.getPid());
            mAddReply.setTextToMsg(mCommendValue);

        } else if (isSendRepeatComment == 0) {
            mRepeatParam.params.pid = mPid;
            addComment.setPhotoUrl(CosApp.getmTiebaUser().getPhotoUrl());
            addComment.setAuthor(CosApp.getmTiebaUser().getUserName());
            addComment.setAuthorid(CosApp.getmTiebaUser().getUid());
            addComment.setCreateTime(new Date().getTime());
            addComment.setTextToMsg(mCommendValue);

        } else if (isSendRepeatComment == 2) {
            // Precondition: the send button's default tag holds the ReplyComment being answered,
            // alongside the isend and view tags.
            ReplyComment replyComment = (ReplyComment) replyview.mBtnSend.getTag();
            mRepeatParam.params.pid = replyComment.getParentpid();
            mRepeatParam.params.replypostid = replyComment.getPid();
            replyll = (LinearLayout) replyview.mBtnSend.getTag(R.id.tag_view);
            isend = (Boolean) replyview.mBtnSend.getTag(R.id.tag_isend);
            mAddReply.setParentpid(replyComment.getParentpid());
            mAddReply.setCreateTime(new Date().getTime());
            mAddReply.setAuthorid(CosApp.getmTiebaUser().getUid());
            mAddReply.setAuthor(CosApp.getmTiebaUser().getUserName());
            mAddReply.setMainreplypid(replyComment.getPid());
            mAddReply.setTextToMsg(mCommendValue);
            mAddReply.setReplyname(replyComment.getAuthor());

        }

        // content is a list holding the text first, then one entry per uploaded picture.
        mRepeatParam.params.content = new ArrayList<String>();
        mRepeatParam.params.content.add(mCommendValue);
        // Pictures are appended in index order. For each i counting from 0, the first remote URL
        // whose text ends with i is used, suffixed with "|i". Example: remote URLs ending in 1 and
        // 0 give the text, then the URL ending in 0 plus |i, then the one ending in 1 plus |i. An
        // index with no matching URL adds nothing.
        if (replyview.mUploadImgPaths != null && replyview.mUploadImgPaths.size() != 0) {
            for (int i = 0; i < replyview.mRemoteUrl.size(); i++) {
                for (int j = 0; j < replyview.mRemoteUrl.size(); j++) {
                    if (replyview.mRemoteUrl.get(j).endsWith(Integer.toString(i))) {
                        mRepeatParam.params.content.add(replyview.mRemoteUrl.get(j) + "|i");
                        break;
                    }
                }
            }
        }
        mRepeatParam.params.sid = CosApp.getmTiebaUser().getSid();
        RepeatTiebaRequest repeatTiebaRequest = new RepeatTiebaRequest(
                new Response.Listener<TiebaResponse>() {
                    @Override
                    public void onResponse(TiebaResponse tiebaResponse) {
                        // Whatever code comes back, the send button is re-enabled and isPicCommit
                        // is cleared, so a later send uploads its pictures anew.
                        isPicCommit = false;
                        CommonUI.MissLoadingDialog();
                        replyview.hideViewAfterSendSuccess();
                        replyview.mBtnSend.setClickable(true);
                        // On code "0" the new pid is copied into both mAddReply and addComment,
                        // since only one of them was filled for this send. repeatResponse then
                        // updates the list.
                        if (tiebaResponse != null && "0".equals(tiebaResponse.getCode())) {
                            EventBusManager.NotifyTiebaStore notifyTiebaStore = new EventBusManager.NotifyTiebaStore();
                            EventBus.getDefault().post(notifyTiebaStore);
                            mAddReply.setPid(tiebaResponse.getPid());
                            addComment.setPid(tiebaResponse.getPid());
                            MobclickAgent.onEvent(TiebaDetailActivity.this, "tieba_comment");
                            CommonUI.showLevelUp(TiebaDetailActivity.this, tiebaResponse);
                            repeatResponse(addComment);
                            mShowNum.setVisibility(View.VISIBLE);
                        } else {
                            CommonUI.toastMessage(mCtx, tiebaResponse.getMsg());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error keeps the reply box and the typed text. Unlike onResponse, it
                // leaves isPicCommit as it was.
                CommonUI.MissLoadingDialog();
                CommonUI.toastVolleyError(TiebaDetailActivity.this, volleyError);
                replyview.mBtnSend.setClickable(true);
            }
        }, mRepeatParam);
        mRequestQuee.add(repeatTiebaRequest);
    }

    // Called once per uploaded picture. A failed upload stops the flow: the loading dialog is
    // dismissed and send is re-enabled, without resetting the counter. Each success increments
    // mUploadImgCount, and when the count reaches the number of picked paths, the counter is
    // reset, isPicCommit is set and the comment is sent. Example: three pictures trigger the send
    // after the third success.
    class DealUpLoadCompleteImage implements UpCompletionHandler {

        @Override
        public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
            if (!responseInfo.isOK()) {
                CommonUI.MissLoadingDialog();
                replyview.mBtnSend.setClickable(true);
                return;
            }
            mUploadImgCount++;
            if (mUploadImgCount == replyview.mUploadImgPaths.size()) {
                mUploadImgCount = 0;
                isPicCommit = true;
                sendComment();
            }
        }
    }

    // Handles the upload-token request. An error ends the send attempt; a successful token needs
    // no action here.
    class GetKeyListener implements DealGetKeyListener.DealGetKey {

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            CommonUI.MissLoadingDialog();
            replyview.mBtnSend.setClickable(true);
            CommonUI.toastVolleyError(mCtx, volleyError);
        }

        @Override
        public void onResponse(QnMsg msg) {

        }
    }

    // Number of successful picture uploads in the current attempt, compared with
    // replyview.mUploadImgPaths.size().
    int mUploadImgCount;


    // Loads the post and rebuilds the header from it. fleshEvetn is passed on to setCount, so a
    // refresh after a delete, best-answer or removed-reply change broadcasts the new reply count;
    // the initial load passes false. An empty or failed answer closes the activity, and so does a
    // network error.
    private void initDetailData(final boolean fleshEvetn) {
        final TiebaDetailRequest.PostParam mDetailParam = new TiebaDetailRequest.PostParam();
        // Without a forum user there is no sid, so nothing is requested and the header stays
        // empty.
        if (CosApp.getmTiebaUser() == null) {
            return;
        }
        mDetailParam.params.sid = CosApp.getmTiebaUser().getSid();
        // The int tid wins when present; otherwise the string tid stored in mTieba is sent.
        if (tid == 0) {
            mDetailParam.params.tid = mTieba.getTid();
        } else {
            mDetailParam.params.tid = "" + tid;
        }
        TiebaDetailRequest mDetailRequest = new TiebaDetailRequest(
                new Response.Listener<TiebaList>() {
                    @Override
                    public void onResponse(TiebaList response) {
                        // No post in the answer: code "0" means the post is missing and shows a
                        // no-data toast, while any other code shows the server message. The screen
                        // closes in both cases.
                        if (response == null || response.getData() == null || response.getData().isEmpty()) {
                            if ("0".equals(response.getCode())) {
                                CommonUI.toastMessage(TiebaDetailActivity.this, R.string.no_data_error);
                            } else {
                                CommonUI.toastMessage(TiebaDetailActivity.this, response.getMsg());
                            }
                            finish();
                            return;
                        }
                        // The loaded post replaces mTieba entirely, so fields set from the intent
                        // data are overwritten.
                        mTieba = response.getData().get(0);
                        LogUtils.d("date:"+mTieba.getAudioUrl());
                        // A non-zero favid means the post is stored, so the menu entry shows
                        // cancel and is checked.
                        if (mTieba.getFavid() != 0) {
                            mFavorite.setText(R.string.cancel_store);
                            mFavorite.setChecked(true);
                        } else {
                            mFavorite.setText(R.string.store);
                        }

                        // The delete entry is shown when TiebaUtils.uidIsCurrentOrIsAdmin accepts
                        // the author id. Clicking it opens the reason popup when allowdelpost
                        // parses above zero. If allowdelpost is null or not above zero, it falls
                        // through to the plain confirmation dialog.
                        if (TiebaUtils.uidIsCurrentOrIsAdmin(mTieba.getAuthorid())) {
                            CheckBox delete = (CheckBox) root.findViewById(R.id.delete);
                            delete.setVisibility(View.VISIBLE);
                            delete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mPopupWindow.dismiss();
                                    //有删帖权限时弹出删帖原因选择
                                    if (CosApp.getmTiebaUser().getAdminOperate().allowdelpost != null) {
                                        int allow = Integer.parseInt(CosApp.getmTiebaUser().getAdminOperate().allowdelpost);
                                        if (allow > 0) {
                                            mDeleteWindow.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
                                            return;
                                        }
                                    }
                                    showDeleteDiaolog(TIEZI_DELETE, null);
                                }

                            });
                        }
                        mFavorite.setOnClickListener(TiebaDetailActivity.this);
                        // The digest and top entries appear only with the matching permission. A
                        // post already digested ("1"), or one with displayorder above 0, sets
                        // toDisgest or toTop to 0 so the next click sends the removing value;
                        // otherwise they stay at 1. Example: displayorder "2" gives toTop 0 and
                        // the cancel-top label.
                        if (TiebaUtils.canDigest()) {
                            mDisgestTv = (CheckBox) root.findViewById(R.id.to_disget);
                            if (mTieba.getDigest().equals("1")) {
                                toDisgest = 0;
                                mDisgestTv.setText(R.string.cancel_digest);
                                mDisgestTv.setChecked(true);
                            }
                            mDisgestTv.setOnClickListener(TiebaDetailActivity.this);
                            mDisgestTv.setVisibility(View.VISIBLE);
                        }
                        if (TiebaUtils.canTop()) {
                            mTopTv = (CheckBox) root.findViewById(R.id.to_top);

                            if (mTieba.getDisplayorder() != null && !mTieba.getDisplayorder().equals("") &&
                                    Integer.valueOf(mTieba.getDisplayorder())
                                            > 0) {
                                toTop = 0;
                                mTopTv.setText(R.string.cancel_top);
                                mTopTv.setChecked(true);
                            }
                            mTopTv.setOnClickListener(TiebaDetailActivity.this);
                            mTopTv.setVisibility(View.VISIBLE);
                        }
                        // Report is offered to every logged-in user, while move up/down and close
                        // depend on permissions.
                        mReportTv = (CheckBox) root.findViewById(R.id.to_report);
                        mReportTv.setOnClickListener(TiebaDetailActivity.this);
                        mReportTv.setVisibility(View.VISIBLE);
                        //拖动置顶及置底
                        if (TiebaUtils.canUp()) {
                            mUpTv = (CheckBox) root.findViewById(R.id.to_up);
                            mDownTv = (CheckBox) root.findViewById(R.id.to_down);
                            mUpTv.setOnClickListener(TiebaDetailActivity.this);
                            mDownTv.setOnClickListener(TiebaDetailActivity.this);
                            mUpTv.setVisibility(View.VISIBLE);
                            mDownTv.setVisibility(View.VISIBLE);
                        }
                        if (TiebaUtils.canShut()) {
                            mShutTv = (CheckBox) root.findViewById(R.id.to_shut);
                            // closed "0" means open, so the entry offers to close; any other value
                            // makes it offer to reopen.
                            if (mTieba.getClosed().equals("0")) {
                                mShutTv.setText(R.string.close);
                            } else {
                                mShutTv.setText(R.string.unclose);
                            }
                            mShutTv.setVisibility(View.VISIBLE);
                            mShutTv.setOnClickListener(TiebaDetailActivity.this);
                        }
                        // ShareUtil is configured with the post subject once the post is known.
                        utilss = new ShareUtil(TiebaDetailActivity.this, "http://cos.qq.com", mTieba.getSubject(), null);
                        utilss.configPlatforms();
                        mImageLoader.displayImage(mTieba.getPhotoUrl(), mIcon.getIvHead(), CosApp.getDefaultImageOptions(R.drawable.default_icon));
                        mVIv.setVisibility(View.GONE);
                        // Medal views are cleared and the name colour is reset before
                        // CommonUI.setMetals runs, so a reload does not stack medals from the
                        // previous load.
                        mMedalLL.removeAllViews();
                        mNickName.setTextColor(getResources().getColor(R.color.tiebalist_name_white));
                        CommonUI.setMetals(mTieba.getMedal(), mCtx, mVIv, mNickName, mMedalLL, mIcon);

                        mNickName.setText(mTieba.getAuthor());


                        if (mTieba.getAddress() != null && !"".equals(mTieba.getAddress())) {
                            mTvLocation.setText(mTieba.getAddress());
                            mTvLocation.setVisibility(View.VISIBLE);
                        }
                        // Pictures must be non-null here, because setImgToGrid calls size() on
                        // them.
                        mTime.setText(mTieba.getDateLineStr(TiebaDetailActivity.this));
                        setImgToGrid(mTieba.getPictures());
                        // Smiley codes are resolved into the body first, and only the plain text
                        // of the result is rendered as HTML by RichText. A link whose target is
                        // all digits is treated as a user id and opens that profile. Any other
                        // link, and any tapped image, opens in the simple in-app page.
                        SpannableString ss = TiebaUtils.resolveSmiley(mCtx, mTieba.getText(), 32);
                        if (ss != null && !ss.toString().equals("")) {
                            RichText.fromHtml(ss.toString(), mCtx).urlClick(new OnURLClickListener() {
                                @Override
                                public boolean urlClicked(String url) {
                                    if (StringUtils.isNumeric(url)) {
                                        Intent intent = new Intent(mCtx, OtherPersonActivity.class);
                                        intent.putExtra("uid", url);
                                        mCtx.startActivity(intent);
                                    } else {
                                        OpenRouter.openSimpleCenterActitity(mCtx, "", url);
                                    }
                                    return true;
                                }
                            }).imageClick(new OnImageClickListener() {
                                @Override
                                public void imageClicked(List<String> imageUrls, int position) {
                                    OpenRouter.openSimpleCenterActitity(mCtx, "", imageUrls.get(position));
                                }
                            }).into(mContent);
                            mContent.setVisibility(View.VISIBLE);
                        } else {
                            mContent.setText("");
                            mContent.setVisibility(View.GONE);
                        }
                        // setVoteContent also runs with a null poll, which hides the poll area.
                        setVoteContent(mTieba.getPollInfo());
                        if (mTieba.getPollInfo() != null) {
                            Drawable d = mCtx.getResources().getDrawable(R.drawable.icon_vote_blue);
                            // For a poll, the title starts with the vote icon. An ImageSpan covers
                            // the first character of the formatted vote title, then the subject
                            // follows, then a blue single-choice or multi-choice label.
                            d.setBounds(0, 5, DisplayUtil.dip2px(18), DisplayUtil.dip2px(16));
                            ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
                            String strVote;
                            if (mTieba.getPollInfo().getMultiple() == 0) {
                                strVote = mCtx.getString(R.string.vote_radio);
                            } else {
                                strVote = mCtx.getString(R.string.vote_muti);
                            }
                            SpannableString spanTitle = new SpannableString(Html.fromHtml(mCtx.getString(R.string.vote_tiebae_detail_title, "[ " + mCtx.getString(R.string.vote_pattern))));
                            spanTitle.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            mTitleContent.setText(spanTitle);
                            mTitleContent.append(" " + mTieba.getSubject() + " ");
                            SpannableString typeSpan = new SpannableString(strVote);
                            ForegroundColorSpan Span = new ForegroundColorSpan(mCtx.getResources().getColor(R.color.color_blue_c4b));
                            typeSpan.setSpan(Span, 0, typeSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mTitleContent.append(typeSpan);
                        } else {
                            mTitleContent.setText(mTieba.getSubject());
                        }
                        // The like state and both counters are reseeded from the server, replacing
                        // any local adjustments.
                        mIsLike = (mTieba.getIsRcommend() == 1) ? true : false;
                        mLikeNum = Integer.parseInt(mTieba.getRecommend_add());
                        mCommentNum = Integer.parseInt(mTieba.getReplies());
                        setCount(fleshEvetn);
                        // Shows the title bar's more button now that the menu has its
                        // post-specific entries.
                        setRightButtonVisibility(0);
                        VoiceViewHolder.setActivityVoiceView(btn_voice,mRefresh,mTieba.getAudioUrl());
                        // 网络视频
                        if (mTieba.getVideoUrl() != null && !mTieba.getVideoUrl().equals("")) {
                            // A non-empty video URL reveals the video button. It opens
                            // VideoPlayActivity with the URL and with the isNet extra set to the
                            // string "true".
                            btn_video.setVisibility(View.VISIBLE);
                            btn_video.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getBaseContext(), VideoPlayActivity.class);
                                    intent.putExtra("uri", mTieba.getVideoUrl());
                                    intent.putExtra("isNet", "true");
                                    startActivity(intent);
                                }
                            });

                        }

                    }



                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        CommonUI.toastMessage(TiebaDetailActivity.this, volleyError.getMessage());
                        // On failure the screen closes after a toast.
                        mCommendNumTitle.setText(String.format(getResources().getString(R.string.follow_show)));
                        finish();
                    }
                }, mDetailParam

        );
        mRequestQuee.add(mDetailRequest);

    }


    // Fills the poll area. allowVote 0 marks the poll as already voted and attaches no click
    // listener. expiration -1 marks it ended and disables the button. Otherwise, expiration 0
    // means no deadline and a positive value is shown as a countdown. isimage 1 uses the image
    // grid and isimage 0 the text list; the adapter created here is the one doPostVote and
    // DealVoteListener read.
    private void setVoteContent(PollInfo pollInfo) {
        if (pollInfo != null) {
            mVoteLine.setVisibility(View.VISIBLE);
            if (pollInfo.getAllowVote() == 0) {
                mBtnTouPiao.setText(mCtx.getString(R.string.already_vote));
                mBtnTouPiao.setBackgroundResource(R.drawable.bg_9_radius);
            } else {
                mBtnTouPiao.setOnClickListener(this);
            }
            if (pollInfo.getExpiration() == -1) {
                mBtnTouPiao.setText(mCtx.getString(R.string.already_over));
                mBtnTouPiao.setBackgroundResource(R.drawable.bg_9_radius);
                mBtnTouPiao.setClickable(false);
            }
            if (pollInfo.getIsimage() == 1) {
                mNgvImgVote.setVisibility(View.VISIBLE);
                mVoteImgAdapter = new VoteImgAdapter(mCtx, pollInfo, false);
                mNgvImgVote.setAdapter(mVoteImgAdapter);
            } else if (pollInfo.getIsimage() == 0) {
                mNlvTextVote.setVisibility(View.VISIBLE);
                mVoteTextAdapter = new VoteTextAdapter(mCtx, pollInfo, false);
                mNlvTextVote.setAdapter(mVoteTextAdapter);
            }
            // The time tip is hidden only for an ended poll.
            mTvVoteTip.setVisibility(pollInfo.getExpiration() != -1 ? View.VISIBLE : View.GONE);
            if (pollInfo.getExpiration() == 0) {
                mTvVoteTip.setText(getString(R.string.vote_without_day_limit));
            } else {
                mTvVoteTip.setText(CountDown(pollInfo.getExpiration()));
            }
            mBtnTouPiao.setVisibility(View.VISIBLE);
            mTvJoinTip.setVisibility(View.VISIBLE);
            mTvJoinTip.setText(mCtx.getString(R.string.vote_join_tip, pollInfo.getVoters()));
        } else {
            mVoteLine.setVisibility(View.GONE);
        }


    }

    // Formats the remaining seconds as the largest whole unit, using integer division: at least
    // 86400 gives days, at least 3600 gives hours, and anything less gives minutes. Examples:
    // 90000 gives 1 day, 7200 gives 2 hours, 1800 gives 30 minutes and 59 gives 0 minutes.
    public Spanned CountDown(long second) {
        if (second >= 86400) {
            return Html.fromHtml(mCtx.getString(R.string.vote_time_tip, second / 86400));
        } else if (second >= 3600 && second < 86400) {
            return Html.fromHtml(mCtx.getString(R.string.vote_time_tip_hours, second / 3600));
        } else {
            return Html.fromHtml(mCtx.getString(R.string.vote_time_tip_minute, second / 60));
        }
    }

    // Requests one page of comments starting at row offset start, in the current order and, when
    // isOnlyLz is set, from the author only. Callers pass page * 20. Each reload from 0 after the
    // first load is preceded by clearing mCommentLv and resetting page. The response replaces
    // mFollow and rebuilds commentAdapter.
    public void initCommentData(final int start) {

        final TiebaCommentListRequest.PostParam mCommentListParam = new TiebaCommentListRequest.PostParam();
        if (tid == 0) {
            mCommentListParam.params.tid = mTieba.getTid();
        } else {
            mCommentListParam.params.tid = "" + tid;
        }
        mCommentListParam.params.start = start;
        mCommentListParam.params.order = order;
        // Reset before every request, and set true only when a full page adds the click-for-more
        // row. repeatResponse reloads the list after a new top-level comment only while this is
        // false.
        commentIsEnd = false;
        if (isOnlyLz) {
            mCommentListParam.params.onlyHost = 1;
        }

        TiebaCommentListRequest mCommentListRequest = new TiebaCommentListRequest(new Response.Listener<TiebaCommentList>() {
            @Override
            public void onResponse(TiebaCommentList response) {
                // The previous click-for-more row is removed as soon as any answer arrives.
                if (loadTv != null) {
                    mCommentLv.removeView(loadTv);
                }
                // An empty page ends loading silently for code "0" and with the server message for
                // any other code.
                if (response.getData() == null || response.getData().isEmpty() || response.getData().get(0) == null) {
                    if (!response.getCode().equals("0")) {
                        CommonUI.toastMessage(TiebaDetailActivity.this, response.getMsg());
                    }
                    return;
                }
                //提取列表第一个评论作为主评论
                if (start == 0) {
                    // Only page 0 carries the main floor, so mPid is refreshed only when start is
                    // 0.
                    mPid = response.getData().get(0).getPid();
                }
                // A first page with only one row (just the main floor) never sets an adapter, so
                // the comment list stays as it was.
                if (response.getData().size() > (start == 0 ? 1 : 0)) {
                    // 第一页的首条为主楼，不计入跟帖
                    if (start == 0) {
                        // Example: page 0 with 20 rows yields 19 follow-ups because the main floor
                        // is dropped. Later pages keep all their rows.
                        mFollow = response.getData().subList(1, response.getData().size());
                    } else {
                        mFollow = response.getData().subList(0, response.getData().size());

                    }
                    initAdapter();
                    mCommentLv.setAdapter(commentAdapter);
                    // A page with at least 19 follow-ups counts as full: page advances, and a
                    // click-for-more row requests offset page * 20. Example: after page 0 returns
                    // 20 rows, page becomes 1 and the row asks for start 20.
                    if (mFollow.size() >= 19) {
                        commentIsEnd = true;
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        loadTv = new TextView(TiebaDetailActivity.this);
                        loadTv.setPadding(10, 10, 10, 10);
                        loadTv.setLayoutParams(params);
                        loadTv.setGravity(Gravity.CENTER);
                        loadTv.setText(R.string.click_for_more);
                        loadTv.setTextColor(getResources().getColor(R.color.wblst_url_blue_color));
                        page++;
                        loadTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The row hides itself so it cannot be clicked twice while the
                                // next page loads.
                                v.setVisibility(View.GONE);
                                initCommentData(page * 20);
                            }
                        });
                        mCommentLv.addView(loadTv);
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                CommonUI.toastMessage(TiebaDetailActivity.this, volleyError.getMessage());
            }
        }, mCommentListParam);
        mRequestQuee.add(mCommentListRequest);

    }

    // The current click-for-more row, or null before the first full page. It is kept so the next
    // answer can remove it.
    private TextView loadTv;

    // Creates the adapter over mFollow with two click listeners. Both depend on a layout in which
    // the view three parents above the clicked view carries the top-level Comment under tag_obj.
    // The first opens the reply detail for a second-level reply, passing its isEnd tag. The second
    // opens the more-operations popup for a top-level Comment tag, and the reply detail with isEnd
    // true for anything else.
    public void initAdapter() {
        commentAdapter = new TiebaCommentAdapter(this, mFollow, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 二级评论内容
                ReplyComment replyComment = (ReplyComment) v.getTag();
                boolean isSend = (Boolean) v.getTag(R.id.tag_isend);
                replyll = (LinearLayout) v.getTag(R.id.tag_view);
                Intent intent = new Intent(TiebaDetailActivity.this, TiebaReplyDetailActivity.class);
                View parentView = (View) v.getParent().getParent().getParent();
                //一级评论内容
                Comment mainComment = (Comment) parentView.getTag(R.id.tag_obj);
                intent.putExtra("replycomment", replyComment);
                intent.putExtra("reply", mainComment);
                intent.putExtra("tieziid", mTieba.getTid());
                intent.putExtra("fid", mTieba.getFid());
                intent.putExtra("isEnd", isSend);

                startActivity(intent);


            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 一级评论弹出更多操作，二级评论进入回复详情
                if (v.getTag() instanceof Comment) {
                    // The reply box is closed before the more-operations popup opens, so the two
                    // do not overlap.
                    InputMethodUtils.collapseSoftInputMethod(TiebaDetailActivity.this, replyview.mEtInput.getWindowToken());
                    mIsMethodOpen = false;
                    mShowNum.setVisibility(View.VISIBLE);
                    replyview.hideReplyView();
                    Comment comment = (Comment) v.getTag();
                    final BottomPopWindowMoreOperator dialog = new BottomPopWindowMoreOperator(
                            TiebaDetailActivity.this, comment, mTieba);
                    dialog.showAtLocation(mCtx, getWindow().getDecorView(),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    ReplyComment replay = (ReplyComment) v.getTag();
                    View parentView = (View) v.getParent().getParent().getParent();
                    Comment tag = (Comment) parentView.getTag(R.id.tag_obj);
                    Intent intent = new Intent(TiebaDetailActivity.this, TiebaReplyDetailActivity.class);
                    intent.putExtra("tieziid", mTieba.getTid());
                    intent.putExtra("replycomment", replay);
                    intent.putExtra("fid", mTieba.getFid());
                    intent.putExtra("reply", tag);
                    intent.putExtra("isEnd", true);
                    startActivity(intent);
                }

            }
        }, mRequestQuee, mTieba, this);
    }


    // Shows the clamped like count, the pressed like icon when liked, and the reply count. With
    // fleshEvent true, it also writes the reply count back into mTieba and posts NotifyTiebaList
    // with the comment tag and the count in the likeNum field. The like icon is never reset to
    // unpressed here.
    public void setCount(boolean fleshEvent) {

        if (mLikeNum < 0) {
            mLikeNum = 0;
        }
        mLikeNumTv.setText("" + mLikeNum);
        if (mIsLike) {
            mLikeBtn.setImageResource(R.drawable.like_pressed);
        }
        mCommentNumTv.setText("" + mCommentNum);
        if (fleshEvent) {
            mTieba.setReplies("" + mCommentNum);
            EventBusManager.NotifyTiebaList event = new EventBusManager.NotifyTiebaList();
            event.tag = mCtx.getResources().getString(R.string.comment_tag);
            event.tid = mTieba.getTid();
            event.likeNum = mTieba.getReplies();
            EventBus.getDefault().post(event);
        }
        mCommendNumTitle.setText(getResources().getString(R.string.follow_show));
    }

    // The grid is shown only when there is at least one picture.
    private void setImgToGrid(ArrayList<String> pictures) {
        // 设置图片
        if (pictures.size() > 0) {
            mImgView.setVisibility(View.VISIBLE);
            ImageGridUtils.setImgToGrid(mImgView, pictures, this);
        } else {
            mImgView.setVisibility(View.GONE);
        }
    }

    // Sort-order menu entry. onClick reads its label text back as the current order.
    private CheckBox look;

    // Inflates the menu popup, looks up all views and wires the listeners; it must run before any
    // data request. Touching the scroll view closes an open reply box. A second tap on the title
    // bar within 500 ms scrolls to the top. A tap on a top-level comment prepares a reply to it.
    @TargetApi(21)
    private void initView() {
        setTitle(getResources().getString(R.string.tiezi_detail));
        setLeftButtonVisibility(View.VISIBLE);
        setRightButtonBackground(R.drawable.more_btn);
        root = this.getLayoutInflater().inflate(
                R.layout.popup_tieba_detail, null);
        //点击菜单弹出菜单内容 收藏分享等
        mPopupWindow = new PopupWindow(root, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        root.setFocusable(true);
        root.setFocusableInTouchMode(true);
        mFavorite = (CheckBox) root.findViewById(R.id.to_fav);
        root.findViewById(R.id.to_share).setVisibility(View.VISIBLE);
        root.findViewById(R.id.to_share).setOnClickListener(this);
        look = (CheckBox) root.findViewById(R.id.to_look);
        look.setOnClickListener(this);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);

        mTitleContent = (SpenEditText) findViewById(R.id.title_content);
        //显示帖子位置
        mTvLocation = (TextView) findViewById(R.id.tieba_detail_location);
        // 内容
        mContent = (TextView) findViewById(R.id.content);

        //投票控件
        mNlvTextVote = (NoScrollListView) findViewById(R.id.nlv_vote_text);
        mNgvImgVote = (NoScrollGridView) findViewById(R.id.ngv_vote_img);
        // Image poll options are laid out in two columns.
        mNgvImgVote.setNumColumns(2);
        mVoteLine = findViewById(R.id.v_vote_line);
        mTvVoteTip = (TextView) findViewById(R.id.tv_vote_num_tip);
        mBtnTouPiao = (Button) findViewById(R.id.btn_vote_toupiao);
        mTvJoinTip = (TextView) findViewById(R.id.tv_vote_num_join);

        mIcon = (PendantView) findViewById(R.id.user_icon);
        mIcon.setOnClickListener(this);
        mVIv = (ImageView) findViewById(R.id.v);
        mMedalLL = (LinearLayout) findViewById(R.id.medals);
        mImageLoader = ImageLoader.getInstance();
        mDpOption = CosApp.getDefaultImageOptions();
        mNickName = (TextView) findViewById(R.id.nickname);
        mNickName.setOnClickListener(this);
        mTime = (TextView) findViewById(R.id.time);
        // 点赞数、评论数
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
        // 触摸内容区时隐藏软键盘和回复框
        mMainSv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mIsMethodOpen) {
                    InputMethodUtils.collapseSoftInputMethod(TiebaDetailActivity.this, replyview.mEtInput.getWindowToken());
                    mIsMethodOpen = false;
                    mShowNum.setVisibility(View.VISIBLE);
                    replyview.hideViewAfterSendSuccess();

                }
                // Returning false leaves the touch to the scroll view, so scrolling still works.
                return false;
            }
        });

        mTitleView = findViewById(R.id.tieba_detail_title);
        // 双击标题栏回到顶部
        mTitleView
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Example: taps at 1000 ms and 1300 ms differ by 300, which is below 500,
                        // so the view scrolls up. A tap 800 ms after the previous one does not
                        // scroll.
                        mLastTime = mCurTime;
                        mCurTime = System.currentTimeMillis();
                        if (mCurTime - mLastTime < 500l) {
                            mMainSv.smoothScrollTo(0, 0);
                        }
                    }
                });

        // 点击一级评论进行回复
        mCommentLv.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the tapped comment, its isend flag and its reply container on the send
                // button and sets isSendRepeatComment to 1; sendComment reads these back. Pictures
                // are disabled for such replies.
                Comment comment = (Comment) v.getTag(R.id.tag_obj);
                mShowNum.setVisibility(View.GONE);
                replyview.showReplyViewNoPic();
                mIsMethodOpen = true;
                isSendRepeatComment = 1;
                replyview.setPicSelectorVisibility(false);
                replyview.mBtnSend.setTag(comment);
                replyview.mBtnSend.setTag(R.id.tag_isend, v.getTag(R.id.tag_isend));
                replyview.mBtnSend.setTag(R.id.tag_view, v.getTag(R.id.tag_view));
                replyview.mEtInput.setHint(String.format(getResources()
                        .getString(R.string.reapeat_sb), comment.getAuthor()));

            }
        });
        mCommentLv.setOrientation(LinearLayout.VERTICAL);
        mOnlyLz = (TextView) findViewById(R.id.onlylz_tv);
        mOnlyLz.setOnClickListener(this);

        mVoiceTv = (TextView) findViewById(R.id.voice_tv);
        mVoiceIcon = (ImageView) findViewById(R.id.voice_icon);
        mVoicePb = (ProgressBar) findViewById(R.id.voice_pb);
        findViewById(R.id.namell).setOnClickListener(this);

    }

    // Sends a moderator operation: type becomes the request method, and typeChose, taken from
    // toTop or toDisgest, becomes the type value. On code "0" a NotifyFlesh event is posted, and
    // the matching flag, label and mTieba field flip. Example: with toTop 1, "1" is sent; on
    // success toTop becomes 0, displayorder becomes "1" and the label offers to cancel.
    public void managerRequest(final String type, String typeChose) {

        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        TiebaManagerRequest.PostParam mManagerParam = new TiebaManagerRequest.PostParam();
        mManagerParam.method = type;
        mManagerParam.params.type = typeChose;
        mManagerParam.params.sid = CosApp.getmTiebaUser().getSid();
        mManagerParam.params.tid = mTieba.getTid();
        // fid is sent as an int, parsed from the post's string fid.
        mManagerParam.params.fid = Integer.parseInt(mTieba.getFid());
        TiebaManagerRequest mManagerRequest = new TiebaManagerRequest(new Response.Listener<TiebaServerStatus>() {
            @Override
            public void onResponse(TiebaServerStatus response) {
                if (response.getCode() != null && response.getCode().equals("0")) {

                    //管理后所帖子列表更新推送
                    EventBusManager.NotifyFlesh notifyFlash = new EventBusManager.NotifyFlesh();
                    EventBus.getDefault().post(notifyFlash);

                    if (type.equals("6-1")) {
                        //置顶
                        if (toTop == 0) {
                            toTop = 1;
                            mTopTv.setText(R.string.top);
                            mTieba.setDisplayorder("0");
                            CommonUI.toastMessage(TiebaDetailActivity.this, R.string.cancel_top_success);
                        } else if (toTop == 1) {
                            toTop = 0;
                            mTopTv.setText(R.string.cancel_top);
                            mTieba.setDisplayorder("1");
                            CommonUI.toastMessage(TiebaDetailActivity.this, R.string.top_success);

                        }
                    } else if (type.equals("6-3")) {
                        // For the digest operation, the server message is toasted and then a fixed
                        // success toast follows.
                        CommonUI.toastMessage(TiebaDetailActivity.this, response.getMsg());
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
                    CommonUI.toastMessage(TiebaDetailActivity.this, response.getMsg());
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                CommonUI.toastMessage(TiebaDetailActivity.this, volleyError.getMessage());
            }
        }, mManagerParam);
        mRequestQuee.add(mManagerRequest);
    }

    // Moves the post within the list: to_up sends type 1 and to_down sends type 0. The reply
    // message is toasted for any code, and nothing local changes.
    void DealUpandDown(View view) {
        mPopupWindow.dismiss();
        final TiebaUpRequest.PostParam upParam = new TiebaUpRequest.PostParam();
        upParam.params.sid = CosApp.getmTiebaUser().getSid();
        upParam.params.tid = mTieba.getTid();
        if (view.getId() == R.id.to_up) {
            upParam.params.type = 1;
        } else {
            upParam.params.type = 0;
        }
        upParam.params.fid = Integer.parseInt(mTieba.getFid());
        TiebaUpRequest upRequest = new TiebaUpRequest(new Response.Listener<ServerStatus>() {
            @Override
            public void onResponse(ServerStatus response) {
                CommonUI.toastMessage(TiebaDetailActivity.this.getApplicationContext(), response.getMsg());

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                CommonUI.toastMessage(TiebaDetailActivity.this.getApplicationContext(), volleyError.getMessage());
            }
        }, upParam);
        mRequestQuee.add(upRequest);
    }

    // Opens the report screen with a ReportModel that describes the post as a thread-type report.
    void DealReport(View view) {
        mPopupWindow.dismiss();
        Intent intent = new Intent(this, ReportActivity.class);
        ReportModel mReport = new ReportModel();
        mReport.setUname(mTieba.getAuthor());
        mReport.setIcon(mTieba.getPhotoUrl());
        mReport.setRefid("" + mTieba.getTid());
        mReport.setFid(mTieba.getFid());
        mReport.setContent(mTieba.getSubject());
        mReport.setReftype(ReportActivity.TYPE_TIEBA_THEME);
        mReport.setTime(mTieba.getDateline());
        intent.putExtra(ReportActivity.PARAM_MODEL, mReport);
        startActivity(intent);
    }

    // Toggles the closed state. closed "0" sends type 1 to close, and any other value sends type 0
    // to reopen. On success the label and mTieba's closed value flip together, so the next click
    // sends the opposite type.
    void DealShut(View view) {
        mPopupWindow.dismiss();
        final TiebaShutRequest.PostParam upParam = new TiebaShutRequest.PostParam();
        upParam.params.sid = CosApp.getmTiebaUser().getSid();
        upParam.params.tid = mTieba.getTid();
        LogUtils.d("mC:::::::" + mTieba.getStatus());
        upParam.params.fid = mTieba.getFid();
        if (mTieba.getClosed().equals("0")) {
            upParam.params.type = 1;
        } else {
            upParam.params.type = 0;
        }
        TiebaShutRequest upRequest = new TiebaShutRequest(new Response.Listener<ServerStatus>() {
            @Override
            public void onResponse(ServerStatus response) {
                if (response.getCode().equals("0")) {
                    if (mTieba.getClosed().equals("0")) {
                        mShutTv.setText(R.string.unclose);
                        mTieba.setClosed("1");
                        CommonUI.toastMessage(getApplicationContext(), R.string.close_tieba_success);

                    } else {
                        mShutTv.setText(R.string.close);
                        mTieba.setClosed("0");
                        CommonUI.toastMessage(getApplicationContext(), R.string.open_tieba_success);
                    }

                } else {
                    CommonUI.toastMessage(TiebaDetailActivity.this, response.getMsg());

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                CommonUI.toastMessage(TiebaDetailActivity.this, volleyError.getMessage());
            }
        }, upParam);
        mRequestQuee.add(upRequest);
    }

    // 处理跟贴的返回值，tag为1回复二级评论 0为新增一级评论或无意义 2：为回复3级评论
    private void repeatResponse(Comment addComment) {
        // Called after a successful comment send; the reply count rises and is broadcast. For
        // values 1 and 2, the adapter inserts the reply into replyll: for 2 the adapter is created
        // first if missing, and for 1 the container is made visible if hidden. For 0, the list
        // reloads from page 0 unless the last page was full. Finally isSendRepeatComment returns
        // to 0 and the input is cleared.
        mCommentNum++;
        setCount(true);
        if (isSendRepeatComment == 2) {
            if (commentAdapter == null) {
                initAdapter();
                mCommentLv.setAdapter(commentAdapter);
            }
            commentAdapter.addReplyToView(replyll, mAddReply, isend);
        } else if (isSendRepeatComment == 1) {
            if (replyll != null && replyll.getVisibility() == View.GONE) {
                replyll.setVisibility(View.VISIBLE);
            }

            commentAdapter.addReplyToView(replyll, mAddReply, isend);
        } else if (isSendRepeatComment == 0) {
            //评论未全部加载完时重新加载评论列表
            if (!commentIsEnd) {
                page = 0;
                mCommentLv.removeAllViews();
                initCommentData(0 * 20);
            }
        }
        isSendRepeatComment = 0;
        replyview.mEtInput.setText("");
        mCommendValue = "";
    }

    // 确定删除帖子，或删除评论弹出框
    public void showDeleteDiaolog(final int type, final String id) {
        // Builds a confirmation dialog for each type, and the request runs only on confirm. id is
        // the comment pid and is ignored for TIEZI_DELETE. A deleted post posts NotifyTiebaList
        // with the delete tag and tid, then closes the screen. A deleted comment or a best answer
        // posts NotifyFlesh, reloads the post with its count broadcast, and reloads comment page
        // 0.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        switch (type) {
            case TIEZI_DELETE:
                builder.setMessage(getResources().getString(R.string.confirm_to_delete));
                builder.setPositiveButton(getResources().getString(R.string.confirm), new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        final TiebaDeleteRequest.PostParam param = new TiebaDeleteRequest.PostParam();
                        param.params.sid = CosApp.getmTiebaUser().getSid();
                        param.params.tid = mTieba.getTid();
                        // This path sends no reason; the reason popup is the path that sends one.
                        param.params.fid = Integer.parseInt(mTieba.getFid());
                        TiebaDeleteRequest deleteRequest = new TiebaDeleteRequest(new Response.Listener<ServerStatus>() {
                            @Override
                            public void onResponse(ServerStatus response) {
                                if (response.isSuccess()) {
                                    //通知刷新页面
                                    EventBusManager.NotifyTiebaList event = new EventBusManager.NotifyTiebaList();
                                    //删除帖子时返回帖子tid,让其他页面可以刷新
                                    event.tid = mTieba.getTid();
                                    event.tag = mCtx.getResources().getString(R.string.deletetieba_tag);
                                    EventBus.getDefault().post(event);

                                    CommonUI.MissLoadingDialog();
                                    CommonUI.toastMessage(TiebaDetailActivity.this, R.string.delete_success);
                                    finish();
                                } else {
                                    CommonUI.MissLoadingDialog();
                                    CommonUI.toastMessage(TiebaDetailActivity.this, R.string.delete_fail);
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                CommonUI.MissLoadingDialog();
                                CommonUI.toastVolleyError(TiebaDetailActivity.this, volleyError);
                            }
                        }, param);
                        mRequestQuee.add(deleteRequest);
                        CommonUI.LoadingDialog(TiebaDetailActivity.this);
                    }
                });

                builder.setNegativeButton(getResources().getString(R.string.cancel),
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
                break;
            case COMMENT_DELETE:
            case COMMENT_REPEAT_DELETE:
                builder.setMessage(getResources().getString(R.string.confirm_to_delete));
                builder.setPositiveButton(getResources().getString(R.string.confirm), new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        final TiebaDeleteRepeatRequest.PostParam param = new TiebaDeleteRepeatRequest.PostParam();
                        param.params.pid = id;
                        param.params.sid = CosApp.getmTiebaUser().getSid();
                        param.params.tid = mTieba.getTid();
                        param.params.fid = mTieba.getFid();
                        TiebaDeleteRepeatRequest request = new TiebaDeleteRepeatRequest(new Response.Listener<ServerStatus>() {
                            @Override
                            public void onResponse(ServerStatus response) {
                                // Success here means code "0"; any other code only toasts the
                                // server message.
                                if (response.getCode().equals("0")) {
                                    //通知我的跟贴更新
                                    EventBusManager.NotifyFlesh event = new EventBusManager.NotifyFlesh();
                                    EventBus.getDefault().post(event);


                                    CommonUI.MissLoadingDialog();
                                    CommonUI.toastMessage(TiebaDetailActivity.this, R.string.delete_success);
                                    initDetailData(true);
                                    page = 0;
                                    mCommentLv.removeAllViews();
                                    initCommentData(0 * 20);
                                } else {
                                    CommonUI.toastMessage(TiebaDetailActivity.this, response.getMsg());
                                }

                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                CommonUI.MissLoadingDialog();
                                CommonUI.toastVolleyError(TiebaDetailActivity.this, volleyError);
                            }
                        }, param);
                        mRequestQuee.add(request);
                        CommonUI.LoadingDialog(TiebaDetailActivity.this);
                    }
                });

                builder.setNegativeButton(getResources().getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
            case UP_BEST_ANSWER:
                builder.setMessage(getResources().getString(R.string.confirm_is_best_answer));
                builder.setPositiveButton(getResources().getString(R.string.confirm), new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        final TiebaUpBestAnswerRequest.PostParam param = new TiebaUpBestAnswerRequest.PostParam();
                        param.params.sid = CosApp.getmTiebaUser().getSid();
                        param.params.tid = mTieba.getTid();
                        param.params.fid = mTieba.getFid();
                        param.params.pid = id;
                        TiebaUpBestAnswerRequest upBestAnswerRequest = new TiebaUpBestAnswerRequest(new Response.Listener<ServerStatus>() {
                            @Override
                            public void onResponse(ServerStatus response) {
                                if (response.isSuccess()) {
                                    CommonUI.MissLoadingDialog();
                                    CommonUI.toastMessage(TiebaDetailActivity.this, R.string.up_best_success);
                                    //通知我的跟贴更新
                                    EventBusManager.NotifyFlesh event = new EventBusManager.NotifyFlesh();
                                    EventBus.getDefault().post(event);
                                    initDetailData(true);
                                    page = 0;
                                    mCommentLv.removeAllViews();
                                    initCommentData(0 * 20);
                                } else {
                                    CommonUI.MissLoadingDialog();
                                    CommonUI.toastMessage(TiebaDetailActivity.this, R.string.up_best_faile);
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                CommonUI.MissLoadingDialog();
                                CommonUI.toastVolleyError(TiebaDetailActivity.this, volleyError);
                            }
                        }, param);
                        mRequestQuee.add(upBestAnswerRequest);
                        CommonUI.LoadingDialog(TiebaDetailActivity.this);
                    }
                });

                builder.setNegativeButton(getResources().getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
        }

    }

    // Builds the delete-reason popup. The five radio buttons are managed as one group by hand:
    // each click unchecks all of them, then checks the clicked one and stores its label in
    // mReason. The delete button sends the request only with a non-empty reason and otherwise asks
    // for one. Dismissing the popup clears mReason and all the checks, so each opening starts
    // empty.
    public void showDeleteWindow() {
        LayoutInflater lm = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = lm.inflate(R.layout.popup_delete_tieba, null);
        View popupView = (View) contentView.findViewById(R.id.popup_view);
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the popup_view area closes the popup.
                mDeleteWindow.dismiss();
            }
        });
        mRbAd = (RadioButton) contentView.findViewById(R.id.ad);
        mRbViolation = (RadioButton) contentView.findViewById(R.id.violation);
        mRbRepeat = (RadioButton) contentView.findViewById(R.id.repeat);
        mRbHostility = (RadioButton) contentView.findViewById(R.id.hostility);
        mRbIrrelevant = (RadioButton) contentView.findViewById(R.id.irrelevant);
        //单选
        View.OnClickListener radiolistener = new View.OnClickListener() {
            public void onClick(View v) {
                mRbAd.setChecked(false);
                mRbViolation.setChecked(false);
                mRbRepeat.setChecked(false);
                mRbHostility.setChecked(false);
                mRbIrrelevant.setChecked(false);
                int id = v.getId();
                if (id == R.id.ad) {
                    mReason = getResources().getString(R.string.tieba_popup_gg);
                    mRbAd.setChecked(true);
                } else if (id == R.id.violation) {
                    mReason = getResources().getString(R.string.tieba_popup_wgnr);
                    mRbViolation.setChecked(true);
                } else if (id == R.id.repeat) {
                    mReason = getResources().getString(R.string.tieba_popup_cfft);
                    mRbRepeat.setChecked(true);
                } else if (id == R.id.hostility) {
                    mReason = getResources().getString(R.string.tieba_popup_eygs);
                    mRbHostility.setChecked(true);
                } else if (id == R.id.irrelevant) {
                    mReason = getResources().getString(R.string.tieba_popup_wtbd);
                    mRbIrrelevant.setChecked(true);
                }
            }
        };

        mRbAd.setOnClickListener(radiolistener);
        mRbViolation.setOnClickListener(radiolistener);
        mRbRepeat.setOnClickListener(radiolistener);
        mRbHostility.setOnClickListener(radiolistener);
        mRbIrrelevant.setOnClickListener(radiolistener);

        contentView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final TiebaDeleteRequest.PostParam param = new TiebaDeleteRequest.PostParam();
                param.params.sid = CosApp.getmTiebaUser().getSid();
                param.params.tid = mTieba.getTid();
                param.params.fid = Integer.parseInt(mTieba.getFid());
                // Example: opening the popup and pressing delete without choosing leaves mReason
                // empty and shows the choose-reason toast.
                if (mReason != null && !mReason.equals("")) {
                    param.params.reason = mReason;
                    TiebaDeleteRequest deleteRequest = new TiebaDeleteRequest(new Response.Listener<ServerStatus>() {
                        @Override
                        public void onResponse(ServerStatus response) {
                            if (response.isSuccess()) {
                                //通知刷新页面
                                EventBusManager.NotifyTiebaList event = new EventBusManager.NotifyTiebaList();
                                //删除帖子时返回帖子tid,让其他页面可以刷新
                                event.tid = mTieba.getTid();
                                event.tag = mCtx.getResources().getString(R.string.deletetieba_tag);
                                EventBus.getDefault().post(event);

                                CommonUI.MissLoadingDialog();
                                CommonUI.toastMessage(TiebaDetailActivity.this, R.string.delete_success);

                                finish();
                            } else {
                                CommonUI.MissLoadingDialog();
                                CommonUI.toastMessage(TiebaDetailActivity.this, R.string.delete_fail);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            CommonUI.MissLoadingDialog();
                            CommonUI.toastVolleyError(TiebaDetailActivity.this, volleyError);
                        }
                    }, param);
                    mRequestQuee.add(deleteRequest);
                    CommonUI.LoadingDialog(TiebaDetailActivity.this);

                } else {
                    CommonUI.toastMessage(mCtx,R.string.choose_reason);
                }

            }
        });

        mDeleteWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mDeleteWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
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
        // Focusable and outside-touchable, so touches outside close the popup and onDismiss resets
        // the choice.
        mDeleteWindow.setOutsideTouchable(true);
        mDeleteWindow.setBackgroundDrawable(new BitmapDrawable());
    }


    // Handles removing a favourite. On code "0" it posts NotifyTiebaStore, sets mTieba's favid to
    // 0 and relabels the entry, so the next click stores the post again.
    class DealFavListener implements RequestHandler<ServerStatus> {

        Tieba mF;

        DealFavListener(Tieba favid) {
            this.mF = favid;
        }

        @Override
        public void onResponse(ServerStatus response) {
            CommonUI.MissLoadingDialog();
            if (response.getCode().equals("0")) {
                EventBusManager.NotifyTiebaStore notifyTiebaStore = new EventBusManager.NotifyTiebaStore();
                EventBus.getDefault().post(notifyTiebaStore);
                mTieba.setFavid(0);
                mFavorite.setText(R.string.store);
                CommonUI.toastMessage(TiebaDetailActivity.this, R.string.cancel_store_success);

            } else {
                // 删除失败
                CommonUI.toastMessage(TiebaDetailActivity.this, response.getMsg());

            }
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            CommonUI.MissLoadingDialog();
            CommonUI.toastMessage(TiebaDetailActivity.this, volleyError.getMessage());
        }
    }

    // Forwards activity results to UMShareAPI so share flows started from this screen can finish.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
    }

    // Voice refresh callback. The rebind is posted to the UI thread because it touches views, and
    // it is skipped while mTieba is null.
    class Refresh implements VoiceViewHolder.RefreshViewCallback{

        @Override
        public void onRefresh() {
            if(btn_voice!=null&&mRefresh!=null){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(mTieba!=null){
                            VoiceViewHolder.setActivityVoiceView(btn_voice,mRefresh,mTieba.getAudioUrl());
                        }
                    }
                });

            }
        }
    }

    // Handles the vote answer. On code "0" the join tip shows the voter count plus one, and the
    // button becomes already-voted and unclickable. NotifyFlesh is posted, and the adapter
    // matching isimage stops accepting votes, recomputes mTotalVotes from its data and redraws.
    class DealVoteListener implements RequestHandler<ServerStatus> {

        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.MissLoadingDialog();
            CommonUI.toastMessage(mCtx, error.getMessage());
        }

        @Override
        public void onResponse(ServerStatus response) {
            CommonUI.MissLoadingDialog();
            if (response != null) {
                if (response.getCode().equals("0")) {
                    CommonUI.toastMessage(mCtx, mCtx.getString(R.string.vote_success));
                    // Example: with 12 voters in the loaded poll, the tip now reads 13, while
                    // getVoters() itself is not updated.
                    mTvJoinTip.setText(mCtx.getString(R.string.vote_join_tip, mTieba.getPollInfo().getVoters() + 1));
                    mBtnTouPiao.setText(mCtx.getString(R.string.already_vote));
                    EventBusManager.NotifyFlesh event = new EventBusManager.NotifyFlesh();
                    EventBus.getDefault().post(event);
                    mBtnTouPiao.setBackgroundResource(R.drawable.bg_9_radius);
                    mBtnTouPiao.setClickable(false);
                    if (mTieba.getPollInfo().getIsimage() == 0) {
                        mVoteTextAdapter.isAllowVote = false;
                        mVoteTextAdapter.mTotalVotes = new PollInfo().totalVotes(mVoteTextAdapter.getmData());
                        mVoteTextAdapter.notifyDataSetChanged();
                    } else if (mTieba.getPollInfo().getIsimage() == 1) {
                        mVoteImgAdapter.isAllowVote = false;
                        mVoteImgAdapter.mTotalVotes = new PollInfo().totalVotes(mVoteImgAdapter.getmData());
                        mVoteImgAdapter.notifyDataSetChanged();
                    }
                } else {
                    CommonUI.toastMessage(mCtx, response.getMsg());
                }
            }
        }

    }


}
