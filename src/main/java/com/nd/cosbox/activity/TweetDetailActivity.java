/*
 * Shows one feed post in full, loaded either by a string id or by a numeric post id from the
 * launching intent, and lets the viewer like, collect, comment on, reply to, share, report or
 * delete it. onCreate reads the ids and queues a detail request. DealDetailRequest.onResponse
 * stores the result in tweetModel, then calls setView to fill the header, content, media and a
 * type-specific card, and then setCommentAndDianzanView to build a two-tab pager of comments and
 * likes. Later callbacks and EventBus events update tweetModel's counters, the isdianzan and
 * isstore flags and the tab titles in mOrderItems, whose positions are fixed at 0 for comments and
 * 1 for likes. EventBus delivery only happens between onStart and onStop.
 */
package com.nd.cosbox.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.adapter.TabPageIndicatorAdapter;
import com.nd.cosbox.adapter.dragDropAdapter.Item;
import com.nd.cosbox.business.PostDongtaiDeleteRequest;
import com.nd.cosbox.business.TweetRequest;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.ReplyRequest;
import com.nd.cosbox.business.graph.model.BetComment;
import com.nd.cosbox.business.graph.model.BetCommentList;
import com.nd.cosbox.business.graph.model.Duel;
import com.nd.cosbox.business.graph.model.TweetList;
import com.nd.cosbox.business.graph.model.TweetModel;
import com.nd.cosbox.business.model.ReportModel;
import com.nd.cosbox.business.model.ServerStatus;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.ShareDialogFragment;
import com.nd.cosbox.common.ShareUtil;
import com.nd.cosbox.database.table.HeroSkin_Table;
import com.nd.cosbox.database.table.Hero_Table;
import com.nd.cosbox.fragment.DongtaiCommentListFragment;
import com.nd.cosbox.fragment.DongtaiDianzanListFragment;
import com.nd.cosbox.model.HeroModel;
import com.nd.cosbox.model.HeroPositionModel;
import com.nd.cosbox.model.HeroSkinModel;
import com.nd.cosbox.router.Router;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.ImageGridUtils;
import com.nd.cosbox.utils.InputMethodUtils;
import com.nd.cosbox.utils.SensitivewordFilter;
import com.nd.cosbox.utils.SharedPreferencesUtils;
import com.nd.cosbox.utils.StringEscapeUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.TiebaUtils;
import com.nd.cosbox.utils.TimeUtil;
import com.nd.cosbox.viewholder.VoiceViewHolder;
import com.nd.cosbox.widget.CustomDialog;
import com.nd.cosbox.widget.NoScrollGridView;
import com.nd.cosbox.widget.PendantView;
import com.nd.cosbox.widget.ProTextView;
import com.nd.cosbox.widget.SpenEditText;
import com.nd.cosbox.widget.smiley.SmileyView;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.scrollablelayout.ScrollableHelper;
import com.scrollablelayout.ScrollableLayout;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * mCtx, mImageLoader, mDpOption, mRequestQuee and the title-bar button helpers used below are not
 * declared in this class, so they come from BaseNetActivity; every view registered with
 * setOnClickListener(this) is routed through the onClick override here.
 */
public class TweetDetailActivity extends BaseNetActivity {

    FrameLayout flTitle;
    FrameLayout mFlComment, mFlDianzan, mFlStore;
    View root;
    PopupWindow mPopupWindow;
    /**
     * Checkboxes inside the popup menu, looked up in initPopupWindow; mCBFavorite's label follows
     * isstore, and mCBDelete is made visible in setView only for the post's own author.
     */
    CheckBox mCBFavorite, mCBDelete, mCBReport, mCBTop;
    /**
     * mTvLike is looked up from the same like_num view as mTvLikeNum; its background shows the
     * pressed or normal like icon according to isdianzan.
     */
    TextView mTvLike, mTvStore;
    TextView mTVTop;
    private ImageView mIvTop;
    LinearLayout mLlComment;
    SpenEditText mCommentEdit;
    ShareDialogFragment shareDialog;
    /**
     * Null until the detail response arrives; handlers that can run earlier check it before use.
     */
    TweetModel tweetModel;

    TabPageIndicatorAdapter mFdapter;
    /**
     * Tab items for the pager: index 0 is the comment list, index 1 the like list. Event handlers
     * and callbacks rewrite titles by these fixed positions, so the insertion order in
     * setCommentAndDianzanView must not change.
     */
    ArrayList<Item> mOrderItems = new ArrayList<Item>();
    ImageButton mSmileIB;
    Button mSendBtn;
    TextView mTvCommentNum;
    TextView mTvTitle;
    TextView mTvLikeNum;
    TextView mTvLocation;
    ScrollableLayout mScrollParent;
    PagerSlidingTabStrip indicator;
    ViewPager pager;
    ProgressBar mPbVoice;
    ImageView mIvVoiceIcon;
    TextView mTvVoice;
    LinearLayout mLlVoice;
    SpenEditText mEtContent;
    TextView mTvTime;
    TextView mTvName;
    PendantView mIvIcon;
    ImageView mVIv;
    NoScrollGridView img_grid_view;
    ImageButton mBtnVideo;
    /**
     * Local copy of the collect state: set from the model in setView and flipped only after a
     * successful store response, so it picks the next request type.
     */
    private boolean isstore;
    /**
     * Local copy of the like state, seeded from getIs_praise and flipped only when the like
     * request reports status 0.
     */
    private boolean isdianzan;
    TextView mTvSrcLink;
    LinearLayout mLlLinkContainer;
    SmileyView mCommentSmileyView;
    LinearLayout mMedalLL;

    CircleImageView mCivTeamLogo;
    TextView mTvTeamName;
    TextView mTvLeftName;
    TextView mTvRightName;

    LinearLayout mLlCreateTeam, mLlBet;

    CircleImageView mCivLeftLogo;
    CircleImageView mCivRightLogo;

    LinearLayout mLlUpGrade;
    ImageView mIvUpGrade;

    /**
     * Post text used as share title and body; stays empty until setView copies the model's
     * content.
     */
    String mContent = "";
    /**
     * Text of the comment last prepared in doSendCommentRequest, after the reply prefix and word
     * filter are applied.
     */
    String commentContent;

    /**
     * Callback handed to VoiceViewHolder so it can redraw the voice row when playback state
     * changes.
     */
    Refresh mRefresh = new Refresh();

    //英雄
    RelativeLayout mRlBuyHero;
    ImageView mIvHeroLogo;
    TextView mTvHeroName;
    TextView mTvHeroGoodFor;

    //皮肤
    LinearLayout mLlHeroSkin;
    ImageView mIvHeroSkin;

    //降级
    LinearLayout mLlDeGrade;
    ImageView mIvDeGrade;

    //关注主播
    LinearLayout mLlFollowZhubo;
    ImageView mIvZhuboIcon;
    ImageView mIvZhuboSex;
    TextView mTvZhuboName;

    //发送贴吧
    LinearLayout mLlPostTieba;
    TextView mTvTiebaTip;
    TextView mTvTiebaTitle;

    //决斗
    LinearLayout mLlDuel;
    CircleImageView mCivDuelLeftLogo;
    TextView mTvDuelLeftName;
    CircleImageView mCivDuelRightLogo;
    TextView mTvDuelRightName;

    //战绩
    LinearLayout mLlZhanji;
    ImageView mIvZjHeroIcon;
    TextView mTvKillCount;
    TextView mTvDeathCount;
    TextView mTvHelpCount;
    LinearLayout mLlHonorIcon;

    /*传过来的ID 直接根据ID加载数据*/
    String mDongtaiId;
    /**
     * Intent extra key; onCreate reads it with getStringExtra, and startActivity(Context, String)
     * writes it.
     */
    public static String PARAM_ID = "id";

    /**
     * Intent extra key read with getIntExtra and a default of 0.
     */
    public static String PARAM_POSTID = "publishPostId";
    public static String PARAM_Model = "model";
    //加载动态传过来的PostId方式
    int mPostId = 0;

    /**
     * Created together in setCommentAndDianzanView; reset() is called on them after a comment or
     * like succeeds so the lists reload.
     */
    DongtaiCommentListFragment commentListFragment;
    DongtaiDianzanListFragment dianzanListFragment;

    /**
     * Opens the detail screen by string id; the request then uses
     * TweetRequest.getTweetDetail(String).
     */
    public static void startActivity(Context context, String id) {
        Intent intent = new Intent(context, TweetDetailActivity.class);
        intent.putExtra(PARAM_ID, id);
        context.startActivity(intent);
    }

    /**
     * Opens the detail screen by numeric post id; used only when no string id is present.
     */
    public static void startActivity(Context context, int postId) {
        Intent intent = new Intent(context, TweetDetailActivity.class);
        intent.putExtra(PARAM_POSTID, postId);
        context.startActivity(intent);
    }

    /**
     * Runs when a comment is deleted elsewhere: lowers the comment count and rewrites the first
     * tab title. Example: a total of 5 becomes 4 and the tab reads the comment label followed by
     * "：4". tweetModel is set in the same callback that builds the tabs, so a non-null model means
     * mOrderItems already holds index 0.
     */
    public void onEventMainThread(final EventBusManager.NotifyDongtaiCommentDelete event) {
        if (tweetModel != null) {
            tweetModel.setTotalComment(tweetModel.getTotalComment() - 1);
            mOrderItems.get(0).setName(getString(R.string.comment) + "：" + tweetModel.getTotalComment());
            indicator.notifyDataSetChanged();
        }
    }

    /**
     * A request to reply to a specific comment opens the input bar aimed at that comment.
     */
    public void onEventMainThread(final EventBusManager.NotifyDongtaiCommentReply event) {
        comment(event.model);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhandui_postdetail);
        if (getIntent() != null) {
            mPostId = getIntent().getIntExtra(PARAM_POSTID, 0);
            mDongtaiId = getIntent().getStringExtra(PARAM_ID);
        }
        mDpOption = CosApp.getDefaultImageOptions(R.drawable.default_icon);
        mCtx = this;
        // initView also builds the popup, so mCBFavorite and mCBDelete exist before setView writes
        // to them.
        initView();
        if (tweetModel != null) {
            setView();
        }
        // The detail is always fetched from the server; its callback fills the screen
        // asynchronously.
        getDongtaiDetail();
        shareDialog = new ShareDialogFragment();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is paired with the unregister in onStop, so comment delete and reply events
        // reach this screen only while it is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open smiley picker; the next one finishes the
        // activity directly.
        if (mCommentSmileyView.isShowing()) {
            mCommentSmileyView.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    /**
     * Binds every view field, wires click, touch, focus and text listeners, then builds the popup
     * menu and the system-message cards. It must run before setView, which writes to many of these
     * views.
     */
    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        mTvTitle.setText(getResources().getString(R.string.dtxq));
        // Seeds the last-tap time as a Long 0L; doScrollToTop unboxes this tag, so the tag must be
        // set before the first title click.
        mTvTitle.setTag(R.string.tag_click_time, 0L);

        mTvLocation = (TextView) findViewById(R.id.dongtai_tiebadetail_location);
        setRightButtonBackground(R.drawable.more_btn);
        setLeftButtonVisibility(View.VISIBLE);
        mIvTop = (ImageView) findViewById(R.id.iv_top);
        mIvIcon = (PendantView) findViewById(R.id.icon);
        mIvIcon.setOnClickListener(this);
        mVIv = (ImageView) findViewById(R.id.v);
        mMedalLL = (LinearLayout) findViewById(R.id.medals);

        mTvName = (TextView) findViewById(R.id.name);
        mTvTime = (TextView) findViewById(R.id.time);
        mEtContent = (SpenEditText) findViewById(R.id.content);
        flTitle = (FrameLayout) findViewById(R.id.dongtai_detail_titlebar);

        mSmileIB = (ImageButton) findViewById(R.id.smiley);

        mTvLikeNum = (TextView) findViewById(R.id.like_num);
        mTvCommentNum = (TextView) findViewById(R.id.comment_num);
        mFlComment = (FrameLayout) findViewById(R.id.btn_comment);
        mLlComment = (LinearLayout) findViewById(R.id.show_commend);

        mFlDianzan = (FrameLayout) findViewById(R.id.btn_like);
        mTvLike = (TextView) findViewById(R.id.like_num);

        mTvStore = (TextView) findViewById(R.id.store_num);
        mFlStore = (FrameLayout) findViewById(R.id.btn_store);
        mPbVoice = (ProgressBar) findViewById(R.id.voice_pb);
        mIvVoiceIcon = (ImageView) findViewById(R.id.voice_icon);
        mTvVoice = (TextView) findViewById(R.id.voice_tv);
        mLlVoice = (LinearLayout) findViewById(R.id.voice_layout);
        mTVTop = (TextView) findViewById(R.id.tv_top);
        img_grid_view = (NoScrollGridView) findViewById(R.id.img_grid_view);
        mBtnVideo = (ImageButton) findViewById(R.id.btn_video);
        mCommentEdit = (SpenEditText) findViewById(R.id.commend);
        mSendBtn = (Button) findViewById(R.id.send_btn);

        pager = (ViewPager) findViewById(R.id.pager);
        indicator = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        mCommentSmileyView = (SmileyView) findViewById(R.id.commentSmileyView);
        mScrollParent = (ScrollableLayout) findViewById(R.id.parent_scroll);

        findViewById(R.id.namell).setOnClickListener(this);
        // Any touch on the scroll area hides the comment bar and the keyboard; returning false
        // leaves the event to the layout so scrolling still works.
        mScrollParent.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mLlComment.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);//隐藏软键盘
                imm.hideSoftInputFromWindow(mCommentEdit.getWindowToken(), 0);
                return false;
            }
        });
        mLlLinkContainer = (LinearLayout) findViewById(R.id.ll_link_container);
        mTvSrcLink = (TextView) findViewById(R.id.tv_src_link);

        // Connects the smiley picker to the comment edit box so chosen smileys are written into
        // it.
        InputMethodUtils.initSmileyView(mCommentSmileyView, mCommentEdit);
        mCommentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus makes the bar INVISIBLE, keeping its space, while the other hiding
                // paths use GONE; gaining focus resets the smiley button, closes the picker and
                // raises the keyboard.
                if (!hasFocus) {
                    mLlComment.setVisibility(View.INVISIBLE);
                } else {
                    mSmileIB.setBackgroundResource(R.drawable.smiley_btn);
                    mCommentSmileyView.setVisibility(View.GONE);
                    InputMethodUtils.showSoftInputMethod(TweetDetailActivity.this, mCommentEdit);
                }
            }
        });

        // Only recolors the send button; the empty-text check happens again in
        // doSendCommentRequest.
        mCommentEdit.addTextChangedListener(new WatchCommentCanSend());

        mBtnVideo.setOnClickListener(this);
        mLlVoice.setOnClickListener(this);
        mTvTitle.setOnClickListener(this);
        mFlStore.setOnClickListener(this);
        mSmileIB.setOnClickListener(this);
        mLlComment.setOnClickListener(this);
        mCommentEdit.setOnClickListener(this);
        mFlDianzan.setOnClickListener(this);
        mFlComment.setOnClickListener(this);

        mSendBtn.setOnClickListener(this);
        initPopupWindow();

        initSysMsgView();
    }

    /**
     * Finds the views of each type-specific card. They are shown later through visible() by the
     * matching helper that setSysMsgView selects.
     */
    private void initSysMsgView() {

        mRlBuyHero = (RelativeLayout) findViewById(R.id.layout_bug_hero);
        mIvHeroLogo = (ImageView) findViewById(R.id.iv_hero_logo);
        mTvHeroName = (TextView) findViewById(R.id.tv_hero_name);
        mTvHeroGoodFor = (TextView) findViewById(R.id.tv_hero_goodfor);

        mLlHeroSkin = (LinearLayout) findViewById(R.id.layout_buy_heroskin);
        mIvHeroSkin = (ImageView) findViewById(R.id.iv_hero_skin);

        mLlUpGrade = (LinearLayout) findViewById(R.id.layout_upgrade_icon);
        mIvUpGrade = (ImageView) findViewById(R.id.iv_upgrade_logo);

        mLlDeGrade = (LinearLayout) findViewById(R.id.layout_degrade_icon);
        mIvDeGrade = (ImageView) findViewById(R.id.iv_degrade_logo);

        mLlCreateTeam = (LinearLayout) findViewById(R.id.layout_create_team);
        mCivTeamLogo = (CircleImageView) findViewById(R.id.iv_team_logo);
        mTvTeamName = (TextView) findViewById(R.id.tv_team_name);

        mLlFollowZhubo = (LinearLayout) findViewById(R.id.layout_follow_zhubo);
        mIvZhuboIcon = (ImageView) findViewById(R.id.iv_zhubo_icon);
        mIvZhuboSex = (ImageView) findViewById(R.id.iv_zhubo_sex);
        mTvZhuboName = (TextView) findViewById(R.id.tv_zhubo_name);

        mLlBet = (LinearLayout) findViewById(R.id.layout_join_bet);
        mCivLeftLogo = (CircleImageView) findViewById(R.id.iv_left_logo);
        mTvLeftName = (TextView) findViewById(R.id.tv_left_name);
        mCivRightLogo = (CircleImageView) findViewById(R.id.iv_right_logo);
        mTvRightName = (TextView) findViewById(R.id.tv_right_name);

        mLlDuel = (LinearLayout) findViewById(R.id.layout_join_duel);
        mCivDuelLeftLogo = (CircleImageView) findViewById(R.id.iv_duel_left_logo);
        mTvDuelLeftName = (TextView) findViewById(R.id.tv_duel_left_name);
        mCivDuelRightLogo = (CircleImageView) findViewById(R.id.iv_duel_right_logo);
        mTvDuelRightName = (TextView) findViewById(R.id.tv_duel_right_name);

        mLlPostTieba = (LinearLayout) findViewById(R.id.layout_post_tieba);
        mTvTiebaTip = (TextView) findViewById(R.id.tv_tieba_tip);
        mTvTiebaTitle = (TextView) findViewById(R.id.tv_tieba_title);

        mLlZhanji = (LinearLayout) findViewById(R.id.layout_zhanji);

        mIvZjHeroIcon = (ImageView) findViewById(R.id.iv_zhanji_heroicon);
        mTvKillCount = (TextView) findViewById(R.id.tv_killcount);
        mTvDeathCount = (TextView) findViewById(R.id.tv_deathcount);
        mTvHelpCount = (TextView) findViewById(R.id.tv_helpcount);
        mLlHonorIcon = (LinearLayout) findViewById(R.id.ll_honor_icon);
    }

    /**
     * Copies tweetModel into the header, content, link, media, counters and popup labels. It ends
     * with setSysMsgView, which may replace the content text set here with a type-specific
     * sentence.
     */
    void setView() {
        if (tweetModel != null) {

            // Overwrites any numeric id from the intent with the loaded post's publishPostId; the
            // type-8 delete sends this value.
            mPostId = tweetModel.getPublishPostId();
            // A string id supplied by the caller wins; otherwise the model's id is adopted for all
            // later requests.
            if (TextUtils.isEmpty(mDongtaiId)) {
                mDongtaiId = tweetModel.getId();
            }
            if (tweetModel != null && tweetModel.getFromUser() != null) {
                mTvName.setText(tweetModel.getFromUser().getName());
                mImageLoader.displayImage(tweetModel.getFromUser().getAvatar(), mIvIcon.getIvHead(), mDpOption);
                mIvIcon.showHonorHead(this, tweetModel.getFromUser().getAvatarBox(), tweetModel.getFromUser().getAvatarPendant());
            }
            isdianzan = tweetModel.getIs_praise();
            // The link row stays hidden unless both the link text and the URL are non-empty; the
            // click handler captures the URL as it is now.
            isShowLinkContent(mLlLinkContainer, tweetModel);
            mTvSrcLink.setText(tweetModel.getToText());
            mTvSrcLink.setOnClickListener(new ClikLink(tweetModel.getToUrl()));
            if (tweetModel.getIs_Top()) {
                mIvTop.setVisibility(View.VISIBLE);
            } else {
                mIvTop.setVisibility(View.GONE);
            }

            if (isdianzan) {
                mTvLike.setBackgroundResource(R.drawable.like_pressed);
            } else {
                mTvLike.setBackgroundResource(R.drawable.like);
            }

            // The collect state drives both the popup label and the store icon, and is copied into
            // isstore for the next toggle.
            if (tweetModel.getIs_collect()) {
                isstore = true;
                mCBFavorite.setText(R.string.cancel_store);
                mTvStore.setBackgroundResource(R.drawable.icon_stroe_cancel);
            } else {
                isstore = false;
                mCBFavorite.setText(R.string.store);
                mTvStore.setBackgroundResource(R.drawable.icon_store);
            }

            // Shown only when someone is logged in, the post has an author uid and it matches the
            // current user's uid. This code only ever turns the option on; its starting visibility
            // comes from the popup layout.
            if (tweetModel != null && CosApp.getmTiebaUser() != null && !StringUtils.isNullEmpty(tweetModel.getFromUid()) && tweetModel.getFromUid().equals(CosApp.getmTiebaUser().getUid())) {
                mCBDelete.setVisibility(View.VISIBLE);
            }

            mTvTime.setText(TimeUtil.format2HumanTime(tweetModel.getCreateTime()));
            // Smileys are resolved first at size 32, and URL spans are added on top of that
            // spannable. The link movement method makes those spans respond to taps.
            if (tweetModel.getContent().length() > 0) {
                SpannableString ss = TiebaUtils.resolveSmiley(mCtx, tweetModel.getContent(), 32);
                mEtContent.setText(CommonUtils.resolveUrl(mCtx, tweetModel.getContent().toString(), ss));
                mEtContent.setVisibility(View.VISIBLE);
                mEtContent.setMovementMethod(ProTextView.LocalLinkMovementMethod.getInstance());
            }

            if (!StringUtils.isNullEmpty(tweetModel.getAddress())) {
                mTvLocation.setText(tweetModel.getAddress());
                mTvLocation.setVisibility(View.VISIBLE);
            } else {
                mTvLocation.setVisibility(View.GONE);
            }
            // The image grid is filled only when the model carries at least one image.
            if (tweetModel.getImages() != null && tweetModel.getImages().size() != 0) {
                if (tweetModel.getImages().size() > 0) {
                    ImageGridUtils.setImgToGrid(img_grid_view, tweetModel.getImages(), mCtx);
                } else {
                    img_grid_view.setVisibility(View.GONE);
                }
            }

            // Builds the voice row for this post's voice data; mRefresh lets VoiceViewHolder
            // redraw it later.
            VoiceViewHolder.setActivityVoiceView(mLlVoice, mRefresh, tweetModel.getVoice());
            ShareUtil util = new ShareUtil(mCtx, "http://cos.qq.com", tweetModel.getContent(), null);
            util.configPlatforms();

            if (tweetModel != null && !StringUtils.isNullEmpty(tweetModel.getVideo())) {
                mBtnVideo.setVisibility(View.VISIBLE);
            } else {
                mBtnVideo.setVisibility(View.GONE);
            }

            // Stored for the share action in onClick.
            mContent = tweetModel.getContent();

            // Runs last so that a system-message type can replace the ordinary content text shown
            // above.
            setSysMsgView(tweetModel);

        }
    }

    /**
     * Chooses one card by the model's numeric type code, for example 201 goes to setBuyHero and
     * 104 to setPostTiebaView. Types not listed get no card and keep the ordinary content.
     */
    private void setSysMsgView(final TweetModel item) {
        if (item != null) {
            if (item.getType() == 201) {
                setBuyHero(item);
            } else if (item.getType() == 202) {
                setBuyHeroSkin(item);
            } else if (item.getType() == 203) {
                setUpGradeView(item);
            } else if (item.getType() == 204) {
                setDeGradeView(item);
            } else if (item.getType() == 205) {
                setMatchView(item);
            } else if (item.getType() == 7) {
                setCreateTeam(item);
            } else if (item.getType() == 5) {
                setFollowZhuboView(item);
            } else if (item.getType() == 2) {
                setJoinBetView(item);
            } else if (item.getType() == 3) {
                setDuelView(item);
            } else if (item.getType() == 104) {
                setPostTiebaView(item);
            }
        }
    }

    /**
     * Looks the hero up in the local Hero_Table by heroId and replaces the content with a purchase
     * sentence. When the hero is not found, the card is hidden and the sentence is filled with an
     * empty name.
     */
    private void setBuyHero(final TweetModel tweetModel) {
        Hero_Table table = new Hero_Table(mCtx);
        HeroModel heroModel = table.getHeroById(tweetModel.getHeroId());
        List<HeroPositionModel> mPositionList = table.getPosition(tweetModel.getHeroId());
        if (heroModel != null) {
            mEtContent.setText(mCtx.getString(R.string.buy_hero_content, "—" + heroModel.getName()));
            mEtContent.setVisibility(View.VISIBLE);
            mRlBuyHero.setVisibility(View.VISIBLE);
            mTvHeroName.setText(heroModel.getName());
            mImageLoader.displayImage(heroModel.getIcon(), mIvHeroLogo, mDpOption);
            String goodfor;
            // Attack type 2 lists both range labels, 0 only the jz label, and any other value only
            // the yc label.
            if (heroModel.getAttackType() == 2) {
                goodfor = mCtx.getString(R.string.jz) + " " + mCtx.getString(R.string.yc);
            } else if (heroModel.getAttackType() == 0) {
                goodfor = mCtx.getString(R.string.jz);
            } else {
                goodfor = mCtx.getString(R.string.yc);
            }
            // Position names are appended with spaces. Example: attack type 0 with positions A and
            // B gives the jz label + " A B", shown after the goodat label; with no positions, the
            // label is left as laid out.
            for (HeroPositionModel model : mPositionList) {
                goodfor = goodfor + " " + model.name;
            }
            if (!mPositionList.isEmpty()) {
                mTvHeroGoodFor.setText(mCtx.getString(R.string.goodat) + goodfor);
            }
            mRlBuyHero.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Passes the hero id as a string extra under "id".
                    Intent toDetailIntent = new Intent(mCtx, HeroDetailFragment.class);
                    toDetailIntent.putExtra("id", "" + tweetModel.getHeroId());
                    mCtx.startActivity(toDetailIntent);
                }
            });
        } else {
            mRlBuyHero.setVisibility(View.GONE);
            mEtContent.setText(getString(R.string.buy_hero_content, ""));
        }

    }

    /**
     * Looks the skin up by code in HeroSkin_Table. When it is found, the card is shown and the
     * content names both the skin and its hero, and the image URL is a fixed base path plus the
     * skin's icon name. When it is not found, the sentence gets two empty arguments and the card
     * stays as laid out.
     */
    private void setBuyHeroSkin(final TweetModel tweetModel) {
        HeroSkin_Table skin_table = new HeroSkin_Table(mCtx);
        HeroSkinModel heroSkinModel = skin_table.getSkinsByCode(tweetModel.getHeroSkinId());
        if (heroSkinModel != null) {
            visible(mLlHeroSkin);
            mEtContent.setText(getString(R.string.buy_heroskin_content, "—" + heroSkinModel.getName(), heroSkinModel.getHero_name()));
            mEtContent.setVisibility(View.VISIBLE);
            mImageLoader.displayImage("https://img.cdn.example/newscos/images/box/skin/" + heroSkinModel.getIcon(), mIvHeroSkin, mDpOption);
        } else {
            mEtContent.setText(mCtx.getString(R.string.buy_heroskin_content, "", ""));
        }
    }

    /**
     * The sentence combines the game mode name for matchType and the rank name for score; the icon
     * is chosen from the same score.
     */
    private void setUpGradeView(final TweetModel tweetModel) {
        visible(mLlUpGrade);
        mEtContent.setText(mCtx.getString(R.string.upgrade_content, Constants.getGameModeValue(mCtx, tweetModel.getMatchType())
                , Constants.getDuanWeiName(tweetModel.getScore())));
        mIvUpGrade.setImageResource(Constants.getduanweiIconValue(mCtx, tweetModel.getScore()));
    }

    /**
     * Mirrors setUpGradeView with the demotion string and views.
     */
    private void setDeGradeView(final TweetModel tweetModel) {
        visible(mLlDeGrade);
        mEtContent.setText(mCtx.getString(R.string.degrade_content, Constants.getGameModeValue(mCtx, tweetModel.getMatchType())
                , Constants.getDuanWeiName(tweetModel.getScore())));
        mIvDeGrade.setImageResource(Constants.getduanweiIconValue(mCtx, tweetModel.getScore()));
    }

    /**
     * Shows kill, death and assist counts, turned into text by concatenating them with an empty
     * string, plus honour icons built from the match honour value. The hero icon is loaded only
     * when heroId is found in the local table.
     */
    private void setMatchView(TweetModel tweetModel) {
        visible(mLlZhanji);
        ImageGridUtils.setImageviewZjPj(mCtx, CommonUtils.getPjIcon(tweetModel.getMatchHonourIcon()), mLlHonorIcon);
        mTvKillCount.setText("" + tweetModel.getKill());
        mTvDeathCount.setText("" + tweetModel.getDeth());
        mTvHelpCount.setText("" + tweetModel.getAssists());
        Hero_Table table = new Hero_Table(mCtx);
        HeroModel heroModel = table.getHeroById(tweetModel.getHeroId());
        if (heroModel != null) {
            mImageLoader.displayImage(heroModel.getIcon(), mIvZjHeroIcon, mDpOption);
        }

    }

    /**
     * The card appears only when the target user exists. Sex value 1 shows the male icon and any
     * other value the female one; a tap opens that user's profile.
     */
    private void setFollowZhuboView(final TweetModel tweetModel) {
        if (tweetModel.getToUser() != null) {
            visible(mLlFollowZhubo);
            if (tweetModel.getToUser().getIntSex() == 1) {
                mIvZhuboSex.setImageResource(R.drawable.male);
            } else {
                mIvZhuboSex.setImageResource(R.drawable.female);
            }
            mTvZhuboName.setText(tweetModel.getToUser().getName());
            mImageLoader.displayImage(tweetModel.getToUser().getAvatar(), mIvZhuboIcon, mDpOption);
            mLlFollowZhubo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OtherPersonActivity.startActivity(mCtx, "" + tweetModel.getToUser().getUid(), tweetModel.getToUser().getName());
                }
            });
        }
    }

    /**
     * A tap on a team whose status is 2 only shows a disbanded toast; any other status opens the
     * team detail screen.
     */
    private void setCreateTeam(final TweetModel tweetModel) {
        if (tweetModel.getTeam() != null) {
            visible(mLlCreateTeam);
            mImageLoader.displayImage(tweetModel.getTeam().getLogo(), mCivTeamLogo, CosApp.getDefaultImageOptions(R.drawable.default_icon));
            mTvTeamName.setText(tweetModel.getTeam().getName());
            mLlCreateTeam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tweetModel.getTeam().getStatus() == 2) {
                        CommonUI.toastMessage(mCtx, mCtx.getString(R.string.disband_zhandui));
                    } else
                        JunTuanDetailActivity.intentActivity(mCtx, tweetModel.getTeam());
                }
            });
        }
    }

    /**
     * A match takes precedence over a duel when the bet has both; both cases reuse the same left
     * and right views. A missing team on either side leaves that side's views untouched. Taps open
     * GuessDetailActivity with the bet id for a match, or DuelBetDetailActivity with the duel id
     * for a duel.
     */
    private void setJoinBetView(final TweetModel tweetModel) {
        if (tweetModel.getBet() != null) {
            if (tweetModel.getBet().getMatch() != null) {
                visible(mLlBet);
                if (tweetModel.getBet().getMatch().getLeftTeam() != null) {
                    mImageLoader.displayImage(tweetModel.getBet().getMatch().getLeftTeam().getLogo(), mCivLeftLogo, CosApp.getDefaultImageOptions(R.drawable.default_icon));
                    mTvLeftName.setText(tweetModel.getBet().getMatch().getLeftTeam().getName());
                }
                if (tweetModel.getBet().getMatch().getRightTeam() != null) {
                    mImageLoader.displayImage(tweetModel.getBet().getMatch().getRightTeam().getLogo(), mCivRightLogo, CosApp.getDefaultImageOptions(R.drawable.default_icon));
                    mTvRightName.setText(tweetModel.getBet().getMatch().getRightTeam().getName());
                }
                mLlBet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mCtx, GuessDetailActivity.class);
                        intent.putExtra(GuessDetailActivity.PARAM_ID, tweetModel.getBet().getId());
                        mCtx.startActivity(intent);
                    }
                });
            } else if (tweetModel.getBet().getDuel() != null) {
                visible(mLlBet);
                if (tweetModel.getBet().getDuel().getStartTeam() != null) {
                    mImageLoader.displayImage(tweetModel.getBet().getDuel().getStartTeam().getLogo(), mCivLeftLogo, CosApp.getDefaultImageOptions(R.drawable.default_icon));
                    mTvLeftName.setText(tweetModel.getBet().getDuel().getStartTeam().getName());
                }
                if (tweetModel.getBet().getDuel().getAcceptTeam() != null) {
                    mImageLoader.displayImage(tweetModel.getBet().getDuel().getAcceptTeam().getLogo(), mCivRightLogo, CosApp.getDefaultImageOptions(R.drawable.default_icon));
                    mTvRightName.setText(tweetModel.getBet().getDuel().getAcceptTeam().getName());
                }
                mLlBet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DuelBetDetailActivity.startActivity(mCtx, tweetModel.getBet().getDuel().getId());
                    }
                });
            }
        }
    }

    /**
     * Without an accepting team, the right side shows a placeholder name, and missing logos fall
     * back to the waiting icon.
     */
    private void setDuelView(final TweetModel tweetModel) {
        if (tweetModel.getDuel() != null) {
            visible(mLlDuel);
            if (tweetModel.getDuel().getStartTeam() != null) {
                mImageLoader.displayImage(tweetModel.getDuel().getStartTeam().getLogo(), mCivDuelLeftLogo, CosApp.getDefaultImageOptions(R.drawable.icon_duel_wait));
                mTvDuelLeftName.setText(tweetModel.getDuel().getStartTeam().getName());
            }
            if (tweetModel.getDuel().getAcceptTeam() != null) {
                mImageLoader.displayImage(tweetModel.getDuel().getAcceptTeam().getLogo(), mCivDuelRightLogo, CosApp.getDefaultImageOptions(R.drawable.icon_duel_wait));
                mTvDuelRightName.setText(tweetModel.getDuel().getAcceptTeam().getName());
            } else {
                mTvDuelRightName.setText(mCtx.getString(R.string.appoint_war_detail_no_name));
            }
            mLlDuel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Duel duel = tweetModel.getDuel();
                    // Routing: a non-zero top value always opens the bet detail. Otherwise status
                    // 1 together with a winner bet also opens it, and anything else opens the
                    // plain duel detail. Example: top 0, status 1, no winner bet leads to
                    // DuelDetailActivity.
                    if (tweetModel.getTop() != 0) {
                        DuelBetDetailActivity.startActivity(mCtx, tweetModel.getDuel().getId());
                    } else {
                        if (duel.getStatus() == 1 && duel.isWithWinnerBet()) {
                            DuelBetDetailActivity.startActivity(mCtx, tweetModel.getDuel().getId());
                        } else {
                            DuelDetailActivity.startActivity(mCtx, tweetModel.getDuel().getId());
                        }
                    }
                }
            });
        }
    }

    /**
     * The card is made visible first and then hidden again if the post title is empty, so only
     * titled posts show it. The tip line appears only for postType 1, and a tap opens
     * TiebaDetailActivity with postId under "id".
     */
    private void setPostTiebaView(final TweetModel tweetModel) {
        visible(mLlPostTieba);
        if (tweetModel.getPostType() == 1) {
            mTvTiebaTip.setVisibility(View.VISIBLE);
        } else {
            mTvTiebaTip.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(tweetModel.getPostTitle())) {
            gone(mLlPostTieba);
        } else {
            mTvTiebaTitle.setText(tweetModel.getPostTitle());
            mLlPostTieba.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mCtx, TiebaDetailActivity.class);
                    intent.putExtra("id", tweetModel.getPostId());
                    mCtx.startActivity(intent);
                }
            });
        }
    }


    /**
     * Builds the more-options popup from its own layout, full width and wrap height. Its
     * checkboxes and share item use this activity's onClick, and the look item is always hidden.
     */
    void initPopupWindow() {
        root = getLayoutInflater().inflate(R.layout.popup_tieba_detail, null);
        mPopupWindow = new PopupWindow(root, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        root.setFocusable(true);
        root.setFocusableInTouchMode(true);
        mCBFavorite = (CheckBox) root.findViewById(R.id.to_fav);
        mCBDelete = (CheckBox) root.findViewById(R.id.delete);
        mCBReport = (CheckBox) root.findViewById(R.id.to_report);
        mCBFavorite.setOnClickListener(this);
        mCBDelete.setOnClickListener(this);
        mCBReport.setOnClickListener(this);
        root.findViewById(R.id.to_share).setOnClickListener(this);
        root.findViewById(R.id.to_look).setVisibility(View.GONE);
        // On older platform versions a PopupWindow only closes on an outside touch or back press
        // when it has a background drawable; setFocusable(true) lets it take those key events.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
    }

    /**
     * Uses the string id when present and otherwise the numeric id, which is 0 if the intent
     * carried neither. The loading dialog shown here is dismissed by DealDetailRequest on both the
     * success and the error path.
     */
    private void getDongtaiDetail() {
        String param;
        if (!TextUtils.isEmpty(mDongtaiId)) {
            param = TweetRequest.getTweetDetail(mDongtaiId);
        } else {
            param = TweetRequest.getTweetDetail(mPostId);
        }
        CommonUI.LoadingDialog(mCtx);
        TweetRequest detailTweet = new TweetRequest(new DealDetailRequest(), param);
        mRequestQuee.add(detailTweet);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tells VoiceViewHolder that the screen is pausing.
        VoiceViewHolder.onPause();
    }

    //双击回到顶部
    void doScrollToTop(View view) {
        long mLastTime = (Long) view.getTag(R.string.tag_click_time);
        long mCurTime = System.currentTimeMillis();
        view.setTag(R.string.tag_click_time, mCurTime);
        if (mCurTime - mLastTime < 500) {
            EventBusManager.NotifyMoveToTop moveToTop = new EventBusManager.NotifyMoveToTop();
            EventBus.getDefault().post(moveToTop);
            mScrollParent.scrollTo(0, 0);
        }
    }

    /**
     * super.onClick runs first, then the view id picks the action; the title is matched by
     * reference at the end to start the double-tap check.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_like) {
            doSendLikeRequest();
        } else if (id == R.id.btn_comment) {
            comment(null);
        } else if (id == R.id.to_fav) {
            doSendStoreOrCancelRequest();
        } else if (id == R.id.send_btn) {
            doSendCommentRequest();
        } else if (id == R.id.btn_video) {
            toVideoPlayActivity();
        } else if (id == R.id.btnRight) {
            // The popup drops down below the title bar frame.
            if (mPopupWindow != null)
                mPopupWindow.showAsDropDown(flTitle);
        } else if (id == R.id.smiley) {
            doChangeEmojOrTextInputView();
        } else if (id == R.id.commend) {
            doHideEmojPickerView();
        } else if (id == R.id.icon || id == R.id.name || id == R.id.namell) {
            toOtherPersonActivity();
        } else if (id == R.id.ll_main) {
            doHideInputView();
        } else if (id == R.id.to_share) {
            // Shares the post text as both title and body.
            shareDialog.share(this, 0, mContent, mContent, "http://cos.qq.com", 4, null);
        } else if (id == R.id.to_report) {
            toReportActivity();
        } else if (id == R.id.delete) {
            doShowDeleteComfirmWindow();
        } else if (v == mTvTitle) {
            doScrollToTop(v);
        }
    }

    /**
     * A tap in the edit box restores the smiley icon and closes the picker so the keyboard can
     * take over.
     */
    void doHideEmojPickerView() {
        mSmileIB.setBackgroundResource(R.drawable.smiley_btn);
        if (mCommentSmileyView.isShowing()) {
            mCommentSmileyView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the comment bar and the keyboard.
     */
    void doHideInputView() {
        mLlComment.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) getSystemService(mCtx.INPUT_METHOD_SERVICE);//隐藏输入键盘
        imm.hideSoftInputFromWindow(mCommentEdit.getWindowToken(), 0);
    }

    /**
     * Opens the author's profile only when someone is logged in, the author is not the current
     * user and the author object is present.
     */
    void toOtherPersonActivity() {
        if (CosApp.getmTiebaUser() != null) {
            if (tweetModel != null && !tweetModel.getFromUid().equals(CosApp.getmTiebaUser().getUid())) {
                if (tweetModel.getFromUser() != null) {
                    OtherPersonActivity.startActivity(mCtx, tweetModel.getFromUid(), tweetModel.getFromUser().getName());
                }
            }
        }
    }

    /**
     * Toggles between picker and keyboard: when the picker is GONE, it is shown with the keyboard
     * icon and the keyboard is collapsed; otherwise the picker closes and the keyboard opens.
     */
    void doChangeEmojOrTextInputView() {
        if (mCommentSmileyView.getVisibility() == View.GONE) {
            mSmileIB.setBackgroundResource(R.drawable.keybord_btn);
            InputMethodUtils.collapseSoftInputMethod(this, mCommentEdit.getWindowToken());
            mCommentSmileyView.setVisibility(View.VISIBLE);
        } else {
            mSmileIB.setBackgroundResource(R.drawable.smiley_btn);
            mCommentSmileyView.setVisibility(View.GONE);
            InputMethodUtils.showSoftInputMethod(this, mCommentEdit);
        }
    }

    /**
     * Asks for confirmation before deleting. On confirm, both the dialog and the popup close and a
     * loading dialog appears. Type 8 first sends PostDongtaiDeleteRequest with the session id and
     * mPostId, and its listener then calls delTweet; every other type calls delTweet directly. The
     * loading dialog is dismissed in the delete callbacks.
     */
    void doShowDeleteComfirmWindow() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setPositiveButton(getString(R.string.confirm), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (mPopupWindow != null)
                    mPopupWindow.dismiss();
                if (tweetModel != null) {
                    CommonUI.LoadingDialog(mCtx);
                    if (tweetModel.getType() == 8) {
                        DealDongtaiDeleteListener dealCommentRequest = new DealDongtaiDeleteListener();
                        PostDongtaiDeleteRequest.PostParam param = new PostDongtaiDeleteRequest.PostParam();
                        param.params.sid = CosApp.getmTiebaUser().getSid();
                        param.params.id = mPostId;
                        PostDongtaiDeleteRequest commentRequest = new PostDongtaiDeleteRequest(dealCommentRequest, param);
                        mRequestQuee.add(commentRequest);
                    } else {
                        delTweet();
                    }
                }
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mPopupWindow.dismiss();
            }
        });
        builder.setMessage(getString(R.string.confirm_to_delete));
        builder.create().show();
    }

    /**
     * Builds a ReportModel from the author and the post. The reported content is chosen by
     * priority: text first, else the image list, else a video placeholder string, else a voice
     * placeholder string. The reference id is publishPostId turned into a string.
     */
    void toReportActivity() {
        if (tweetModel != null) {
            Intent intent = new Intent(this, ReportActivity.class);
            ReportModel model = new ReportModel();
            if (tweetModel.getFromUser() != null) {
                model.setUname(tweetModel.getFromUser().getName());
                model.setIcon(tweetModel.getFromUser().getAvatar());
            }
            model.setRefid(tweetModel.getPublishPostId() + "");
            if (!StringUtils.isNullEmpty(tweetModel.getContent())) {
                model.setContent(tweetModel.getContent());
            } else if (tweetModel.getImages() != null && tweetModel.getImages().size() > 0) {
                model.setImages(tweetModel.getImages());
            } else if (!StringUtils.isNullEmpty(tweetModel.getVideo())) {
                model.setContent(getString(R.string.shiping));
            } else if (!StringUtils.isNullEmpty(tweetModel.getVoice())) {
                model.setContent(getString(R.string.yuyin));
            }
            model.setReftype(ReportActivity.TYPE_DONGTAI_THEME);
            model.setTime(tweetModel.getCreateTime());
            intent.putExtra(ReportActivity.PARAM_MODEL, model);
            startActivity(intent);
            mPopupWindow.dismiss();
        }
    }

    /**
     * The URL and the "isNet" flag are passed as string extras; the flag is the text "true", not a
     * boolean.
     */
    void toVideoPlayActivity() {
        if (tweetModel != null) {
            Intent intent = new Intent(getBaseContext(), VideoPlayActivity.class);
            intent.putExtra("uri", tweetModel.getVideo());
            intent.putExtra("isNet", "true");
            startActivity(intent);
        }
    }

    /**
     * Trims the input and rejects empty text with a toast. When replying to a comment with a user,
     * the text becomes the reply label + name + " : " + text. Sensitive words are then replaced
     * with "*", and the text is escaped before the request is built. isReplyOther picks between a
     * reply to that comment and a plain comment on the post.
     */
    void doSendCommentRequest() {
        commentContent = mCommentEdit.getText().toString().trim();

        if (commentContent == null || commentContent.equals("")) {
            CommonUI.toastMessage(mCtx, R.string.input_no_null);
        } else {
            if (mCommentModel != null && mCommentModel.getUser() != null) {
                commentContent = getString(R.string.reply) + mCommentModel.getUser().getName() + " : " + commentContent;
            }
            commentContent = SensitivewordFilter.getInstance().replaceSensitiveWord(commentContent, 1, "*");
            CommonUI.LoadingDialog(mCtx);
            String params;
            if (isReplyOther) {
                params = ReplyRequest.replyOtherTweetId(replyToUid, replyToId, mDongtaiId, StringEscapeUtils.escapeString(commentContent));
            } else {
                params = ReplyRequest.replyTweetId(mDongtaiId, StringEscapeUtils.escapeString(commentContent));
            }

            ReplyRequest replyTweet = new ReplyRequest(new DealCommentListener(), params);
            mRequestQuee.add(replyTweet);
        }
    }


    /**
     * Closes the popup and sends the opposite of the current collect state. The store button is
     * set unclickable when the request is queued.
     */
    void doSendStoreOrCancelRequest() {
        mPopupWindow.dismiss();
        //1收藏，2取消收藏
        int type;
        if (isstore) {
            type = 2;
        } else {
            type = 1;
        }
        TweetRequest collect = new TweetRequest(new DealStoreListener(), TweetRequest.dealCollect(mDongtaiId, type));
        mRequestQuee.add(collect);
        CommonUI.LoadingDialog(mCtx);
        mFlStore.setClickable(false);
    }

    /**
     * Reply target set by comment(): the comment id, whether this is a reply at all, and the
     * numeric uid of the comment's author.
     */
    private String replyToId = null;
    private boolean isReplyOther = false;
    private long replyToUid;

    /**
     * Does nothing unless someone is logged in. The like button stays unclickable until
     * DealAddLike re-enables it on either outcome, which blocks double sends. The type comes from
     * isdianzan, so a liked post sends the cancel type.
     */
    void doSendLikeRequest() {
        if (CosApp.getmTiebaUser() != null) {
            mFlDianzan.setClickable(false);
            //1点赞，2取消赞
            int type;
            if (isdianzan) {
                type = 2;
            } else {
                type = 1;
            }
            ReplyRequest addLike = new ReplyRequest(new DealAddLike(), ReplyRequest.tweetAddLike(mDongtaiId, 2, type));
            mRequestQuee.add(addLike);
        }
    }

    /**
     * The comment being replied to; null means a plain comment on the post.
     */
    BetComment mCommentModel;

    /**
     * Sets up a plain comment or a reply, then shows the bar, focuses the edit box and asks for
     * the keyboard. A reply needs a user on the model and a numeric uid string, since the uid goes
     * through Long.parseLong.
     */
    void comment(BetComment model) {
        mCommentModel = model;
        if (model != null && model.getUser() != null) {
            isReplyOther = true;
            mCommentEdit.setHint(getString(R.string.reply) + model.getUser().getName());
            replyToUid = Long.parseLong(model.getUid());
            replyToId = model.getId();
        } else {
            isReplyOther = false;
            mCommentEdit.setHint(R.string.commed_hint);
        }

        mLlComment.setVisibility(View.VISIBLE);

        mCommentEdit.setFocusableInTouchMode(true);
        mCommentEdit.requestFocus();

        findViewById(R.id.smiley).setBackgroundResource(R.drawable.biaoqing_btn);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);//显示软键盘
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * The container is hidden when either the link text or the URL is null or empty.
     */
    void isShowLinkContent(LinearLayout container, TweetModel model) {
        if (StringUtils.isNullEmpty(model.getToText()) || StringUtils.isNullEmpty(model.getToUrl())) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates the comment and like list fragments, both given the author uid and the model, adds
     * them to mOrderItems in fixed order with their counts in the titles, and attaches the adapter
     * and tab strip. It is called from the detail response with the model just stored. The
     * ScrollableLayout is told which fragment's list to scroll; the cast requires both fragments
     * to implement ScrollableContainer.
     */
    void setCommentAndDianzanView(TweetModel model) {
        if (model != null) {
            commentListFragment = new DongtaiCommentListFragment();
            dianzanListFragment = new DongtaiDianzanListFragment();
            commentListFragment.setUid(model.getFromUid());
            dianzanListFragment.setUid(model.getFromUid());
            commentListFragment.setmDongtai(model);
            dianzanListFragment.setmDongtai(model);
            mOrderItems.add(new Item(0, mCtx.getString(R.string.comment) + "：" + tweetModel.getTotalComment(), commentListFragment));
            mOrderItems.add(new Item(0, mCtx.getString(R.string.dz) + "：" + tweetModel.getLikes(), dianzanListFragment));

            mFdapter = new TabPageIndicatorAdapter(getSupportFragmentManager(), mOrderItems);
            pager.setAdapter(mFdapter);
            indicator.setViewPager(pager);
            indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int i) {
                    // On a page switch, the nested-scroll target moves to the new tab's fragment,
                    // and the keyboard, comment bar and picker are closed.
                    mScrollParent.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) mOrderItems.get(i).getFragment());
                    InputMethodManager imm = (InputMethodManager) getSystemService(mCtx.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mCommentEdit.getWindowToken(), 0);
                    mLlComment.setVisibility(View.GONE);
                    mCommentSmileyView.setVisibility(View.GONE);
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
            mScrollParent.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) mOrderItems.get(0).getFragment());
        }
    }

    //获取动态详情回调
    class DealDetailRequest implements RequestHandler<TweetList> {
        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.MissLoadingDialog();
            CommonUI.toastMessage(mCtx, error.getMessage());
            finish();
        }

        @Override
        public void onResponse(TweetList response) {
            CommonUI.MissLoadingDialog();
            if (response != null && response.tweet != null) {
                tweetModel = response.tweet;
                setView();
                setCommentAndDianzanView(tweetModel);
            } else {
                CommonUI.toastMessage(mCtx, R.string.tweet_dis);
                finish();
            }
        }
    }

    // 发送评论回调
    class DealCommentListener implements RequestHandler<BetCommentList> {
        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.MissLoadingDialog();
            CommonUI.toastMessage(mCtx, error.getMessage() + getString(R.string.confirm_is_other_login));
        }

        @Override
        public void onResponse(BetCommentList response) {
            CommonUI.MissLoadingDialog();
            mLlComment.setVisibility(View.GONE);
            mCommentSmileyView.setVisibility(View.GONE);
            mSendBtn.setClickable(true);
            CommonUI.toastMessage(mCtx, R.string.post_success);
            InputMethodUtils.collapseSoftInputMethod(mCtx, mCommentEdit.getWindowToken());
            mCommentEdit.setText("");
            tweetModel.setTotalComment(tweetModel.getTotalComment() + 1);
            mOrderItems.get(0).setName(getString(R.string.comment) + "：" + tweetModel.getTotalComment());
            commentListFragment.reset();
            indicator.notifyDataSetChanged();
            EventBusManager.NotifyFleshMeBody event = new EventBusManager.NotifyFleshMeBody();
            event.Uid = String.valueOf(tweetModel.getFromUid());
            EventBus.getDefault().post(event);
            EventBusManager.NotifyDongTaiStore dongtaiStore = new EventBusManager.NotifyDongTaiStore();
            EventBus.getDefault().post(dongtaiStore);
        }
    }

    // 发送点赞回调
    private class DealAddLike implements RequestHandler<BetCommentList> {
        @Override
        public void onErrorResponse(VolleyError error) {
            mFlDianzan.setClickable(true);
            CommonUI.toastMessage(mCtx, error.getMessage() + getString(R.string.confirm_is_other_login));
        }

        @Override
        public void onResponse(BetCommentList response) {
            mFlDianzan.setClickable(true);
            if (response.getAddLikes() != null) {
                if (response.getAddLikes().getStatus() == 0) {
                    CommonUI.toastMessage(mCtx, response.getAddLikes().getMsg());
                    EventBusManager.NotifyFleshMeBody event = new EventBusManager.NotifyFleshMeBody();
                    event.Uid = String.valueOf(tweetModel.getFromUid());
                    EventBus.getDefault().post(event);
                    if (isdianzan) {
                        isdianzan = false;
                        SharedPreferencesUtils.removeKey(mCtx, "Cos_config", tweetModel.getId());
                        mTvLike.setBackgroundResource(R.drawable.like);
                        tweetModel.setLikes(tweetModel.getLikes() - 1);
                        mOrderItems.get(1).setName(getString(R.string.dz) + "：" + tweetModel.getLikes());
                    } else {
                        isdianzan = true;
                        if (CosApp.getmTiebaUser() != null) {
                            CommonUtils.setReplyBetAddLike(mCtx, tweetModel.getId(), CosApp.getmTiebaUser().getUid());
                        }
                        mTvLike.setBackgroundResource(R.drawable.like_pressed);
                        tweetModel.setLikes(tweetModel.getLikes() + 1);
                        mOrderItems.get(1).setName(getString(R.string.dz) + "：" + tweetModel.getLikes());
                    }
                    EventBusManager.NotifyDongTaiStore dongtaiStore = new EventBusManager.NotifyDongTaiStore();
                    EventBus.getDefault().post(dongtaiStore);
                    dianzanListFragment.reset();
                    indicator.notifyDataSetChanged();
                } else {
                    CommonUI.toastMessage(mCtx, response.getAddLikes().getMsg());
                }
            }
        }
    }

    // 收藏回调
    class DealStoreListener implements RequestHandler<TweetList> {
        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.MissLoadingDialog();
            CommonUI.toastMessage(mCtx, error.getMessage() + getString(R.string.confirm_is_other_login));
        }

        @Override
        public void onResponse(TweetList response) {
            CommonUI.MissLoadingDialog();
            if (response.collect != null) {
                CommonUI.toastMessage(mCtx, response.collect.getMsg());
                if (response.collect.getStatus() == 0) {
                    if (isstore) {
                        EventBusManager.NotifyDongTaiStore dongtaiStore = new EventBusManager.NotifyDongTaiStore();
                        EventBus.getDefault().post(dongtaiStore);
                        mCBFavorite.setText(R.string.store);
                        isstore = false;
                    } else {
                        EventBusManager.NotifyDongTaiStore dongtaiStore = new EventBusManager.NotifyDongTaiStore();
                        EventBus.getDefault().post(dongtaiStore);
                        isstore = true;
                        mCBFavorite.setText(R.string.cancel_store);
                    }
                }
            }
        }
    }

    //动态列表删除
    class DealDongtaiDeleteListener implements RequestHandler<ServerStatus> {
        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.MissLoadingDialog();
            CommonUI.toastVolleyError(mCtx, error);
        }

        @Override
        public void onResponse(ServerStatus response) {
            delTweet();
        }
    }

    //贴吧动态删除
    private void delTweet() {
        TweetRequest delTweet = new TweetRequest(new DealDelTweet(), TweetRequest.delTweet(mDongtaiId));
        CosApp.getInstance();
        CosApp.requestQueue.add(delTweet);
    }

    /**
     * Status 0 completes the deletion; any other status shows the server message. A missing
     * delTweet result only dismisses the loading dialog.
     */
    private class DealDelTweet implements RequestHandler<TweetList> {

        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.MissLoadingDialog();
            CommonUI.toastVolleyError(mCtx, error);
        }

        @Override
        public void onResponse(TweetList response) {
            CommonUI.MissLoadingDialog();
            if (response.delTweet != null && response.delTweet.getStatus() == 0) {
                delTieziSuccess();
            } else if (response.delTweet != null) {
                CommonUI.toastMessage(mCtx, response.delTweet.getMsg());
            }
        }
    }

    /**
     * Posts a refresh event carrying the author uid so the profile can update, then closes the
     * detail screen.
     */
    private void delTieziSuccess() {
        EventBusManager.NotifyFleshMeBody event = new EventBusManager.NotifyFleshMeBody();
        event.Uid = tweetModel.getFromUid();
        EventBus.getDefault().post(event);
        CommonUI.toastMessage(mCtx, R.string.delete_success);

        mCtx.finish();
    }

    /**
     * runOnUiThread keeps the view update on the main thread whichever thread VoiceViewHolder
     * calls back on; nothing happens if the voice row or the callback is null.
     */
    class Refresh implements VoiceViewHolder.RefreshViewCallback {
        @Override
        public void onRefresh() {
            if (mLlVoice != null && mRefresh != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        VoiceViewHolder.setVoiceView(mLlVoice, mRefresh);
                    }
                });
            }
        }
    }

    class WatchCommentCanSend implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Text length here is taken before trimming, so spaces alone color the button as
            // sendable, while doSendCommentRequest still rejects them.
            if (mCommentEdit.getText().toString().length() > 0) {
                mSendBtn.setTextColor(getResources().getColor(R.color.tieba_commend_bottombg));
            } else {
                mSendBtn.setTextColor(getResources().getColor(R.color.tieba_commend_grey));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Click handler that opens the URL captured at construction through Router, using this
     * activity as context.
     */
    class ClikLink implements View.OnClickListener {
        private String mLinkUrl;

        public ClikLink(String url) {
            mLinkUrl = url;
        }

        @Override
        public void onClick(View v) {
            Router.sharedRouter().open(mLinkUrl, null, mCtx);
        }
    }
}
