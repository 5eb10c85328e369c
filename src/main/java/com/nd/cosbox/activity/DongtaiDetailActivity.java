/*
 * Shows one post in detail: its author, medals, text, images, voice, video, location and source
 * link, with a pager of comment and like tabs below, a bottom comment bar with an emoji panel, and
 * a popup menu for store, delete, top, share and report. Data arrives in two steps. A serialized
 * model from the intent is drawn at once if present, then a detail request by id redraws the page
 * and builds the two tabs. Each user action queues a request on mRequestQuee with an inner
 * RequestHandler class, which updates the model's counters, the isdianzan/isstore flags and the
 * tab titles, and posts EventBus notices so other screens can refresh. The activity is registered
 * with EventBus only between onStart and onStop.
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
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.adapter.TabPageIndicatorAdapter;
import com.nd.cosbox.adapter.dragDropAdapter.Item;
import com.nd.cosbox.business.GetDongtaiDetailRequest;
import com.nd.cosbox.business.PostDongtaiCommentRequest;
import com.nd.cosbox.business.PostDongtaiDeleteRequest;
import com.nd.cosbox.business.PostDongtaiDianzanRequest;
import com.nd.cosbox.business.PostDongtaiStoreRequest;
import com.nd.cosbox.business.PostDongtaiTopRequest;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.BetComment;
import com.nd.cosbox.business.graph.model.TweetModel;
import com.nd.cosbox.business.model.DongtaiModel;
import com.nd.cosbox.business.model.PostDongtaiCommentModeal;
import com.nd.cosbox.business.model.ReportModel;
import com.nd.cosbox.business.model.ServerStatus;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.ShareDialogFragment;
import com.nd.cosbox.common.ShareUtil;
import com.nd.cosbox.fragment.DongtaiCommentListFragment;
import com.nd.cosbox.fragment.DongtaiDianzanListFragment;
import com.nd.cosbox.router.Router;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.ImageGridUtils;
import com.nd.cosbox.utils.InputMethodUtils;
import com.nd.cosbox.utils.SensitivewordFilter;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.TiebaUtils;
import com.nd.cosbox.utils.TimeUtil;
import com.nd.cosbox.viewholder.VoiceViewHolder;
import com.nd.cosbox.widget.CustomDialog;
import com.nd.cosbox.widget.NoScrollGridView;
import com.nd.cosbox.widget.PendantView;
import com.nd.cosbox.widget.SpenEditText;
import com.nd.cosbox.widget.smiley.SmileyView;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.scrollablelayout.ScrollableHelper;
import com.scrollablelayout.ScrollableLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class DongtaiDetailActivity extends BaseNetActivity {
    /**
     * Intent extra key for the post's integer id; when it is absent, the id reads as 0 and
     * getDongtaiDetail sends nothing.
     */
    public static String PARAM_ID = "id";
    /**
     * Intent extra key for a serialized DongtaiModel, which lets the page render before the detail
     * reply arrives.
     */
    public static String PARAM_Model = "model";
    ViewPager pager;
    TabPageIndicatorAdapter mFdapter;
    PagerSlidingTabStrip indicator;
    DongtaiCommentListFragment commentListFragment;
    DongtaiDianzanListFragment dianzanListFragment;
    /**
     * Tab items backing the pager: index 0 is the comment tab and index 1 the like tab once
     * setCommentAndDianzanView has run, and both titles are rewritten in place as the counts
     * change. The list is empty until the detail reply succeeds.
     */
    ArrayList<Item> mOrderItems = new ArrayList<Item>();

    /**
     * Post id taken from the intent; it is sent as the id, repid or pid field in every request
     * this screen makes.
     */
    int mDongtaiId;
    /**
     * Current post model, replaced wholesale by the detail reply; the handlers mutate its counters
     * and top flag locally instead of reloading.
     */
    DongtaiModel dongtai;


    TextView mTvName, mTvTitle, mTvTime, mTvLocation;
    SpenEditText mEtContent;
    ImageView mIvIcon, mVIv,mIvVoiceIcon;
    FrameLayout flTitle, mFlDianzan, mFlComment, mFlStore;
    TextView mTvLikeNum, mTvCommentNum, mTvStore, mTvVoice, mTvLike,mTvSrcLink;
    CheckBox mCBReport, mCBFavorite, mCBDelete, mCBTop;
    TextView mTVTop;

    LinearLayout mLlComment, mLlVoice,mLlLinkContainer;
    SpenEditText mCommentEdit;
    View root;
    Button mSendBtn;
    PopupWindow mPopupWindow;
    ImageButton mSmileIB, mBtnVideo;
    SmileyView mCommentSmileyView;
    ProgressBar mPbVoice;
    NoScrollGridView img_grid_view;
    ShareDialogFragment shareDialog;
    ScrollableLayout mScrollParent;
    LinearLayout mMedalLL;
    
    /**
     * Callback handed to VoiceViewHolder so the voice row can be redrawn when playback state
     * changes.
     */
    Refresh mRefresh = new Refresh();

    /**
     * Whether the current user has liked and stored the post. Both are boxed and stay null until
     * setView copies them from the model, so the like and store actions rely on setView having run
     * first. The response handlers flip them.
     */
    volatile Boolean isdianzan, isstore;

    /**
     * Parent comment id sent with a new comment: 0 for a top-level comment, otherwise the id of
     * the comment being replied to, as set by comment().
     */
    int pid = 0;
    /**
     * commentContent holds the last text built for sending. mContent is the post text used by the
     * share action; it is empty until setView runs.
     */
    String commentContent,mContent="";

    /**
     * Comment being replied to, or null for a plain comment; doSendCommentRequest reads it to add
     * a reply prefix.
     */
    BetComment mCommentModel;
    
    /**
     * EventBus calls this on the main thread when a comment is deleted. It lowers the local count
     * and renames tab 0 without reloading, so a count of 5 becomes 4. It assumes the tab list has
     * been built, because mOrderItems.get(0) is read directly.
     */
    public void onEventMainThread(EventBusManager.NotifyDongtaiCommentDelete event) {
    	if(dongtai!=null){
    		dongtai.setComment_num(dongtai.getComment_num()-1);
            mOrderItems.get(0).setName(getString(R.string.comment) + "：" + dongtai.getComment_num());
            indicator.notifyDataSetChanged();	
    	}
    }

    /**
     * A reply request from elsewhere opens the comment bar in reply mode aimed at the event's
     * comment.
     */
    public void onEventMainThread(EventBusManager.NotifyDongtaiCommentReply event) {
    	comment(event.model);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhandui_postdetail);

        // Both extras are optional. A zero id skips the network fetch, and a null model skips the
        // first draw.
        mDongtaiId = getIntent().getIntExtra(PARAM_ID, 0);
        dongtai = (DongtaiModel) getIntent().getSerializableExtra(PARAM_Model);
        // Placeholder options used when loading the avatar, and passed on for the medal images.
        mDpOption = CosApp.getDefaultImageOptions(R.drawable.default_icon);
        mCtx = this;

        // initView must run before setView, because setView writes into views found here,
        // including the popup checkboxes created by initPopupWindow.
        initView();
        if (dongtai != null) {
            setView();
        }
        // The fetch runs even when the intent carried a model, so the page is redrawn with fresh
        // server data and the tabs get built.
        getDongtaiDetail();
        shareDialog = new ShareDialogFragment();
    }

    /**
     * Shows the top/untop entry only when the server allows it (show_top_btn == 1) and the
     * logged-in uid matches the post author's uid as a string. The label and the top badge mTVTop
     * then follow is_top: 1 shows the cancel label and the badge, anything else shows the top
     * label and hides the badge. When the entry is hidden, the badge is left as it was.
     */
    void setTopBtnVisibilty(DongtaiModel dongtai) {
        if (dongtai != null && dongtai.getShow_top_btn() == 1 && CosApp.getmTiebaUser() != null
                && CosApp.getmTiebaUser().getUid() != null  && CosApp.getmTiebaUser().getUid().equals(String.valueOf(dongtai.getUid()))) {
            mCBTop.setVisibility(View.VISIBLE);
            if (dongtai.getIs_top() == 1){
            	mCBTop.setText(getString(R.string.cancel_top));
            	mTVTop.setVisibility(View.VISIBLE);
            }else{
            	mTVTop.setVisibility(View.GONE);
                mCBTop.setText(getString(R.string.top));
            }
        } else {
            mCBTop.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means comment delete/reply events are
        // received only while the screen is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open emoji panel and only finishes the activity when no panel is
        // showing.
        if (mCommentSmileyView.isShowing()) {
            mCommentSmileyView.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        mTvTitle.setText(getResources().getString(R.string.dtxq));
        // Seeds the last-click time with 0L, because doScrollToTop casts the tag to Long on the
        // very first tap.
        mTvTitle.setTag(R.string.tag_click_time, 0L);
        mTvLocation=(TextView)findViewById(R.id.dongtai_tiebadetail_location);
        
        setRightButtonBackground(R.drawable.more_btn);
        setLeftButtonVisibility(View.VISIBLE);
        // The clickable avatar is the head ImageView inside the PendantView, not the PendantView
        // itself.
        mIvIcon = ((PendantView) findViewById(R.id.icon)).getIvHead();
        
        mIvIcon.setOnClickListener(this);
        mVIv=(ImageView)findViewById(R.id.v);
        mMedalLL=(LinearLayout)findViewById(R.id.medals);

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
        
        mTVTop=(TextView)findViewById(R.id.tv_top);
        img_grid_view = (NoScrollGridView) findViewById(R.id.img_grid_view);

        mBtnVideo = (ImageButton) findViewById(R.id.btn_video);
        mCommentEdit = (SpenEditText) findViewById(R.id.commend);
        mSendBtn = (Button) findViewById(R.id.send_btn);

        pager = (ViewPager) findViewById(R.id.pager);
        indicator = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        mCommentSmileyView = (SmileyView) findViewById(R.id.commentSmileyView);

        mScrollParent = (ScrollableLayout) findViewById(R.id.parent_scroll);
        findViewById(R.id.namell).setOnClickListener(this);
        // Any touch on the scrolling area hides the comment bar and the keyboard. Returning false
        // leaves the touch unconsumed so scrolling still works.
        mScrollParent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mLlComment.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mCommentEdit.getWindowToken(), 0);
                return false;
            }
        });
        
        mLlLinkContainer=(LinearLayout)findViewById(R.id.ll_link_container);
        mTvSrcLink=(TextView)findViewById(R.id.tv_src_link);

        // Wires the emoji panel to insert into the comment field.
        InputMethodUtils.initSmileyView(mCommentSmileyView, mCommentEdit);
        // When focus is lost, the bar becomes INVISIBLE and keeps its space, while other paths use
        // GONE. When focus is gained, the emoji panel is closed and the keyboard shown, resetting
        // the toggle icon to smiley.
        mCommentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus)//当失去焦点时
                {
                    mLlComment.setVisibility(View.INVISIBLE);
                } else {
                    mSmileIB.setBackgroundResource(R.drawable.smiley_btn);
                    mCommentSmileyView.setVisibility(View.GONE);
                    InputMethodUtils.showSoftInputMethod(DongtaiDetailActivity.this, mCommentEdit);
                }
            }
        });
        // Recolours the send button as text appears or disappears.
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

        // Creates the popup checkboxes that setView and setTopBtnVisibilty write to, so it has to
        // run before either of them.
        initPopupWindow();
    }

    /**
     * Fills every header view from dongtai, which must be non-null. It runs once with the intent
     * model and again after the detail reply, so each branch sets visibility both ways where it
     * can.
     */
    void setView() {
        if (dongtai.getNickname() != null)
            mTvName.setText(dongtai.getNickname());

        if (dongtai.getAvatar() != null)
            mImageLoader.displayImage(dongtai.getAvatar(), mIvIcon, mDpOption);

        // Any non-zero server flag counts as true.
        isdianzan = dongtai.getIs_praise() != 0;
        isstore = dongtai.getIs_collect() != 0;
        
        // The source-link row shows only when both its name and its link are present.
        isShowLinkContent(mLlLinkContainer,dongtai);
        mTvSrcLink.setText(dongtai.getSrc_name());
        mTvSrcLink.setOnClickListener(new ClikLink(dongtai.getSrc_link()));

        if (dongtai.getIs_praise() == 0) {
            mTvLike.setBackgroundResource(R.drawable.like);
        } else {
            mTvLike.setBackgroundResource(R.drawable.like_pressed);
        }
        if (dongtai.getIs_collect() == 0) {
            mCBFavorite.setText(R.string.store);
            mTvStore.setBackgroundResource(R.drawable.icon_store);
        } else {
            mCBFavorite.setText(R.string.cancel_store);
            mTvStore.setBackgroundResource(R.drawable.icon_stroe_cancel);
        }

        // The delete entry is shown only to the author, with the uid compared as a string; this
        // method never hides it again.
        if (dongtai != null && CosApp.getmTiebaUser() != null && !StringUtils.isNullEmpty(dongtai.getUid()) && dongtai.getUid().equals(CosApp.getmTiebaUser().getUid())) {
            mCBDelete.setVisibility(View.VISIBLE);
        }
        setTopBtnVisibilty(dongtai);
        mTvTime.setText(TimeUtil.format2HumanTime(dongtai.getPub_time()));

        // Text is run through smiley parsing at size 32 and then URL span resolution; the content
        // view stays at its layout default when the text is empty.
        if (dongtai.getContent().length() > 0) {
            SpannableString ss = TiebaUtils.resolveSmiley(mCtx, dongtai.getContent(), 32);
            mEtContent.setText(CommonUtils.resolveUrl(mCtx, dongtai.getContent().toString(), ss));
            mEtContent.setVisibility(View.VISIBLE);
        }
        if(!StringUtils.isNullEmpty(dongtai.getAddress())){
        	mTvLocation.setText(dongtai.getAddress());
        	mTvLocation.setVisibility(View.VISIBLE);
        }else{
        	mTvLocation.setVisibility(View.GONE);
        }
        // A grid is filled only for a non-empty image list; otherwise the grid keeps whatever
        // state it already had.
        if (dongtai.getImages() != null && dongtai.getImages().size() != 0) {
            if (dongtai.getImages().size() > 0) {
                ImageGridUtils.setImgToGrid(img_grid_view, dongtai.getImages(), mCtx);
            } else {

                img_grid_view.setVisibility(View.GONE);
            }
        }
        // Binds the voice row to the post's voice data and to mRefresh for playback updates.
        VoiceViewHolder.setActivityVoiceView(mLlVoice,mRefresh,dongtai.getVoice());
        
        new ShareUtil(mCtx,"http://cos.qq.com",dongtai.getContent(),null).configPlatforms();
        
        // The play-video button appears only when the post has a video address.
        if(dongtai!=null&&!StringUtils.isNullEmpty(dongtai.getVideo())){
            mBtnVideo.setVisibility(View.VISIBLE);
        }else{
            mBtnVideo.setVisibility(View.GONE);
        }
        
        // Saved so the popup's share action can use the post text as both title and body.
        mContent=dongtai.getContent();
        
    }

    /**
     * Builds the overflow menu once. A background drawable plus focusable lets the popup take
     * touches and be closed by touching outside it, the usual PopupWindow pattern.
     */
    void initPopupWindow() {
        root = getLayoutInflater().inflate(R.layout.popup_tieba_detail, null);
        mPopupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.setFocusable(true);
        root.setFocusableInTouchMode(true);

        mCBFavorite = (CheckBox) root.findViewById(R.id.to_fav);
        mCBDelete = (CheckBox) root.findViewById(R.id.delete);
        mCBReport = (CheckBox) root.findViewById(R.id.to_report);
        mCBTop = (CheckBox) root.findViewById(R.id.to_top);

        mCBFavorite.setOnClickListener(this);
        mCBDelete.setOnClickListener(this);
        mCBReport.setOnClickListener(this);
        mCBTop.setOnClickListener(this);
        
        root.findViewById(R.id.to_share).setOnClickListener(this);
        // The "look" entry of the shared popup layout has no use on this screen, so it is always
        // hidden.
        root.findViewById(R.id.to_look).setVisibility(View.GONE);
        
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
    }

    /**
     * Fetches the post by id with the current user's sid and shows a loading dialog, which
     * DealDetailRequest dismisses on both success and error. A zero id sends nothing.
     */
    private void getDongtaiDetail() {
        if (mDongtaiId != 0) {

            GetDongtaiDetailRequest.PostParam param = new GetDongtaiDetailRequest.PostParam();
            param.params.sid = CosApp.getmTiebaUser().getSid();
            param.params.id = mDongtaiId;
            DealDetailRequest dealDetailRequest = new DealDetailRequest();
            GetDongtaiDetailRequest dongtaiDetailRequest = new GetDongtaiDetailRequest(dealDetailRequest, param);
            mRequestQuee.add(dongtaiDetailRequest);

            CommonUI.LoadingDialog(mCtx);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        VoiceViewHolder.onPause();
    }

    /**
     * Treats two taps on the title within 500 ms as a double tap. For example, a previous tap at
     * 9700 and this one at 10000 differ by 300, so a NotifyMoveToTop event is posted and the outer
     * layout scrolls to 0,0. On the first tap the stored time is 0, so nothing happens except
     * recording the time.
     */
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
     * A single handler serves the page, the comment bar and the popup entries, dispatching by view
     * id. The title is matched by identity in the last branch.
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
            if (mPopupWindow != null) {
                mPopupWindow.showAsDropDown(flTitle);
            }
        } else if (id== R.id.smiley) {
            doChangeEmojOrTextInputView();
        } else if (id== R.id.commend) {
            doHideEmojPickerView();
        } else if (id== R.id.icon||id==R.id.name||id==R.id.namell) {
            toOtherPersonActivity();
        } else if (id== R.id.ll_main) {
            doHideInputView();
        } else if (id== R.id.to_top) {
            doToTopRequest();
        } else if (id== R.id.to_share) {
            // Shares the post text as both title and content.
            shareDialog.share(this, 0, mContent, mContent, "http://cos.qq.com",4,null);
        } else if (id== R.id.to_report) {
            toReportActivity();
        } else if (id== R.id.delete) {
            doShowDeleteComfirmWindow();
        } else if (v == mTvTitle) {
            doScrollToTop(v);
        } 
    }

    void doHideEmojPickerView() {
        mSmileIB.setBackgroundResource(R.drawable.smiley_btn);
        if (mCommentSmileyView.isShowing()) {
            mCommentSmileyView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Closes the comment bar completely (GONE) and hides the keyboard, using the comment field's
     * window token.
     */
    void doHideInputView() {
        mLlComment.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mCommentEdit.getWindowToken(), 0);
    }

    /**
     * Asks for the opposite of the current state: is_top 1 sends status 0 to cancel, any other
     * value sends status 1. Here the id goes as a string. DealDongtaiTopListener flips the local
     * flag only after the server confirms.
     */
    void doToTopRequest() {
        PostDongtaiTopRequest.PostParam param = new PostDongtaiTopRequest.PostParam();
        param.params.sid = CosApp.getmTiebaUser().getSid();
        param.params.id = String.valueOf(mDongtaiId);
        if (dongtai.getIs_top() == 1) {
            param.params.status = 0;
        } else {
            param.params.status = 1;
        }
        PostDongtaiTopRequest request = new PostDongtaiTopRequest(new DealDongtaiTopListener(), param);
        mRequestQuee.add(request);
    }

    /**
     * Opens the author's profile unless the viewer is the author. The uid is passed as a string
     * extra along with the nickname used as the title.
     */
    void toOtherPersonActivity() {
    	if(!dongtai.getUid().equals(CosApp.getmTiebaUser().getUid())){
    		Intent intent = new Intent(this, OtherPersonActivity.class);
            intent.putExtra("uid", ""+dongtai.getUid());
            intent.putExtra("title", dongtai.getNickname());
            startActivity(intent);
    	}
    }

    /**
     * Swaps between the emoji panel and the keyboard. When the panel is hidden, it collapses the
     * keyboard, shows the panel and sets the keyboard icon; otherwise it does the reverse.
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
     * Deleting needs a confirmation. Confirm sends the delete request with a loading dialog, and
     * cancel closes both the dialog and the popup menu.
     */
    void doShowDeleteComfirmWindow() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);

        builder.setPositiveButton(getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        DealDongtaiDeleteListener dealCommentRequest = new DealDongtaiDeleteListener();
                        PostDongtaiDeleteRequest.PostParam param = new PostDongtaiDeleteRequest.PostParam();
                        param.params.sid = CosApp.getmTiebaUser().getSid();
                        param.params.id = mDongtaiId;
                        PostDongtaiDeleteRequest commentRequest = new PostDongtaiDeleteRequest(dealCommentRequest, param);
                        mRequestQuee.add(commentRequest);
                        CommonUI.LoadingDialog(mCtx);
                    }
                });
        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mPopupWindow.dismiss();
                    }
                });
        builder.setMessage(getString(R.string.confirm_to_delete));
        builder.create().show();
    }
    
    /**
     * Builds the report payload with exactly one kind of content, in priority order: text, then
     * images, then a video label, then a voice label. A post with none of these is reported
     * without content.
     */
    void toReportActivity() {
        Intent intent = new Intent(this, ReportActivity.class);
        ReportModel model = new ReportModel();
        model.setUname(dongtai.getNickname());
        model.setIcon(dongtai.getAvatar());
        model.setRefid(""+dongtai.getId());
        if (!StringUtils.isNullEmpty(dongtai.getContent())) {
            model.setContent(dongtai.getContent());
        } else if (dongtai.getImages()!=null&&dongtai.getImages().size()>0) {
            model.setImages(dongtai.getImages());
        } else if (!StringUtils.isNullEmpty(dongtai.getVideo())) {
            model.setContent(getString(R.string.shiping));
        } else if (!StringUtils.isNullEmpty(dongtai.getVoice())) {
            model.setContent(getString(R.string.yuyin));
        }

        model.setReftype(ReportActivity.TYPE_DONGTAI_THEME);
        model.setTime(dongtai.getPub_time());
        intent.putExtra(ReportActivity.PARAM_MODEL, model);
        startActivity(intent);
    }

    /**
     * The video player gets the post's video address, with the network flag passed as the string
     * "true".
     */
    void toVideoPlayActivity() {
        Intent intent = new Intent(getBaseContext(), VideoPlayActivity.class);
        intent.putExtra("uri", dongtai.getVideo());
        intent.putExtra("isNet", "true");
        startActivity(intent);
    }

    /**
     * Sends the trimmed comment; empty or whitespace-only input only shows a toast. In reply mode,
     * the reply label, the target user's name and " : " are put in front of the text. The
     * sensitive-word filter then runs over the whole string, prefix included, masking matches with
     * "*".
     */
    void doSendCommentRequest() {

        commentContent = mCommentEdit.getText().toString().trim();
        if (commentContent == null || commentContent.equals("")) {
            CommonUI.toastMessage(mCtx, R.string.input_no_null);
        } else {
            DealCommentListener dealCommentRequest = new DealCommentListener();

            PostDongtaiCommentRequest.PostParam param = new PostDongtaiCommentRequest.PostParam();
            if(mCommentModel!=null){
            commentContent = getString(R.string.reply) + mCommentModel.getUser().getName() + " : "  + commentContent;
            }
            commentContent= SensitivewordFilter.getInstance().replaceSensitiveWord(commentContent, 1, "*");
            param.params.content = commentContent;
            // repid names the post being commented on; pid is 0 or the parent comment's id.
            param.params.repid = mDongtaiId;
            param.params.pid = pid;
            param.params.sid = CosApp.getmTiebaUser().getSid();
            PostDongtaiCommentRequest commentRequest = new PostDongtaiCommentRequest(dealCommentRequest, param);
            mRequestQuee.add(commentRequest);
            CommonUI.LoadingDialog(mCtx);
        }
    }

    /**
     * Closes the menu, then sends a store or cancel request based on isstore. When the post is
     * stored, the id field is set and getRequest builds the cancel form; when it is not, the pid
     * field is set for the store form. The store button is made unclickable while the request
     * runs.
     */
    void doSendStoreOrCancelRequest() {
        mPopupWindow.dismiss();

        PostDongtaiStoreRequest.PostParam param = new PostDongtaiStoreRequest.PostParam();
        param.params.sid = CosApp.getmTiebaUser().getSid();
        if (isstore) {
            param.params.id = mDongtaiId;
        } else {
            param.params.pid = mDongtaiId;
        }

        DealStoreListener dealStoreRequest = new DealStoreListener();
        PostDongtaiStoreRequest storeRequest = PostDongtaiStoreRequest.getRequest(isstore, dealStoreRequest, param);
        mRequestQuee.add(storeRequest);
        CommonUI.LoadingDialog(mCtx);
        mFlStore.setClickable(false);
    }

    /**
     * getRequest picks like or unlike from isdianzan. The like button stays unclickable until
     * DealDianzanListenr re-enables it on success or error, which blocks double submission.
     */
    void doSendLikeRequest() {
        
        PostDongtaiDianzanRequest.PostParam param = new PostDongtaiDianzanRequest.PostParam();
        param.params.sid = CosApp.getmTiebaUser().getSid();
        param.params.pid = mDongtaiId;
        DealDianzanListenr dealDianzanRequest = new DealDianzanListenr();
        PostDongtaiDianzanRequest dianzanRequest = PostDongtaiDianzanRequest.getRequest(isdianzan, dealDianzanRequest, param);
        mRequestQuee.add(dianzanRequest);
        mFlDianzan.setClickable(false);
    }

    /**
     * Sets the reply target and opens the comment bar. With a model, pid becomes the comment's id
     * parsed as an int (a non-numeric id throws NumberFormatException) and the hint names the
     * user. With null, pid resets to 0 and the plain hint is shown. Requesting focus also triggers
     * the focus listener above.
     */
    void comment(BetComment model) {
    	mCommentModel=model;
        if (model!= null) {
            pid = Integer.parseInt(model.getId());
            mCommentEdit.setHint(getString(R.string.reply) + model.getUser().getName());
        } else {
            pid = 0;
            mCommentEdit.setHint(R.string.commed_hint);
        }
        mLlComment.setVisibility(View.VISIBLE);
        mCommentEdit.setFocusableInTouchMode(true);
        mCommentEdit.requestFocus();
        findViewById(R.id.smiley).setBackgroundResource(R.drawable.biaoqing_btn);
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
    
    void isShowLinkContent(LinearLayout container, DongtaiModel model) {
        if (StringUtils.isNullEmpty(model.getSrc_name())||StringUtils.isNullEmpty(model.getSrc_link())) {
        	container.setVisibility(View.GONE);
        } else {
        	container.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Builds the comment and like tabs, both pointed at a TweetModel holding the post id and
     * author uid. Items are appended to mOrderItems, so this relies on running once; onCreate
     * sends only one detail request. Tab order fixes index 0 as comments and 1 as likes, which the
     * handlers depend on.
     */
    void setCommentAndDianzanView(DongtaiModel dongtai) {
        if (dongtai != null) {
            commentListFragment = new DongtaiCommentListFragment();
            dianzanListFragment = new DongtaiDianzanListFragment();

            commentListFragment.setUid(""+dongtai.getUid());
            dianzanListFragment.setUid(""+dongtai.getUid());
            TweetModel tweet = new TweetModel();
            tweet.setId("" + dongtai.getId());
            tweet.setFromUid(dongtai.getUid());
            commentListFragment.setmDongtai(tweet);
            dianzanListFragment.setmDongtai(tweet);

            mOrderItems.add(new Item(0L, mCtx.getString(R.string.comment) + "：" + dongtai.getComment_num(), commentListFragment));
            mOrderItems.add(new Item(0L, mCtx.getString(R.string.dz) + "：" + dongtai.getPraise_num(), dianzanListFragment));

            mFdapter = new TabPageIndicatorAdapter(getSupportFragmentManager(), mOrderItems); 
            pager.setAdapter(mFdapter);
            indicator.setViewPager(pager);
            indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // Points the outer ScrollableLayout at the selected tab's fragment, so header
                    // collapse follows the visible list; each fragment must implement
                    // ScrollableContainer or the cast fails. Switching tabs also closes the
                    // keyboard, comment bar and emoji panel.
                    mScrollParent.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) mOrderItems.get(position).getFragment());
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mCommentEdit.getWindowToken(), 0);
                    mLlComment.setVisibility(View.GONE);
                    mCommentSmileyView.setVisibility(View.GONE);
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            });
            // onPageSelected does not fire for the initial page, so the first tab is set as the
            // scroll target directly.
            mScrollParent.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) mOrderItems.get(0).getFragment());
        }
    }

    /**
     * Handles the detail reply. Only a non-null reply with code "0" replaces the model, redraws
     * the page, shows medals (only when an avatar is present) and builds the tabs. Any other reply
     * only shows a toast, and a network error closes the screen.
     */
    class DealDetailRequest implements RequestHandler<DongtaiModel> {
        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.MissLoadingDialog();
            CommonUI.toastMessage(mCtx, error.getMessage());
            finish();
        }

        @Override
        public void onResponse(DongtaiModel response) {
            CommonUI.MissLoadingDialog();

            if (response != null && response.getCode().equals("0")) {
                dongtai = response;
                setView();
                if(dongtai.getAvatar() != null)
                	CommonUI.setMetals(dongtai.getMedal(), mCtx, mVIv, mImageLoader, mDpOption,mTvName,mMedalLL);
                setCommentAndDianzanView(dongtai);
            } else {
                CommonUI.toastMessage(mCtx, R.string.nodata_refresh);
            }
        }
    }


    /**
     * On success, re-enables the button and flips the like state from its previous value, changing
     * the count by one: 7 likes become 8 on a like, 8 become 7 on an unlike. The tab title is
     * updated only when the like tab exists (size > 1), since a like can arrive before the tabs
     * are built. It then notifies the author's profile and the feed, and reloads the like list.
     */
    class DealDianzanListenr implements RequestHandler<ServerStatus> {
        @Override
        public void onErrorResponse(VolleyError error) {
            mFlDianzan.setClickable(true);
            CommonUI.toastMessage(mCtx, error.getMessage()+getString(R.string.confirm_is_other_login));
        }

        @Override
        public void onResponse(ServerStatus response) {

            mFlDianzan.setClickable(true);
            EventBusManager.NotifyFleshMeBody event = new EventBusManager.NotifyFleshMeBody();
            event.Uid=String.valueOf(dongtai.getUid());
            EventBus.getDefault().post(event);
            
            if (isdianzan) {
                isdianzan = false;
                mTvLike.setBackgroundResource(R.drawable.like);
                CommonUI.toastMessage(mCtx, R.string.canceal_dz_success);
                dongtai.setPraise_num(dongtai.getPraise_num() - 1);
                if (mOrderItems.size() > 1) mOrderItems.get(1).setName(getString(R.string.dz) + "：" + dongtai.getPraise_num());
            } else {
                isdianzan = true;
                mTvLike.setBackgroundResource(R.drawable.like_pressed);
                CommonUI.toastMessage(mCtx, R.string.dz_success);
                dongtai.setPraise_num(dongtai.getPraise_num() + 1);
                if (mOrderItems.size() > 1) mOrderItems.get(1).setName(getString(R.string.dz) + "：" + dongtai.getPraise_num());
            }
            //发送通知，刷新新鲜事列表
            EventBusManager.NotifyDongTaiStore dongtaiStore = new EventBusManager.NotifyDongTaiStore();
            EventBus.getDefault().post(dongtaiStore);

            // The like list is reloaded only if it has been created; notifyDataSetChanged makes
            // the tab strip redraw the new title.
            if (dianzanListFragment != null) {
                dianzanListFragment.reset();
                indicator.notifyDataSetChanged();
            }
        }
    }

    /**
     * On success, flips isstore and the menu label from their previous state, and notifies the
     * feed in both branches. The loading dialog is dismissed whatever the result.
     */
    class DealStoreListener implements RequestHandler<ServerStatus> {
        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.MissLoadingDialog();
            CommonUI.toastMessage(mCtx, error.getMessage()+getString(R.string.confirm_is_other_login));
        }

        @Override
        public void onResponse(ServerStatus response) {
            CommonUI.MissLoadingDialog();

            if (isstore) {
                //发送通知，刷新新鲜事列表
                EventBusManager.NotifyDongTaiStore dongtaiStore = new EventBusManager.NotifyDongTaiStore();
                EventBus.getDefault().post(dongtaiStore);

                mCBFavorite.setText(R.string.store);
                isstore = false;
                CommonUI.toastMessage(mCtx, R.string.cancel_store_success);
            } else {
                //发送通知，刷新新鲜事列表
                EventBusManager.NotifyDongTaiStore dongtaiStore = new EventBusManager.NotifyDongTaiStore();
                EventBus.getDefault().post(dongtaiStore);

                isstore = true;
                mCBFavorite.setText(R.string.cancel_store);
                CommonUI.toastMessage(mCtx, R.string.store_success);
            }

        }
    }

    /**
     * Applies the top change locally only for a reply with code "0". is_top 1 becomes 0 and
     * anything else becomes 1; then setTopBtnVisibilty relabels the entry and badge, and the
     * user's own post list is told to refresh.
     */
    class DealDongtaiTopListener implements RequestHandler<ServerStatus> {
        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.MissLoadingDialog();
        }

        @Override
        public void onResponse(ServerStatus response) {
            mPopupWindow.dismiss();
            CommonUI.MissLoadingDialog();
            if (response != null && response.getCode() != null && response.getCode().equals("0")) {
                if (dongtai != null && dongtai.getIs_top() == 1) {
                    dongtai.setIs_top(0);
                    CommonUI.toastMessage(mCtx, R.string.cancel_top_success);
                } else {
                    dongtai.setIs_top(1);
                    CommonUI.toastMessage(mCtx, R.string.top_success);
                }
                //发送通知主页刷新
                setTopBtnVisibilty(dongtai);
                EventBusManager.NotifyRefreshMyDongtai event = new EventBusManager.NotifyRefreshMyDongtai();
                EventBus.getDefault().post(event);
            }
        }
    }

    /**
     * Treats the reply as a failure only when it is non-null, has a code and is not successful;
     * that case shows a toast and keeps the screen open. Every other reply notifies the author's
     * profile, shows success and closes the screen.
     */
    class DealDongtaiDeleteListener implements RequestHandler<ServerStatus> {
        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.MissLoadingDialog();

        }

        @Override
        public void onResponse(ServerStatus response) {
            mPopupWindow.dismiss();
            if (response != null && response.getCode() != null && !response.isSuccess()) {
                CommonUI.MissLoadingDialog();
                CommonUI.toastMessage(mCtx, R.string.delete_fail);
                return;
            }
            //发送通知个人中心刷新
            EventBusManager.NotifyFleshMeBody event=new EventBusManager.NotifyFleshMeBody();
            event.Uid=String.valueOf(dongtai.getUid());
            EventBus.getDefault().post(event);

            CommonUI.MissLoadingDialog();
            CommonUI.toastMessage(mCtx, R.string.delete_success);
            finish();
        }
    }

    /**
     * On success, clears and hides the comment bar and emoji panel, raises the comment count by
     * one (4 becomes 5) in the model and tab 0, reloads the comment list, then notifies the
     * profile and the feed. pid and mCommentModel are left as they were until the next comment()
     * call sets them.
     */
    class DealCommentListener implements RequestHandler<PostDongtaiCommentModeal> {
        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.MissLoadingDialog();
            CommonUI.toastMessage(mCtx, error.getMessage()+getString(R.string.confirm_is_other_login));
        }

        @Override
        public void onResponse(PostDongtaiCommentModeal response) {
            CommonUI.MissLoadingDialog();
            mLlComment.setVisibility(View.GONE);
            mCommentSmileyView.setVisibility(View.GONE);
            mSendBtn.setClickable(true);
            CommonUI.toastMessage(mCtx, R.string.post_success);
            InputMethodUtils.collapseSoftInputMethod(mCtx, mCommentEdit.getWindowToken());
            // Clearing the text also fires WatchCommentCanSend, which turns the send button grey
            // again.
            mCommentEdit.setText("");
            dongtai.setComment_num(dongtai.getComment_num() + 1);
            mOrderItems.get(0).setName(getString(R.string.comment) + "：" + dongtai.getComment_num());
            commentListFragment.reset();
            indicator.notifyDataSetChanged();
            //发送通知个人中心刷新
            EventBusManager.NotifyFleshMeBody event=new EventBusManager.NotifyFleshMeBody();
            event.Uid=String.valueOf(dongtai.getUid());
            EventBus.getDefault().post(event);

            //发送通知，刷新新鲜事列表
            EventBusManager.NotifyDongTaiStore dongtaiStore = new EventBusManager.NotifyDongTaiStore();
            EventBus.getDefault().post(dongtaiStore);
        }
    }

    /**
     * Redraws the voice row when playback state changes. The work is posted to the UI thread, so
     * the callback can be invoked from any thread.
     */
    class Refresh implements VoiceViewHolder.RefreshViewCallback {
        @Override
        public void onRefresh() {
            if (mLlVoice != null && mRefresh != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        VoiceViewHolder.setVoiceView(mLlVoice,mRefresh);
                    }
                });
            }
        }
    }
    
    /**
     * Opens the post's source link through the app router; the URL is captured when setView
     * attaches the listener.
     */
    class ClikLink implements View.OnClickListener {
        private String mLinkUrl;

        public ClikLink(String url) {
            this.mLinkUrl = url;
        }

        @Override
        public void onClick(View view) {
            Router.sharedRouter().open(mLinkUrl, null, mCtx);
        }
    }

    /**
     * Only colours the send button, using the active colour for any text and grey for none.
     * Emptiness is checked again in doSendCommentRequest, because colour alone does not block
     * sending.
     */
    class WatchCommentCanSend implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            if (mCommentEdit.getText().toString().length() > 0) {
                mSendBtn.setTextColor(getResources().getColor(R.color.tieba_commend_bottombg));
            } else {
                mSendBtn.setTextColor(getResources().getColor(R.color.tieba_commend_grey));
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }
}
