/*
 * Shows one user's profile page: a header child fragment with the user's details sits above a
 * pull-to-refresh list of that user's posts, paged from the server and cached per uid. The header
 * fragment reports back through setUserInfo and the list reports through doAfterReceive. Each of
 * these calls bumps a shared counter in showView, and the list stays hidden until both have
 * happened. EventBus events can open the notice editor, redraw the list, or mark the page for a
 * reload on the next onResume. Whether the viewer is the page owner (mIsMe) or another user
 * decides what the right-hand button, the action bar and the empty-list text do.
 */
package com.nd.cosbox.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.DongtaiPostActivity;
import com.nd.cosbox.activity.RedActivity;
import com.nd.cosbox.activity.SettingActivity;
import com.nd.cosbox.activity.SimplePlayActivity;
import com.nd.cosbox.activity.TweetDetailActivity;
import com.nd.cosbox.adapter.TweetAdapter;
import com.nd.cosbox.business.PostModifyZhuBoInfoRequest;
import com.nd.cosbox.business.TweetRequest;
import com.nd.cosbox.business.deal.BaseInterceptor;
import com.nd.cosbox.business.deal.CommonSendGiftRequest;
import com.nd.cosbox.business.deal.DealFollow;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.TweetList;
import com.nd.cosbox.business.graph.model.TweetModel;
import com.nd.cosbox.business.model.DongTaiPersonModel;
import com.nd.cosbox.business.model.Gift;
import com.nd.cosbox.business.model.ServerStatus;
import com.nd.cosbox.chat.ChatActivity;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.cache.Cache;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.cosbox.router.OpenRouter;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.DisplayUtil;
import com.nd.cosbox.widget.MipcaActivityCapture;
import com.nd.cosbox.widget.NinameDialog;
import com.nd.cosbox.widget.PopupGiftView;
import com.nd.cosbox.widget.SpenEditText;
import com.nd.thirdlibs.ndvolley.Request;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, list-item, scroll and header-fragment listener, so every callback below
 * can touch the same view fields and model state.
 */
public class MeFragment extends PullToRefreshNetListFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener, UserHeadMainFragment.Listener<DongTaiPersonModel>,
        AbsListView.OnScrollListener {
    public static final String UID = "uid";
    /**
     * Set by NotifyFleshMeBody; onResume calls reset while this is true.
     */
    private boolean mIsFleshBody = false;
    public static final String TITLE = "title";
    public static final String TYPE = "type";
    public static final String SHOWBACK = "showback";
    /**
     * Request code for opening SettingActivity from the owner's own page.
     */
    public static final int REQUEST_MESSAGE = 0x1001;
    /**
     * Request code for the scanner screen, checked in onActivityResult.
     */
    private static final int SCANNIN_GREQUEST_CODE = 1;

    /**
     * Read from the fragment arguments; equals() is called on it directly and genRequest passes it
     * to Integer.parseInt, so it must be non-null and numeric, or a NumberFormatException is
     * thrown.
     */
    private String uid;
    private TextView mTitle;
    private ImageView mBackiv;
    private boolean mIsShowBack;
    private TextView mTvScan;
    /**
     * Created only when a scan result comes back and released in onDestroy; each new scan result
     * replaces it.
     */
    private AMapLocationClient locationClient;
    private LinearLayout mLlZhuboAttentionContaiern;
    private ImageView mIvZhuboFollow;
    private Context mCtx;
    private FrameLayout mMeFl;
    private RelativeLayout mMeBottom;
    private RelativeLayout mRlMianContainer;
    private SpenEditText mModifyTiemEt;
    private LinearLayout mModifyTimeLl;
    private Button mModifySendBtn;
    private LinearLayout mLlZhuboMainContainer;
    private LinearLayout mLlZhuboGiftContainer, mLlHongBaoContainer;
    private LinearLayout mLlChatContainer;

    /**
     * Set only for users of type 2; if it is null or empty, tapping the room link shows
     * no_set_live.
     */
    private String mStrRoomUrl = null;
    private TextView mTxZhuboRoomUrl;
    /**
     * Makes the type-2 bar background and room link visible only on the first setUserInfo, not on
     * later head refreshes.
     */
    private boolean mIsChangeBar = false;
    private View mViewBar;
    /**
     * Height of the top visible row, recomputed on each onScroll call.
     */
    private int headerHeight;

    // 透传过来的标题
    private String mTitleStr;
    /**
     * True only when a user is logged in and that user's uid equals the page uid.
     */
    private boolean mIsMe;
    /**
     * Null until the header fragment calls setUserInfo; taps on the red-packet, chat and live-room
     * areas do nothing until it is set.
     */
    private DongTaiPersonModel mUserModel;
    private TextView mTvUpdateChat, mTvClickHongBao;
    /**
     * Keeps the trimmed notice text so the success callback can pass it to the header after the
     * input field is cleared.
     */
    private String modifytimeStr;
    private RelativeLayout mSayRl;
    /**
     * Number of showView calls; the list appears once it reaches 2 (header data and first list
     * page).
     */
    private int requestNet = 0;
    private ImageView mMengbang;
    private RelativeLayout mRlbtnRightContainer;
    private ImageView mbtnRight;
    private UserHeadMainFragment mHeadMainFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private View userHeadView;
    /**
     * User type from the header model; the value 2 selects the title bar that changes while
     * scrolling and the live-room link.
     */
    private int mIntUserType;

    /**
     * Applies a preview drawable to the view carried in the event, only when both the view and the
     * drawable are present.
     */
    public void onEventMainThread(EventBusManager.NotifyVideoPreview event) {
        if (event.view != null && event.drawable != null) {
            event.view.setBackground(event.drawable);
        }
    }

    /**
     * Redraws every list row, for example so voice-playback views reflect a new state; the call is
     * posted to the UI thread.
     */
    public void onEventMainThread(EventBusManager.NotifyVoiceViewChange event) {
        if (mAdapter != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Reacts only when the event tag matches the notice-edit tag resource and the event is for
     * this page's uid. It then swaps the post bar for the notice editor, uses prefix plus content
     * as the hint, and toggles the soft keyboard.
     */
    public void onEventMainThread(EventBusManager.NotifyFleshMeView event) {
        if (event.tag.equals(mActivity.getResources().getString(R.string.showMidfyZhuboTime_tag)) && uid.equals(event.uid)) {
            mSayRl.setVisibility(View.GONE);
            mModifyTimeLl.setVisibility(View.VISIBLE);
            mModifyTiemEt.setFocusable(true);
            mModifyTiemEt.setHint(event.prefixStr + event.contentStr);
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Marks the page for a reload when the event names this uid, or whenever the logged-in user
     * owns this page whatever uid the event names; the reload itself waits until onResume.
     */
    public void onEventMainThread(EventBusManager.NotifyFleshMeBody event) {
        if (uid.equals(event.Uid)) {
            mIsFleshBody = true;
        };
        if(CosApp.getmTiebaUser() != null && CosApp.getmTiebaUser().getUid().equals(uid)){
            mIsFleshBody = true;
        }
    }

    /**
     * Builds the header fragment with this page's uid and this fragment as its listener, so
     * setUserInfo is called once the header loads. It relies on uid already having been read by
     * initProperties. The EventBus registration here is undone in onDestroy.
     */
    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.me_main, null);
        mCtx = getActivity();
        mViewBar = view.findViewById(R.id.title);
        mMeFl = (FrameLayout) view.findViewById(R.id.me_fl);
        mMeBottom = (RelativeLayout) view.findViewById(R.id.me_bottom);
        mRlMianContainer = (RelativeLayout) view.findViewById(R.id.fl_title);
        // Only created here; initViews attaches it to the list header with a child transaction.
        mHeadMainFragment = new UserHeadMainFragment();
        Bundle bundle = new Bundle();
        bundle.putString(UserHeadMainFragment.UID, uid);
        mHeadMainFragment.setArguments(bundle);
        mHeadMainFragment.setListener(this);
        initView(view);
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * Reads uid, the back-button flag and the title from the arguments, works out mIsMe, and
     * builds the cache key.
     */
    @Override
    protected void initProperties() {
        super.initProperties();
        uid = this.getArguments().getString(UID);
        mIsShowBack = getArguments().getBoolean(SHOWBACK);
        mTitleStr = getArguments().getString(TITLE);
        if (CosApp.getmTiebaUser() != null) {
            if (uid.equals(CosApp.getmTiebaUser().getUid())) {
                mIsMe = true;
            }
        }
        // For example, uid "123" gives "Dongtai_123", which getCacheList reads back.
        mCacheKey = "Dongtai_" + uid;
    }

    /**
     * Inflates the header container, adds the header fragment to it, and installs the container as
     * the list's header view. The list is hidden here and shown by showView, and the empty-list
     * text depends on whose page this is.
     */
    @Override
    protected void initViews() {
        super.initViews();
        userHeadView = mActivity.getLayoutInflater().inflate(R.layout.userhead_fragment_container, null);
        fragmentManager = getChildFragmentManager();
        transaction = fragmentManager.beginTransaction();
        // The target container is inside userHeadView; commit() runs the add later, and by then
        // the view has been given to the list.
        transaction.add(R.id.user_head_container, mHeadMainFragment);
        transaction.commit();
        ((ListView) mListView.getRefreshableView()).addHeaderView(userHeadView);
        mListView.setOnItemClickListener(this);
        ((ListView) mListView.getRefreshableView()).setVisibility(View.GONE);
        // Analytics event logged only when viewing someone else's page.
        if (!mIsMe) {
            MobclickAgent.onEvent(mCtx, "other_person_click");

        }
        // The custom empty view is built only for a logged-in user with a uid: the owner gets a
        // prompt to post, others get a "never posted" text.
        if (CosApp.getmTiebaUser() != null) {
            if (CosApp.getmTiebaUser().getUid() != null) {
                String msg = getString(R.string.nodata_go_post_dongtai);
                if (!uid.equals(CosApp.getmTiebaUser().getUid())) {
                    msg = getString(R.string.never_post_any_dongtai);
                }
                mNoDataView = CommonUI.getCommonWhiteNoDataView(getActivity(), msg, true, R.drawable.no_dontai, 0);
            }
        }
    }

    @Override
    protected PullToRefreshListView getListView() {
        return (PullToRefreshListView) mView.findViewById(R.id.lvmes);
    }

    /**
     * Requests one page of the user's posts with limit mPageCount and offset mCurrentPage *
     * mPageCount; for example, a page size of 10 on page 2 gives offset 20. The double cast lets
     * this fragment serve as the TweetList handler.
     */
    @Override
    protected Request<?> genRequest(String... params) {
        return new TweetRequest(
                (RequestHandler<TweetList>) (RequestHandler) this,
                TweetRequest
                        .getOtherPersonTweetList(
                                Integer.parseInt(uid),
                                mPageCount,
                                mCurrentPage * mPageCount));
    }

    @Override
    protected TweetAdapter getAdapter() {
        return new TweetAdapter(getActivity());
    }

    /**
     * Loads the JSON saved in the file cache under mCacheKey and parses it as a list of
     * TweetModel; Gson returns null when nothing is stored.
     */
    @Override
    protected ArrayList getCacheList() {
        String ret = Cache.newCache(getActivity(), Cache.CacheType.File).get(mCacheKey);
        return new Gson().fromJson(ret, new TypeToken<List<TweetModel>>() {
        }.getType());
    }

    /**
     * Reloads the header data first, then lets the base class reload the list.
     */
    @Override
    public void reset() {
        mHeadMainFragment.refreshHeadData();
        super.reset();
    }

    /**
     * Counts the arrival of list data toward showing the page.
     */
    @Override
    public void doAfterReceive() {
        super.doAfterReceive();
        showView();
    }

    /**
     * Forwards the pause to the adapter so rows can react to the page going away.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mAdapter != null) {
            TweetAdapter stroeAdapter = (TweetAdapter) mAdapter;
            stroeAdapter.onPause();
        }
    }

    /**
     * Looks up the title bar, action-bar and notice-editor views and routes their clicks to
     * onClick.
     */
    public void initView(View view) {
        mbtnRight = (ImageView) view.findViewById(R.id.btnRight);
        mTxZhuboRoomUrl = (TextView) view.findViewById(R.id.Tx_user_zhubo_livingroom);
        mRlbtnRightContainer = (RelativeLayout) view.findViewById(R.id.btnRight_container);
        mTitle = (TextView) view.findViewById(R.id.tvTitle);
        mBackiv = (ImageView) view.findViewById(R.id.btnBack);
        mTvScan = (TextView) view.findViewById(R.id.tv_scan);
        mModifyTiemEt = (SpenEditText) view.findViewById(R.id.modify_info);
        mModifyTimeLl = (LinearLayout) view.findViewById(R.id.modify_zhuboinfo);
        mModifySendBtn = (Button) view.findViewById(R.id.modify_send);
        mLlZhuboMainContainer = (LinearLayout) view.findViewById(R.id.ll_me_zhubo_maincontainer);
        mLlZhuboAttentionContaiern = (LinearLayout) view.findViewById(R.id.ll_me_zhubo_attentioncontainer);
        mLlZhuboGiftContainer = (LinearLayout) view.findViewById(R.id.ll_me_zhubo_giftcontainer);
        mLlHongBaoContainer = (LinearLayout) view.findViewById(R.id.ll_me_zhubo_hongbaocontainer);
        mLlChatContainer = (LinearLayout) view.findViewById(R.id.ll_chat_container);
        mIvZhuboFollow = (ImageView) view.findViewById(R.id.iv_zhubohead_follow);
        mTvUpdateChat = (TextView) view.findViewById(R.id.tv_chat_msg);
        mTvClickHongBao = (TextView) view.findViewById(R.id.tv_hongbao_msg);
        mSayRl = (RelativeLayout) view.findViewById(R.id.me_say_rl);

        mLlZhuboAttentionContaiern.setOnClickListener(this);
        mLlChatContainer.setOnClickListener(this);
        mLlZhuboGiftContainer.setOnClickListener(this);
        mLlHongBaoContainer.setOnClickListener(this);
        mModifySendBtn.setOnClickListener(this);
        mSayRl.setOnClickListener(this);
        // The "new" hints stay visible until the user has tapped chat or red packet once; onClick
        // stores those flags.
        mTvUpdateChat.setVisibility(CommonUtils.hasUpdateChat(mActivity) ? View.GONE : View.VISIBLE);
        mTvClickHongBao.setVisibility(CommonUtils.hasClickRed(mActivity) ? View.GONE : View.VISIBLE);
        CommonUI.setTextShadowBg(mTxZhuboRoomUrl);
    }

    /**
     * Runs only for a logged-in viewer. The owner sees the right-hand button container. Without a
     * back button the title shows a scan action; otherwise the back arrow finishes the activity.
     */
    private void initData() {
        if (CosApp.getmTiebaUser() != null) {
            if (uid.equals(CosApp.getmTiebaUser().getUid())) {
                mRlbtnRightContainer.setVisibility(View.VISIBLE);
            }
            if (!mIsShowBack) {
                mBackiv.setVisibility(View.GONE);
                mTvScan.setVisibility(View.VISIBLE);
                mTvScan.setText(mActivity.getString(R.string.mine_main_scan));
                mTvScan.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //先进行相机权限验证
                        if (CommonUtils.canUseCamera(mCtx)) {
                            // The camera check comes first; without camera access only a toast is
                            // shown.
                            Intent intent = new Intent();
                            intent.setClass(mActivity, MipcaActivityCapture.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // The scanned text comes back through onActivityResult under
                            // SCANNIN_GREQUEST_CODE.
                            startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
                        } else {
                            CommonUI.toastMessage(mActivity, R.string.camera_error_tip);
                        }
                    }
                });
            } else {
                mBackiv.setVisibility(View.VISIBLE);
                mTvScan.setVisibility(View.GONE);
                mBackiv.setOnClickListener(this);
            }
        }
    }

    /**
     * Deferred first load: set up the title-bar actions, then let the base class start loading
     * data.
     */
    @Override
    protected void lazyLoad() {
        initData();
        setData();
    }

    /**
     * Waits until the header has a real height, then sizes the empty-view footer to fill the rest
     * of the screen. For example, a 1600 px container minus 144 px (48dp at density 3), minus a
     * 600 px header, minus a 150 px bottom bar leaves a 706 px footer. The listener removes itself
     * after the first positive height, so the footer is added once per call.
     */
    @Override
    public void addOnNoDataView() {
        userHeadView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                int height = userHeadView.getHeight();
                if (height > 0) {
                    mNoDataView.setLayoutParams(new AbsListView.LayoutParams(DisplayUtil.getScreenWidth(mActivity),
                            mRlMianContainer.getMeasuredHeight() - DisplayUtil.dip2px(48) - userHeadView.getMeasuredHeight() - mMeBottom.getMeasuredHeight()));
                    // Below API 16 only the older, deprecated remove method exists.
                    if (Build.VERSION.SDK_INT < 16) {
                        userHeadView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        userHeadView.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    }
                    ((ListView) mListView.getRefreshableView()).addFooterView(mNoDataView);
                }
            }
        });
    }


    /**
     * Removes the footer that addOnNoDataView added.
     */
    @Override
    public void reMoveNoDataView() {
        ((ListView) mListView.getRefreshableView()).removeFooterView(mNoDataView);
    }

    /**
     * Calls the adapter's onStop whenever the page resumes, then reloads header and list if an
     * event flagged the page.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            TweetAdapter stroeAdapter = (TweetAdapter) mAdapter;
            stroeAdapter.onStop();
        }
        if (mIsFleshBody) {
            reset();
        }

    }


    /**
     * Undoes the EventBus registration made in inflateView and releases any location client
     * created by a scan.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    /**
     * Dispatches by view id. The right button and attention area follow or unfollow for other
     * users but open settings on the owner's page. The send button posts the notice. The post bar
     * may first ask for a nickname. The gift area fetches the gift list before showing its popup.
     * The red-packet, live-room and chat areas need the header model to be loaded.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnRight || v.getId() == R.id.ll_me_zhubo_attentioncontainer) {
            if (!mIsMe) {
                doFollow();
            } else {
                Intent intent = new Intent(mActivity, SettingActivity.class);
                startActivityForResult(intent, REQUEST_MESSAGE);
            }
        } else if (v.getId() == R.id.btnBack) {
            mActivity.finish();
        } else if (v.getId() == R.id.modify_send) {
            postModifyZhuboinfo();
        } else if (v.getId() == R.id.me_say_rl) {
            // When the check passes, posting only continues if the nickname dialog reports
            // isDismiss(true); otherwise the post screen opens directly.
            if (CommonUI.checkNiNameAlterOrNot(mActivity)) {
                NinameDialog dialog = new NinameDialog(mActivity, new NinameDialog.CallBack() {
                    @Override
                    public void isDismiss(boolean isDis) {
                        if (isDis) {
                            toDongtaiPostActivity();
                        }
                    }
                });
                dialog.show();
            } else {
                toDongtaiPostActivity();
            }
        } else if (v.getId() == R.id.ll_me_zhubo_giftcontainer) {
            CommonSendGiftRequest.getGiftDatas(mActivity, new CommonSendGiftRequest.GiftDataCallBack() {
                @Override
                public void giftDatas(List<Gift> datas) {
                    PopupGiftView giftView =
                            new PopupGiftView(mActivity, uid, datas);
                    // The popup is anchored on the action container and targets this page's uid.
                    giftView.showUp(mLlZhuboMainContainer);
                }
            });
        } else if (v.getId() == R.id.ll_me_zhubo_hongbaocontainer && mUserModel != null) {
            MobclickAgent.onEvent(mActivity, "chat_hongbao");
            // Storing the flag means the hint stays hidden on later visits, matching the check in
            // initView.
            CommonUtils.setHasClickRed(mActivity, true);
            mTvClickHongBao.setVisibility(View.GONE);
            Intent red = new Intent(mActivity, RedActivity.class);
            red.putExtra("touid", uid);
            red.putExtra("toname", mUserModel.getNickname());
            red.putExtra("tologo", mUserModel.getAvatar());
            red.putExtra("person", true);
            startActivity(red);
        } else if (v.getId() == R.id.Tx_user_zhubo_livingroom) {
            if (mUserModel != null) {
                // Platform-hosted streamers need live_status 1 and a stream URL to play. Other
                // users need a room URL, which opens through starForVideo2.
                if (mUserModel.isHuya()) {
                    if (mUserModel.getLive_status() == 1 && mUserModel.getPlay_stream() != null) {
                        SimplePlayActivity.startSimplePlayActivty(mCtx, mUserModel.getPlay_stream(),
                                "", mUserModel.getHuya_id(), 1);
                    } else {
                        CommonUI.toastMessage(mCtx, mCtx.getString(R.string.no_living));
                    }
                } else {
                    if (!TextUtils.isEmpty(mStrRoomUrl)) {
                        MobclickAgent.onEvent(mActivity, "zb_video");
                        CommonUtils.starForVideo2(mStrRoomUrl, mActivity);
                    } else {
                        CommonUI.toastMessage(mCtx, R.string.no_set_live);
                    }
                }
            }
        } else if (v.getId() == R.id.ll_chat_container && mUserModel != null) {
            MobclickAgent.onEvent(mActivity, "chat_click");
            // As with red packets, the first tap permanently hides the chat hint.
            CommonUtils.setHasUpdateChat(mActivity, true);
            mTvUpdateChat.setVisibility(View.GONE);
            ChatActivity.startChat(mCtx, uid, mUserModel.getNickname(), mUserModel.getAvatar());
        }
    }

    public void toDongtaiPostActivity() {
        Intent intent = new Intent(mActivity, DongtaiPostActivity.class);
        startActivity(intent);
    }

    /**
     * Sends the edited notice with the logged-in user's sid and the live-room URL from the
     * header's model, so a user must be logged in and the header loaded. Only response code "0"
     * updates the header, clears the field and closes the editor. Other codes change nothing, and
     * network errors show the error message.
     */
    private void postModifyZhuboinfo() {
        PostModifyZhuBoInfoRequest.PostParam postParam = new PostModifyZhuBoInfoRequest.PostParam();
        postParam.params.sid = CosApp.getmTiebaUser().getSid();
        postParam.params.url = mHeadMainFragment.getmPersonModel().getLive_room();
        modifytimeStr = mModifyTiemEt.getText().toString().trim();
        postParam.params.notice = modifytimeStr;
        PostModifyZhuBoInfoRequest mPostRequest = new PostModifyZhuBoInfoRequest(new Response.Listener<ServerStatus>() {
            @Override
            public void onResponse(ServerStatus response) {
                if (response != null) {
                    if (response.getCode().equals("0")) {
                        CommonUI.toastMessage(mCtx, R.string.change_success);
                        mModifyTiemEt.setText("");
                        mHeadMainFragment.updateZhuboTime(modifytimeStr);
                        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        mSayRl.setVisibility(View.VISIBLE);
                        mModifyTimeLl.setVisibility(View.GONE);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUI.toastMessage(mActivity, error.getMessage());
            }
        }, postParam);
        // Runs asynchronously on the shared request queue; the listeners above update the UI when
        // it finishes.
        mRequestQuee.add(mPostRequest);
    }

    /**
     * With a header present, ListView passes the wrapped adapter's id, which is -1 for header and
     * footer rows. Taps on those rows are therefore ignored, and a data row's id is used as the
     * adapter index. If the notice editor is open, any row tap only closes it and toggles the
     * keyboard.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // An id beyond the list size means the post is no longer in the loaded data, so a
        // not-found toast is shown.
        if (mList.size() < id) {
            CommonUI.toastMessage(mActivity, R.string.no_tieba_found);
        } else {
            if (mModifyTimeLl.getVisibility() == View.VISIBLE) {
                mSayRl.setVisibility(View.VISIBLE);
                mModifyTimeLl.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                if (id != -1) {
                    TweetModel tweet = (TweetModel) mAdapter
                            .getItem((int) id);
                    if (tweet != null) {
                        TweetDetailActivity.startActivity(mActivity,
                                tweet.getId());
                    }
                }
            }
        }
    }

    /**
     * On the owner's page the post bar is the control revealed when the page finishes loading.
     */
    private void setInitData() {
        mSayRl.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the header model's current follow type so the request toggles from that state;
     * DealFollowView handles the result.
     */
    private void doFollow() {
        DealFollow follow = new DealFollow(mActivity);
        follow.doFollow(mHeadMainFragment.getmPersonModel().getIntFollowtype(), uid, new DealFollowView());
    }

    /**
     * After the base handling, it updates the follow icon for the state code num and posts follow,
     * fans and contact events so other screens refresh their lists.
     */
    class DealFollowView extends BaseInterceptor<ServerStatus> {
        @Override
        public void intercept(ServerStatus respone, int num,
                              String... params) {
            super.intercept(respone, num, params);
            mIvZhuboFollow.setImageResource(Constants
                    .getZhuboFollowResultIconValue(num));
            EventBusManager.NotifyFollow notify_follow = new EventBusManager.NotifyFollow();
            EventBus.getDefault().post(notify_follow);
            EventBusManager.NotifyFans notify_fans = new EventBusManager.NotifyFans();
            EventBus.getDefault().post(notify_fans);
            EventBusManager.NotifyContactAtten notify_contactAtten = new EventBusManager.NotifyContactAtten();
            EventBus.getDefault().post(notify_contactAtten);
        }
    }

    /**
     * A scan result carrying a "result" string is opened as a center page titled active_center,
     * with a fresh location client passed along.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 扫一扫返回的数据
        if (requestCode == SCANNIN_GREQUEST_CODE) {
            if (data != null) {
                locationClient = new AMapLocationClient(getActivity());
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    if (bundle.getString("result") != null) {
                        String title = getResources().getString(
                                R.string.active_center);
                        String url = bundle.getString("result");
                        OpenRouter.openCenterActitity(mActivity, locationClient, title, url, false, "pop_me_vip");
                    }
                }
            }
        }
    }

    /**
     * Called by the header fragment when its data arrives; it counts toward showView and stores
     * the model for the click handlers. The follow icon is set only for other users whose follow
     * type is not null, empty or the text "null". Type 2 users get the scroll-driven title bar and
     * room link. Others get a blue bar with their nickname.
     */
    @Override
    public void setUserInfo(DongTaiPersonModel userInfo) {
        showView();
        mUserModel = userInfo;
        mbtnRight.setOnClickListener(this);
        mIntUserType = userInfo.getType();
        if (!mIsMe && userInfo.getFollowtype() != null
                && !userInfo.getFollowtype().equals("")
                && !userInfo.getFollowtype().equals("null")) {
            mIvZhuboFollow.setImageResource(Constants
                    .getZhuboFollowResultIconValue(userInfo.getIntFollowtype()));
        }
        if (mIntUserType == 2) {
            mListView.setOnScrollListener(this);
            if (!mIsChangeBar) {
                mViewBar.setBackgroundResource(R.drawable.bg_titlebar_zhubo);
                mTxZhuboRoomUrl.setVisibility(View.VISIBLE);
                mIsChangeBar = true;
            }
            mTxZhuboRoomUrl.setOnClickListener(this);
            mStrRoomUrl = userInfo.getLive_room();
        } else {
            mViewBar.setBackgroundResource(R.color.titler_bg_blue);
            mTitle.setText(userInfo.getNickname());
            CommonUI.setTextShadowBg(mTitle);
        }
        // Runs after the type branch, so when viewing someone else the blue background wins even
        // for type 2, and the owner-only right container is hidden.
        if (!mIsMe) {
            mViewBar.setBackgroundResource(R.color.titler_bg_blue);
            mRlbtnRightContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Registered only for type 2 pages. At top index 0 the live-room bar and link show; past index
     * 1 the bar turns white and the link hides. At index 1 the bar is redrawn while that row is
     * scrolled within its own height. For example, a row with top -120 and height 600 gives scolly
     * 120, which lies within 0..600.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem == 1) {
            View firstVisibleItemView = view.getChildAt(0);
            if (firstVisibleItemView != null) {
                int scolly = -firstVisibleItemView.getTop();
                headerHeight = firstVisibleItemView.getHeight();
                if (scolly <= headerHeight && scolly >= 0) {
                    mViewBar.invalidate();
                }
            }
        } else if (firstVisibleItem > 1) {
            mViewBar.setBackgroundResource(R.color.tieba_title_white);
            mTxZhuboRoomUrl.setVisibility(View.GONE);
        } else {
            mViewBar.setBackgroundResource(R.drawable.bg_titlebar_zhubo);
            mTxZhuboRoomUrl.setVisibility(View.VISIBLE);
        }
    }

    // The list is shown once both the head data and the tweet list have arrived
    private void showView() {
        // For example, if setUserInfo arrives first the count is 1 and nothing shows; the list
        // page then makes it 2 and the page appears. Later calls keep the count at 2 or more, so
        // the list stays visible after reloads.
        requestNet++;
        if (requestNet >= 2) {
            // The owner gets the post bar; other users get the follow, gift, red-packet and chat
            // actions.
            if (mIsMe) {
                setInitData();
            } else {
                mLlZhuboMainContainer.setVisibility(View.VISIBLE);
            }
            ((ListView) mListView.getRefreshableView()).setVisibility(View.VISIBLE);
        }
    }
}
