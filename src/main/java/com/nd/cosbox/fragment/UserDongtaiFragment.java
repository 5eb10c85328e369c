/*
 * Shows the feed of posts for one user (the signed-in user or someone else, including a streamer)
 * as a pull-to-refresh list whose header hosts a child UserHeadMainFragment. The base list class
 * drives paging through genRequest, caching through getCacheList and the empty state through the
 * footer hooks. The header fragment calls back into setUserInfo once the profile loads, which
 * restyles the title bar, enables streamer actions and records follow state. Arguments read in
 * initProperties decide whether the page is the viewer's own, which switches the right button
 * between settings and follow and picks the no-data text. EventBus events, registered on inflation
 * and released in onDestroy, open the streamer notice editor, flag a full reset for the next
 * resume and redraw rows.
 */
package com.nd.cosbox.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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
import com.nd.cosbox.activity.DongtaiDetailActivity;
import com.nd.cosbox.activity.DongtaiPostActivity;
import com.nd.cosbox.activity.GiftActivity;
import com.nd.cosbox.activity.RedActivity;
import com.nd.cosbox.activity.SettingActivity;
import com.nd.cosbox.adapter.UserDongTaiAdapter;
import com.nd.cosbox.business.DongTaiTiebaListRequest;
import com.nd.cosbox.business.PostModifyZhuBoInfoRequest;
import com.nd.cosbox.business.deal.BaseInterceptor;
import com.nd.cosbox.business.deal.DealFollow;
import com.nd.cosbox.business.model.DongTaiPersonModel;
import com.nd.cosbox.business.model.DongTaiTiebaList;
import com.nd.cosbox.business.model.DongtaiModel;
import com.nd.cosbox.business.model.ServerStatus;
import com.nd.cosbox.chat.ChatActivity;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.cache.Cache;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.cosbox.router.OpenRouter;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.widget.MipcaActivityCapture;
import com.nd.cosbox.widget.SpenEditText;
import com.nd.thirdlibs.ndvolley.Request;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 *
* @Description: 皮肤动态页面 - 我或者其他人（包含主播）
 */
public class UserDongtaiFragment extends PullToRefreshNetListFragment implements  View.OnClickListener, AdapterView.OnItemClickListener, UserHeadMainFragment.Listener<DongTaiPersonModel>, AbsListView.OnScrollListener {

    /**
     * Request code for both the settings and the gift screens; onActivityResult here only handles
     * the scan code, so these results reach nothing beyond the super call.
     */
    public static final int REQUEST_MESSAGE = 4097;
    public static final String TYPE = "type";
    public static final String TITLE = "title";
    public static final String SHOWBACK = "showback";

    /**
     * Created for each scan result in onActivityResult and handed to the router; onDestroy
     * releases whichever client is held last.
     */
    private AMapLocationClient locationClient;

    // 是否需要刷新整个页面
    private boolean mIsFleshBody = false;

    public static final String UID = "uid";


    private UserHeadMainFragment mHeadMainFragment;
    private DongTaiPersonModel mUserModel;

    private View mMeBottom;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private Context mCtx;

    private FrameLayout mMeFl;
    private static final int SCANNIN_GREQUEST_CODE = 1;



    private LinearLayout mLlChatContainer;

    private ImageView mMengbang;

    /**
     * Profile id this page shows, read from arguments; it also keys the list cache and is passed
     * to the header fragment.
     */
    private String uid;
    private ImageView mbtnRight;
    private RelativeLayout mSayRl;

    /**
     * Written only in onScroll, as the measured height of the first visible row.
     */
    private int headerHeight;
    private View userHeadView;
    private View mViewBar; //标题栏

    private boolean mIsShowBack;
    private String mTitleStr;

    private SpenEditText mModifyTiemEt;
    private LinearLayout mModifyTimeLl;
    private Button mModifySendBtn;

    /**
     * True only when uid equals the signed-in user's uid, set once in initProperties; it decides
     * settings versus follow in onClick and the layout in setUserInfo.
     */
    private boolean mIsMe;

    private TextView mTxZhuboRoomUrl;
    private RelativeLayout mRlbtnRightContainer;

    private TextView mTitle;
    private ImageView mBackiv; //关闭
    private TextView mTvScan; //二维码扫描

    private LinearLayout mLlZhuboMainContainer;
    private ImageView mIvZhuboFollow;
    private LinearLayout mLlZhuboAttentionContaiern;
    /**
     * Set from the profile's followtype in setUserInfo and updated by DealFollowView after each
     * follow request.
     */
    private boolean is_follow = false;
    private LinearLayout mLlZhuboGiftContainer;
    private LinearLayout mLlHongBaoContainer;
    private TextView mTvUpdateChat;
    private TextView mTvClickHongBao;

    /**
     * Live-room address copied from a streamer's profile; when empty or null, tapping the room
     * link shows a "not set" toast instead of opening the video.
     */
    private String mStrRoomUrl = null;
    /**
     * Keeps the trimmed notice that was sent, so the success callback can push it to the header
     * after the edit box has been cleared.
     */
    private String modifytimeStr ;//修改时间字段
    // 防止多次切换
    private boolean mIsChangeBar = false;
    /**
     * Profile type from setUserInfo; the value 2 selects the streamer layout.
     */
    private int mIntUserType;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        // The header fragment gets whatever uid holds at this point and this fragment as its
        // listener, so its setUserInfo callback lands here; the EventBus registration below pairs
        // with the unregister in onDestroy.
        View view = inflater.inflate(R.layout.me_main, null);
        mViewBar = view.findViewById(R.id.title);
        mMeFl = (FrameLayout) view.findViewById(R.id.me_fl);


        mMeBottom = view.findViewById(R.id.me_bottom);
        mCtx = getActivity();

        mHeadMainFragment = new UserHeadMainFragment();

        Bundle data = new Bundle();
        data.putString(UserHeadMainFragment.UID, uid);
        mHeadMainFragment.setArguments(data);
        mHeadMainFragment.setListener(this);
        initView(view);
        EventBus.getDefault().register(this);

        return view;
    }


    @Override
    protected void initProperties() {
        super.initProperties();
        // UID is required: uid.equals is called on it here whenever a user is signed in, and again
        // in several event handlers and initView.
        uid = getArguments().getString(UID);
        mIsShowBack = getArguments().getBoolean(SHOWBACK);
        mTitleStr = getArguments().getString(TITLE);

        if (CosApp.getmTiebaUser() != null && uid.equals(CosApp.getmTiebaUser().getUid())) {
            mIsMe = true;
        }

        // Paging starts at 0, so the first request asks for offset 0; genRequest multiplies the
        // page by 20.
        mCurrentPage = 0;
        mInitPage = 0;

        // The cache key is per user, so two profiles never share a cached list.
        mCacheKey = "Dongtai_" + uid;

    }

    @Override
    protected void initViews() {
        super.initViews();
        // This layout holds user_head_container, into which the child fragment is added; the
        // layout is then attached as a list header so the profile scrolls together with the posts.
        userHeadView = mActivity.getLayoutInflater().inflate(R.layout.userhead_fragment_container, null);
        fragmentManager = getChildFragmentManager();
        transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.user_head_container, mHeadMainFragment);
        transaction.commit();
        (((ListView)mListView.getRefreshableView())).addHeaderView(userHeadView);
        mListView.setOnItemClickListener(this);
        // Own page shows the post entry bar at once; other pages only log an analytics event.
        if (mIsMe) {
           setInitData();
        } else {
            // 点击别人帖子
            MobclickAgent.onEvent(mCtx,"other_person_click");
        }
    }

    @Override
    protected PullToRefreshListView getListView() {
        return (PullToRefreshListView) mView.findViewById(R.id.lvmes);
    }

    @Override
    protected Request<?> genRequest(String... id_s) {
        // Each page asks for 20 items starting at mCurrentPage * 20, e.g. page 2 starts at 40; sid
        // comes from the signed-in user, so a user must be signed in.
        DongTaiTiebaListRequest.PostParam postParam = new DongTaiTiebaListRequest.PostParam();
        postParam.params.sid = CosApp.getmTiebaUser().getSid();
        postParam.params.uid = uid;
        postParam.params.start = mCurrentPage * 20;
        // The fragment is both the success and the error listener, so results flow back into the
        // base class's list handling.
        DongTaiTiebaListRequest request = new DongTaiTiebaListRequest((Response.Listener<DongTaiTiebaList>) (Response.Listener) this,
                this, postParam);
        return request;
    }


    public void onEventMainThread(EventBusManager.NotifyVideoPreview event) {
        // The preview drawable is applied only when both the target view and the drawable are
        // present.
        if (event.view != null && event.drawable != null) {
            event.view.setBackground(event.drawable);
        }
    }


    /** 动画 */
    public void onEventMainThread(EventBusManager.NotifyVoiceViewChange event) {
        // Redraws every row after a voice state change; skipped until the adapter exists.
        if (mAdapter != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    protected UserDongTaiAdapter getAdapter() {
        return new UserDongTaiAdapter(getActivity());
    }

    @Override
    protected ArrayList getCacheList() {
        // Reads the JSON stored under this user's key and parses it as a list of DongtaiModel;
        // Gson returns null for a null string, so an empty cache yields null.
        String model = Cache.newCache(getActivity(), Cache.CacheType.File).get(mCacheKey);
        return new Gson().fromJson(model, new TypeToken<List<DongtaiModel>>() {
        }.getType());
    }

    @Override
    public void reset() {
        // The header profile is reloaded before the base reset reloads the list.
        mHeadMainFragment.refreshHeadData();
        super.reset();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAdapter != null) {
            ((UserDongTaiAdapter) mAdapter).onPause();
        }
    }

    public void onEventMainThread(EventBusManager.NotifyFleshMeView event) {
        // Reacts only to the tag for editing a streamer's notice, and only when the event targets
        // this page's user.
        if (event.tag.equals(mActivity.getResources().getString(R.string.showMidfyZhuboTime_tag))) {

            if (uid.equals(event.uid)) {
                mSayRl.setVisibility(View.GONE);
                mModifyTimeLl.setVisibility(View.VISIBLE);
                mModifyTiemEt.setFocusable(true);
                // The hint shows the current notice as prefix plus content; toggleSoftInput then
                // shows the keyboard if it is hidden.
                mModifyTiemEt.setHint(event.prefixStr + event.contentStr);
                ((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);

            }
        }

    }

    /**
     * 刷新整个界面 任务 和 头部 资料
     * @param event
     */
    public void onEventMainThread(EventBusManager.NotifyFleshMeBody event) {
        // Either case sets the flag: the event names this page's user, or this page belongs to the
        // signed-in user whatever uid the event carries; the reset itself waits for onResume.
        if (uid.equals(event.Uid)) {
            mIsFleshBody = true;

        }

        if (CosApp.getmTiebaUser().getUid().equals(uid)) {
            mIsFleshBody = true;
        }
    }


    public void initView(View view) {
        //右上角头像
        mbtnRight = (ImageView) view.findViewById(R.id.btnRight);
        mTxZhuboRoomUrl = (TextView)view.findViewById(R.id.Tx_user_zhubo_livingroom);
        CommonUI.setTextShadowBg(mTxZhuboRoomUrl);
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
        // Each red hint stays visible until the user has once opened chat or the red packet
        // screen; onClick stores those flags through CommonUtils.
        mTvUpdateChat.setVisibility(CommonUtils.hasUpdateChat(mActivity) ? View.GONE : View.VISIBLE);
        mTvClickHongBao.setVisibility(CommonUtils.hasClickRed(mActivity) ? View.GONE : View.VISIBLE);
        mLlZhuboAttentionContaiern.setOnClickListener(this);
        mLlChatContainer.setOnClickListener(this);
        mLlZhuboGiftContainer.setOnClickListener(this);
        mLlHongBaoContainer.setOnClickListener(this);

        mModifySendBtn.setOnClickListener(this);

        // The empty-list footer is built only when a signed-in user with a uid exists; the own
        // page invites posting, other pages say nothing was posted.
        if (CosApp.getmTiebaUser() != null && CosApp.getmTiebaUser().getUid() != null) {

            if (uid.equals(CosApp.getmTiebaUser().getUid())) {
                mNoDataView = CommonUI.getCommonWhiteNoDataView(getActivity(), getString(R.string.nodata_go_post_dongtai), true, R.drawable.no_dontai, 4);
            } else {
                mNoDataView = CommonUI.getCommonWhiteNoDataView(getActivity(), getString(R.string.never_post_any_dongtai), true, R.drawable.no_dontai, 3);
            }
        }
        mSayRl = (RelativeLayout) view.findViewById(R.id.me_say_rl);
        mSayRl.setOnClickListener(this);
    }

    private void initData() {
        // Runs from lazyLoad after views exist; the right container appears only on the own page,
        // and a page opened without SHOWBACK gets a scan button instead of a back button.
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
                        Intent intent = new Intent();
                        // The scan result comes back to onActivityResult under
                        // SCANNIN_GREQUEST_CODE.
                        intent.setClass(mActivity,MipcaActivityCapture .class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
                    }
                });
            } else {
                mBackiv.setVisibility(View.VISIBLE);
                mTvScan.setVisibility(View.GONE);
                mBackiv.setOnClickListener(this);
            }
        }
    }

    @Override
    protected void lazyLoad() {
        // Title bar controls are set up first, then the base setData loads the list.
        initData();
        setData();

    }


    @Override
    public void addOnNoDataView() {
        (((ListView)mListView.getRefreshableView())).addFooterView(mNoDataView);
    }

    @Override
    public void reMoveNoDataView() {
        (((ListView)mListView.getRefreshableView())).removeFooterView(mNoDataView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume tells the adapter to stop, then runs a full reset if NotifyFleshMeBody has
        // set the flag.
        if (mAdapter != null) {
            ((UserDongTaiAdapter) mAdapter).onStop();
        }

        if (mIsFleshBody) {
            reset();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering balances the register in inflateView; the location client from the last
        // scan is destroyed and dropped.
        EventBus.getDefault().unregister(this);
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The avatar button and the attention row share this branch: on another user's page it
        // toggles follow, on the own page it opens settings.
        if (v.getId() == R.id.btnRight || v.getId()==R.id.ll_me_zhubo_attentioncontainer) {
           if (!mIsMe) {
               isFollow();
           } else {
              Intent MeIntent = new Intent(mActivity, SettingActivity.class);
              startActivityForResult(MeIntent, REQUEST_MESSAGE);
           }

        } else if (v.getId() == R.id.btnBack) {
            mActivity.finish();
        } else if (v.getId() == R.id.modify_send) {
            postModifyZhuboinfo();

        } else if (v.getId() == R.id.me_say_rl) {
            Intent intent = new Intent(mActivity, DongtaiPostActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.ll_me_zhubo_giftcontainer) {
            //主播礼物
            Intent intent = new Intent(mActivity, GiftActivity.class);
            // uid is parsed as an int here, so a non-numeric uid throws NumberFormatException.
            intent.putExtra("userid", Integer.parseInt(uid));
            startActivityForResult(intent, REQUEST_MESSAGE);
        } else if (v.getId() == R.id.ll_me_zhubo_hongbaocontainer) {  //主播发红包
            // The red packet tap clears its hint for good and opens the send screen addressed to
            // this user; nickname and avatar come from mUserModel, which only setUserInfo assigns.
            MobclickAgent.onEvent(mActivity,"chat_hongbao");
            CommonUtils.setHasClickRed(mActivity, true);
            mTvClickHongBao.setVisibility(View.GONE);
            Intent red = new Intent(mActivity, RedActivity.class);
            red.putExtra("touid", uid);
            red.putExtra("toname", mUserModel.getNickname());
            red.putExtra("tologo", mUserModel.getAvatar());
            red.putExtra("person", true);
            startActivity(red);
        } else if (v.getId() == R.id.Tx_user_zhubo_livingroom) { //主播限定
            // This listener is set only for streamer profiles in setUserInfo.
            if (!TextUtils.isEmpty(mStrRoomUrl)) {

                MobclickAgent.onEvent(mActivity,"zb_video");
                CommonUtils.startWebViewForVideo(mStrRoomUrl, mActivity);

            } else {
                CommonUI.toastMessage(mCtx, R.string.no_set_live);
            }
        } else if (v.getId() == R.id.ll_chat_container) {
            // Same pattern as the red packet: the hint is cleared for good, then chat opens with
            // the profile's avatar and nickname.
            MobclickAgent.onEvent(mActivity, "chat_click");
            CommonUtils.setHasUpdateChat(mActivity, true);
            mTvUpdateChat.setVisibility(View.GONE);
            ChatActivity.startChat(mCtx, uid , mUserModel.getAvatar(), mUserModel.getNickname());
        }

    }

    /**
     * 修改主播 附加时间（备注）
     */
    private void postModifyZhuboinfo() {

        PostModifyZhuBoInfoRequest.PostParam postParam = new PostModifyZhuBoInfoRequest.PostParam();
        // Sends the signed-in sid, the room url from the header's loaded profile and the trimmed
        // notice.
        postParam.params.sid = CosApp.getmTiebaUser().getSid();
        postParam.params.url = mHeadMainFragment.getmPersonModel().getLive_room();
        modifytimeStr = mModifyTiemEt.getText().toString().trim();
        postParam.params.notice = modifytimeStr;
        PostModifyZhuBoInfoRequest postRequest = new PostModifyZhuBoInfoRequest(new Response.Listener<ServerStatus>() {
            @Override
            public void onResponse(ServerStatus response) {
                // Only code "0" counts as success: the box is cleared, the header shows the new
                // notice, the keyboard is toggled closed and the editor gives way to the post bar;
                // any other code changes nothing.
                if (response != null && response.getCode().equals("0")) {
                    CommonUI.toastMessage(mCtx, R.string.change_success);
                    mModifyTiemEt.setText("");
                    mHeadMainFragment.updateZhuboTime(modifytimeStr);
                    ((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    mSayRl.setVisibility(View.VISIBLE);
                    mModifyTimeLl.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only toasts the Volley error message.
                CommonUI.toastMessage(mActivity, error.getMessage());
            }
        }, postParam);
        mRequestQuee.add(postRequest);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A click whose id exceeds the list size shows a not-found toast, e.g. id 7 with 5 items.
        if (mList.size() < id) {
            CommonUI.toastMessage(mActivity, R.string.no_tieba_found);
        } else {
            // While the notice editor is open, tapping a row only closes the editor and the
            // keyboard.
            if (mModifyTimeLl.getVisibility() == View.VISIBLE) {
                mSayRl.setVisibility(View.VISIBLE);
                mModifyTimeLl.setVisibility(View.GONE);
                ((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                // -1 is the id a list reports for header and footer rows, so taps on the profile
                // header or the no-data footer open nothing; posts with id 0 are skipped as well.
                if (id != -1) {
                    DongtaiModel dongTaiTieba = (DongtaiModel)mAdapter.getItem((int) id);
                    if (dongTaiTieba == null || dongTaiTieba.getId() == 0) {
                        return;
                    }
                    Intent intent = new Intent(mActivity, DongtaiDetailActivity.class);
                    intent.putExtra(DongtaiDetailActivity.PARAM_ID, dongTaiTieba.getId());
                    mActivity.startActivity(intent);
                }
            }
        }
    }

    /**
     * 自己的页面 默认展示发表按钮
     */
    private void setInitData() {

        mSayRl.setVisibility(View.VISIBLE);
    }
    private void isFollow() {
        // Follow needs the header's loaded profile, so taps do nothing until it arrives; its int
        // follow type tells DealFollow the current state.
        if (mHeadMainFragment != null && mHeadMainFragment.getmPersonModel() != null) {
            DealFollow dealFollow = new DealFollow(mActivity);
            dealFollow.doFollow(mHeadMainFragment.getmPersonModel().getIntFollowtype(), uid, new DealFollowView());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only scan results are handled: null data, null extras or a missing "result" open
        // nothing; otherwise the string goes to the router as a URL along with a new location
        // client.
        switch (requestCode) {
            case SCANNIN_GREQUEST_CODE:
                if(null != data){
                    locationClient = new AMapLocationClient(getActivity());
                    Bundle bundle = data.getExtras();
                    if(null == bundle){
                        return;
                    }
                    if(null != bundle.getString("result")){
                        String url = bundle.getString("result");

                        OpenRouter.openCenterActitity(mActivity,locationClient,getResources().getString(R.string.active_center), url, false, "pop_me_vip" );
                    }
                }
                break;
        }
    }

    @Override
    public void setUserInfo(DongTaiPersonModel userInfo) {
        // Called by the header fragment with the loaded profile; the right button becomes
        // clickable only from here.
        mUserModel = userInfo;
        mbtnRight.setOnClickListener(this);
        mIntUserType = userInfo.getType();
        // followtype is a string: the icon is set only for other users, e.g. "1" is parsed to pick
        // it; for is_follow, "0" means not following and any other non-empty value means
        // following.
        if ( !mIsMe && userInfo.getFollowtype() != null && !userInfo.getFollowtype().equals("")
                && !userInfo.getFollowtype().equals("null")) {
            mIvZhuboFollow.setImageResource(Constants.getZhuboFollowResultIconValue(Integer.parseInt(userInfo.getFollowtype())));
        }
        if (!TextUtils.isEmpty(userInfo.getFollowtype())) {
            is_follow = userInfo.getFollowtype().equals("0") ? false : true;
        }

        // 主播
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
            mTitle.setText(mTitleStr);
            CommonUI.setTextShadowBg(mTitle);

        }

        // This runs last, so another user's page, even a streamer's, ends with the blue bar and
        // shows the streamer action row instead of the right button.
        if (!mIsMe) {
           mViewBar.setBackgroundResource(R.color.titler_bg_blue);
            mLlZhuboMainContainer.setVisibility(View.VISIBLE);
            mRlbtnRightContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Index 0 restores the streamer bar and link; beyond index 1 the bar turns white and the
        // link hides; at index 1 the top row is measured, e.g. top -120 and height 300 give 120,
        // inside 0..300, so the bar is redrawn.
        if (firstVisibleItem == 1) {
            View view = listView.getChildAt(0);
            if (view != null) {
                int top = -view.getTop();
                headerHeight = view.getHeight();
                if (top <= headerHeight && top >= 0) {
                    mViewBar.invalidate();
                }
            }
        } else if(firstVisibleItem > 1){
            mViewBar.setBackgroundResource(R.color.tieba_title_white);
            mTxZhuboRoomUrl.setVisibility(View.GONE);
        } else {
            mViewBar.setBackgroundResource(R.drawable.bg_titlebar_zhubo);
            mTxZhuboRoomUrl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives the outcome of a follow request made through DealFollow.
     */
    class DealFollowView extends BaseInterceptor<ServerStatus> {

        @Override
        public void intercept(ServerStatus respone, int num, String... params) {
            super.intercept(respone, num, params);
            // num 1 or 2 count as followed; any other value as unfollowed, which also resets the
            // icon; NotifyFollow and NotifyFans are posted either way so other screens refresh.
            switch (num) {
                case 1:
                case 2:
                    CommonUI.toastMessage(mCtx, R.string.fav_success);
                    is_follow = true;
                    break;
                default:
                    CommonUI.toastMessage(mCtx, R.string.cancel_fav_success);
                    mIvZhuboFollow.setImageResource(R.drawable.icon_zhubo_unfollow);
                    is_follow = false;
                    break;
            }
            EventBusManager.NotifyFollow event = new EventBusManager.NotifyFollow();
            EventBus.getDefault().post(event);
            EventBusManager.NotifyFans fans = new EventBusManager.NotifyFans();
            EventBus.getDefault().post(fans);

        }
    }

}
