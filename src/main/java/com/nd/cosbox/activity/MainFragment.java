/*
 * Hosts the app's main screen, where a bottom radio group switches five content fragments through
 * the nested TabManager. TabManager creates each fragment on first selection and detaches the
 * previous one rather than destroying it. onCreate runs in a fixed order: views, then initAll
 * (update check, chat connection, local script upgrade, remote config), then initTab, then
 * initView, which selects the news tab. That order matters because tab selection and the guide
 * overlays need TabManager and the banner views to exist first. Network responses go through
 * mRequestQuee and write into static state on CosApp and Constants and into CommonUtils
 * preferences. Guide overlays, a sign-in popup, area and phone prompts and broadcast dialogs sit
 * on top, and EventBus events let other screens switch tabs or refresh the badge.
 */
package com.nd.cosbox.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.magicwindow.MLinkAPIFactory;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.business.DongTaiPersonRequest;
import com.nd.cosbox.business.GetAreaListRequest;
import com.nd.cosbox.business.SignGetRequest;
import com.nd.cosbox.business.UpgradeGameInfoRequest;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.AppConfigParamsRequest;
import com.nd.cosbox.business.graph.UserRequest;
import com.nd.cosbox.business.graph.model.CityModel;
import com.nd.cosbox.business.graph.model.IconModel;
import com.nd.cosbox.business.graph.model.ParamsModel;
import com.nd.cosbox.business.graph.model.User4Game;
import com.nd.cosbox.business.model.AreaList;
import com.nd.cosbox.business.model.DongTaiPersonModel;
import com.nd.cosbox.business.model.RoleArea;
import com.nd.cosbox.business.model.Sign;
import com.nd.cosbox.business.model.UpgradeGameInfoModel;
import com.nd.cosbox.chat.database.CosMessageDatabase;
import com.nd.cosbox.chat.database.model.HonorHeadUrl;
import com.nd.cosbox.chat.database.service.HonorHeadUrlService;
import com.nd.cosbox.chat.mqtt.MqttOperation;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.LocationUtil;
import com.nd.cosbox.common.UpdateAgent;
import com.nd.cosbox.database.CosBoxDatabase;
import com.nd.cosbox.database.table.Versions_Table;
import com.nd.cosbox.fragment.EsportMainFragment;
import com.nd.cosbox.fragment.NewsFragment;
import com.nd.cosbox.fragment.PersonalFragment;
import com.nd.cosbox.fragment.TiebaTypeFragment;
import com.nd.cosbox.fragment.VideoMainFragment;
import com.nd.cosbox.fragment.VisitorCommonFragment;
import com.nd.cosbox.fragment.VisitorMeFragment;
import com.nd.cosbox.fragment.ZhanduiDetailFragment;
import com.nd.cosbox.fragment.base.BaseNetFragmentActivity;
import com.nd.cosbox.model.VersionsModel;
import com.nd.cosbox.sign.calendar.SignInPopWindow;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.DisplayUtil;
import com.nd.cosbox.utils.LogUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.TimeUtil;
import com.nd.cosbox.widget.CustomDialog;
import com.nd.cosbox.widget.FloatView;
import com.nd.cosbox.widget.NestRadioGroup;
import com.nd.cosbox.widget.PopupCommonTip;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Doubles as the TabHost.OnTabChangeListener handed to TabManager, whose onTabChanged callback is
 * empty here.
 */
public class MainFragment extends BaseNetFragmentActivity implements TabHost.OnTabChangeListener {

    /**
     * Guide-overlay pager; setMengban fills it with inflated pages and makes it visible, and every
     * dismiss handler sets it back to GONE.
     */
    private BGABanner banner;
    /**
     * Know button over the overlay; it is shown for every overlay id except 7, whose pages dismiss
     * themselves through their own click listener.
     */
    private TextView tvKnow;
    TextView mName;
    NestRadioGroup mRgTab;
    FrameLayout mContentLayout;

    /**
     * Created only when today's bit is unset in the month's sign record, then shown later by
     * popupHandler.
     */
    SignInPopWindow popup;

    /**
     * Version row read from Versions_Table in initAll; its version and dbversion are sent with the
     * upgrade request, and its version is written back after scripts run.
     */
    VersionsModel model;
    Versions_Table table;

    /**
     * Unread badge, filled by refreshCount from the counters kept on CosApp.
     */
    TextView message_num;
    /**
     * Overlay button that createPopView adds to the window manager and that onPause or onDestroy
     * removes.
     */
    FloatView floatView;

    private TabManager mTabManager;

    /**
     * Request code for the city picker started from the game-store tab; when it returns with data,
     * onActivityResult opens the esport tab.
     */
    private static final int CITYCHOOSE = 2001;

    /**
     * These tags are the keys of TabManager's map and also the fragment tags, so each must stay
     * unique.
     */
    private static final String TAB_TAG_TIEBA = "tab_tieba";
    private static final String TAB_TAG_ME = "tab_me";
    private static final String TAB_TAG_ESPORT = "tab_esport";
    private static final String TAB_TAG_NEWS = "tab_index";
    private static final String TAB_TAG_VIDEO = "tab_video";

    /**
     * 当前tab参数保存
     */
    private static final String PARAM_CUR_TAB = "cur_tab";

    /**
     * Size passed to SignInPopWindow, derived in onCreate from the screen width.
     */
    private int mPopWidth;
    private int mPopHeight;

    /**
     * A new instance is registered in onStart and that same instance is unregistered in onStop.
     */
    DialogBroadcastReceiver receiver;
    /**
     * Non-null only while the overlay button is attached; it is cleared after removal so that
     * pause and destroy do not remove the button twice.
     */
    private WindowManager windowManager;

    /**
     * Held until the first location callback, which sets it to null.
     */
    AMapLocationClient mLocationClient;
    /**
     * Static, so once showDialog clears it the area prompt is not offered again in this process
     * unless something sets it back.
     */
    public static boolean mIsShowAreaWindow = true;// 是否展示选区提示框

    /**
     * Set only once a game user exists, so showPop is retried on each focus change until it can
     * run.
     */
    private boolean isAlreadyShow = false;

    /**
     * EventBus main-thread handler; it recounts the badge when another screen changes the unread
     * counters.
     */
    public void onEventMainThread(EventBusManager.NotifyMsgCount event) {
        refreshCount();
    }

    /**
     * Each overlay event shows its two pages unless the matching preference records them as seen;
     * 8 and 6 are the ids setMengban checks to store that flag.
     */
    public void onEventMainThread(EventBusManager.NotifyMengban8 event) {
        setMengBan(CommonUtils.hasShowMengbang8(mActivity), 8, null, R.layout.layout_guess_mengban_one,
                R.layout.layout_guess_mengban_two);
    }

    public void onEventMainThread(EventBusManager.NotifyMengban6 event) {
        setMengBan(CommonUtils.hasShowMengbang6(mActivity), 6, null, R.layout.layout_guess_mengban_three,
                R.layout.layout_guess_mengban_four);
    }

    /**
     * Checking a radio button fires the group listener set in initView, which does the actual
     * switch. Values 0, 1, 3 and 4 map to news, video, tieba and me; any other value, including 2,
     * is ignored.
     */
    public void onEventMainThread(EventBusManager.NotifyTabFragment event) {
        if (event.mainTab == 0) {
            mRgTab.check(R.id.rbTabNews);
        } else if (event.mainTab == 1) {
            mRgTab.check(R.id.rbTabVideo);
        } else if (event.mainTab == 3) {
            mRgTab.check(R.id.rbTabTieba);
        } else if (event.mainTab == 4) {
            mRgTab.check(R.id.rbTabMe);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CosApp.isFromShareWX = false;
        AdvertPagesActivity.isLoad = false;

        if (CosApp.isFromCosHero) {
            CosApp.isFromCosHero = false;
            finish();
        }

        // Location runs asynchronously. With error code 0 the coordinates go into CosApp and the
        // city into preferences; otherwise only the isLocation flag is set to false, and the
        // game-store tab checks that flag before opening the city picker.
        mLocationClient = new AMapLocationClient(mActivity);
        LocationUtil.startLocationAndListener(new LocationUtil.AfterLocation() {
            @Override
            public void onAfter(AMapLocation loc) {
                if (loc != null && loc.getErrorCode() == 0) {
                    CosApp.longtitude = loc.getLongitude();
                    CosApp.latitude = loc.getLatitude();
                    CommonUtils.setCityname(mActivity, loc.getCity());

                    CommonUtils.setIsLocation(mActivity, true);
                } else {
                    CommonUtils.setIsLocation(mActivity, false);
                }
                mLocationClient = null;
            }
        }, mLocationClient);

        // Views are looked up before initAll and initTab because initTab's overlay call already
        // uses banner and tvKnow.
        setContentView(R.layout.cos_activity_main);
        banner = (BGABanner) findViewById(R.id.banner);
        tvKnow = (TextView) findViewById(R.id.tv_know);
        mName = (TextView) findViewById(R.id.nickname);
        mRgTab = (NestRadioGroup) findViewById(R.id.rgTab);
        mContentLayout = (FrameLayout) findViewById(R.id.content);
        // initAll must run before the popup sizing below, since it fills Constants.mDisplay with
        // the display metrics that mPopWidth reads.
        initAll();
        initTab();

        int padding = (int) mActivity.getResources().getDimension(R.dimen.pop_margin);
        // Takes an eighth of the width left after both margins, and a height of two thirds of that
        // with integer division. For 1080 px and a 20 px margin, (1080 - 40) / 8 = 130 and 130 * 2
        // / 3 = 86.
        mPopWidth = (Constants.mDisplay.widthPixels - padding * 2) / 8;
        mPopHeight = mPopWidth * 2 / 3;

        // Applies to logged-in users whose ismaingroup is not 1; that same flag gives group
        // accounts the team page as their me tab.
        if (CosApp.isLogin()) {
            if (CosApp.getmTiebaUser() != null && CosApp.getmTiebaUser().getIsmaingroup() != 1) {
                SignGetRequest.PostParam getparam = new SignGetRequest.PostParam();
                getparam.params.sid = CosApp.getmTiebaUser().getSid();

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(new Date().getTime());
                int month = calendar.get(Calendar.MONTH) + 1;
                int year = calendar.get(Calendar.YEAR);
                // Calendar months are zero-based, hence the +1, and the value is padded to two
                // digits, so March gives "03" and the param reads as the year followed by -03.
                String date = "" + month;
                if (month < 10) {
                    date = "0" + month;
                }

                getparam.params.date = year + "-" + date;
                SignGetRequest getrequest = new SignGetRequest(new Response.Listener<Sign>() {
                    @Override
                    public void onResponse(Sign response) {
                        // A missing or empty detail is read as 0, meaning no day has been signed.
                        if (response.getDetail() == null || response.getDetail().equals("")) {
                            response.setDetail("0");
                        }
                        // detail is a bitmask of signed days, with bit n-1 standing for day n. On
                        // day 5 the flag is 2^4 = 16, so detail 21 (binary 10101) gives 16 and no
                        // popup, while detail 15 gives 0 and the popup.
                        int sign = Integer.parseInt(response.getDetail());
                        int flag = (int) Math.pow(2, calendar.get(Calendar.DAY_OF_MONTH) - 1);
                        int signed = sign & flag;
                        if (signed == 0) {
                            //未签到
                            popup = new SignInPopWindow(mActivity, mContentLayout, mPopWidth, mPopHeight, null, mRequestQuee);
                            popup.init();
                            // The popup is shown 1.5 s later through popupHandler message 0, not
                            // here.
                            popupHandler.sendEmptyMessageDelayed(0, 1500);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CommonUI.toastMessage(mActivity, error.getMessage());
                    }
                }, getparam);

                mRequestQuee.add(getrequest);
            }
        }
        message_num = (TextView) findViewById(R.id.message_num);

        // Registered before initView so that tab events posted during startup reach the handlers
        // above; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        initView();

        // Runs last, after the tabs exist, so a deep link can open screens on top of the main
        // screen.
        goMW();

    }

    //魔窗跳转
    private void goMW() {
        // Acts only when a link URL is stored in preferences; it registers the annotated routes on
        // this activity, then routes the parsed URL.
        if (!StringUtils.isEmpty(CommonUtils.getMlinkUrl(mActivity))) {
            Log.i("sgl", "tiaozhuan=====" + CommonUtils.getMlinkUrl(mActivity));
            MLinkAPIFactory.createAPI(this).registerWithAnnotation(this);
            MLinkAPIFactory.createAPI(this).router(this, Uri.parse(CommonUtils.getMlinkUrl(mActivity)));
        }
    }

    /**
     * Runs once from onCreate before the tabs are built; only the chat connection and the
     * single-id step depend on the login state.
     */
    public void initAll() {
        CosApp.getInstance().preinitX5WebCore(this);
        CosApp.getInstance().preinitX5WithService(this);

        UpdateAgent.update(mActivity, mRequestQuee);

        // The chat connection uses port 1883 and the user's uid; it is skipped when the user
        // object is missing, even if logged in.
        if (CosApp.isLogin()) {
            if (CosApp.getmTiebaUser() != null) {
                MqttOperation.connectAction(mActivity, Constants.CHAT_IP, 1883, CosApp.getmTiebaUser().getUid());
            }
            CosMessageDatabase.getInstance(mActivity);

            // A single id is created only when none is stored and sid is non-empty: an MD5 of sid,
            // a random number and the current time. Later launches keep the stored value.
            String singleId = CommonUtils.getSingleId(this);
            if (CosApp.getmTiebaUser() != null && StringUtils.isEmpty(singleId)) {
                String temp = CosApp.getmTiebaUser().getSid();
                if (!StringUtils.isEmpty(temp)) {
                    String signleMD5 = CommonUtils.getMD5(CosApp.getmTiebaUser().getSid() + Math.random() + new Date().getTime());
                    CommonUtils.setSingleId(this, signleMD5);
                }
            }
        }

        // Fills the shared Constants.mDisplay metrics that onCreate and other code read
        // afterwards.
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(Constants.mDisplay);

        table = new Versions_Table(mActivity);
        try {
            model = table.getVersion();
            /*
             * 查询脚本版本，执行服务端返回的升级脚本
             */
            UpgradeGameInfoRequest request = new UpgradeGameInfoRequest(new Response.Listener<ArrayList<UpgradeGameInfoModel>>() {
                @Override
                public void onResponse(ArrayList<UpgradeGameInfoModel> response) {
                    if (response != null) {
                        SQLiteDatabase mDb = CosBoxDatabase.getInstance(mActivity).getDb(true);
                        mDb.beginTransaction();
                        try {
                            for (UpgradeGameInfoModel model : response) {
                                List<String> sqls = model.getSqls();
                                for (String sql : sqls) {
                                    mDb.execSQL(sql);
                                }
                            }
                            if (!response.isEmpty()) {
                                // Inside this callback, model is the activity field rather than
                                // the loop variable. The stored version therefore keeps the
                                // field's version, while dbversion comes from the last batch in
                                // the list.
                                table.setVersion(model.getVersion(), response.get(response.size() - 1).getDbversion());
                                CommonUtils.setDatabaseVersion(mActivity, response.get(response.size() - 1).getDbversion());
                            }
                            // The transaction is marked successful only after all statements and
                            // the version writes; endTransaction in finally then commits or rolls
                            // back.
                            mDb.setTransactionSuccessful();
                            LogUtils.i("upgradeGameInfoRequest", "ok");
                        } catch (SQLException e) {
                            e.printStackTrace();
                            LogUtils.i("upgradeGameInfoRequest", "fail");
                        } finally {
                            mDb.endTransaction();
                        }
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }, model.getVersion(), model.getDbversion());
            mRequestQuee.add(request);
        } catch (Exception e) {
            // Reached when reading the version row fails, including a null model; the upgrade
            // request is skipped and only the database instance is obtained.
            CosBoxDatabase.getInstance(mActivity);
            e.printStackTrace();
        }
        initConfig();
    }

    private void initConfig() {
        // IS_FIRST gates both config fetches. The handlers clear it on success and
        // HandlerParamRequest sets it back on error, and the back-key exit sets it true so the
        // next main screen fetches again.
        if (Constants.IS_FIRST) {
            AppConfigParamsRequest paramsRequest = new AppConfigParamsRequest(new HandlerParamRequest(), AppConfigParamsRequest.getJsonParam());
            mRequestQuee.add(paramsRequest);

            AppConfigParamsRequest paramsRequest2 = new AppConfigParamsRequest(new HeadParamRequest(), AppConfigParamsRequest.getHeadUrlList(1));
            mRequestQuee.add(paramsRequest2);
        }
    }

    /**
     * Adds the five unread counters; zero hides the badge and anything above 99 shows "99+", so
     * 150 displays as 99+.
     */
    private void refreshCount() {
        int count = CosApp.dongtaiCount + CosApp.giftCount + CosApp.sysCount + CosApp.tiebaCount + +
                CosApp.tiebaAtCount;
        if (count == 0) {
            message_num.setVisibility(View.GONE);
        } else {
            message_num.setVisibility(View.VISIBLE);

            message_num.setText(count > 99 ? "99+" : "" + count);
        }

    }

    /**
     * 创建浮动vip中心悬浮窗
     */
    private void createPopView() {
        // The overlay is built on the application context. A tap opens the VIP web page when a
        // tieba user exists and otherwise asks the user to log in.
        floatView = new FloatView(CosApp.getInstance(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CosApp.getmTiebaUser() != null) {
                    Intent intent = new Intent(mActivity, WebCenterActivity.class);
                    intent.putExtra("url", Constants.NetInterface.VIP_FORWARD);
                    MobclickAgent.onEvent(mActivity, "pop_me_vip");
                    intent.putExtra("TITLE", getResources().getString(R.string.active_center));
                    intent.putExtra("RIGHT_BTN", false);
                    mActivity.startActivity(intent);
                } else {
                    CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
                    builder.setMessage(getResources().getString(R.string.confirm_to_login));
                    builder.setPositiveButton(getResources().getString(R.string.to_login),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The login path logs out through the registered interface, if
                                    // any, and then finishes this screen.
                                    if (CosApp.logOutInterface != null) {
                                        CosApp.logOutInterface.doLogout(mActivity);
                                    }
                                    mActivity.finish();
                                }
                            });
                    builder.setNegativeButton(getResources().getString(R.string.next_time_go),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                }
            }
        });
        floatView.setImageResource(R.drawable.vip_center_pop);
        windowManager = (WindowManager) CosApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
        // The params object comes from CosApp and is changed in place.
        WindowManager.LayoutParams windowManagerParams = CosApp.getInstance().getMywmParams();
        windowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE; //设置window type
        windowManagerParams.format = PixelFormat.RGBA_8888; //设置图片格式，效果为背景透明
        //设置Window flag
        windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // The flags above make the window neither focusable nor touch-modal, so keys stay with the
        // app and touches outside the button reach the windows below. Left-top gravity makes x and
        // y offsets from the top-left corner.
        windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP; //调整悬浮窗显示的停靠位置为左侧置顶
        // 以屏幕左上角为原点，设置x、y初始值，相对于gravity

        windowManagerParams.x = CommonUtils.getScreenWidth();
        // x is set to the full screen width and y to 100 px below the vertical middle, with a 60
        // dp square size.
        windowManagerParams.y = CommonUtils.getScreenHeight() / 2 + 100;
        windowManagerParams.width = DisplayUtil.dip2px(mActivity, 60);
        windowManagerParams.height = DisplayUtil.dip2px(mActivity, 60);
        // 将悬浮窗控件添加到WindowManager
        windowManager.addView(floatView, windowManagerParams);
    }


    /**
     * 初始化模块
     */
    private void initView() {
        // News is the starting tab. The radio-group listener is attached after this call, so this
        // selection does not fire it.
        mTabManager.setCurrentTab(TAB_TAG_NEWS);
        refreshHeadData();
        mRgTab.setOnCheckedChangeListener(new NestRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(NestRadioGroup group, int checkedId) {
                if (checkedId == R.id.rbTabNews) {
                    MobclickAgent.onEvent(mActivity, "news_main");
                    mTabManager.setCurrentTab(TAB_TAG_NEWS);
                } else if (checkedId == R.id.rbTabVideo) {
                    mTabManager.setCurrentTab(TAB_TAG_VIDEO);
                } else if (checkedId == R.id.rbTabGameStore) {
                    // The game store needs a city. Without a located position and without a saved
                    // city name the picker opens for a result; otherwise the esport tab opens at
                    // once.
                    boolean isLocation = CommonUtils.getIsLocation(mActivity);

                    if (!isLocation && StringUtils.isEmpty(CommonUtils.getCityName(mActivity))) {
                        Intent intent = new Intent(mActivity, CityPickerActivity.class);
                        intent.putExtra("MAIN", true);
                        intent.putExtra("RESULT", true);
                        startActivityForResult(intent, CITYCHOOSE);
                    } else {
                        Esport();
                    }
                } else if (checkedId == R.id.rbTabTieba) {
                    mTabManager.setCurrentTab(TAB_TAG_TIEBA);
                } else if (checkedId == R.id.rbTabMe) {
                    mTabManager.setCurrentTab(TAB_TAG_ME);
                    // Logged-in users whose stored role has role_id 0 are offered the set-area
                    // dialog, once per process.
                    if (CosApp.isLogin()) {
                        if (mIsShowAreaWindow) {
                            RoleArea mNowArea = CommonUtils.getRoleArea(MainFragment.this);
                            if (mNowArea.getRole_id() == 0) {
                                showDialog();
                            }
                        }
                    }
                    //显示与我蒙版
                    if (CosApp.isLogin() && !CommonUtils.hasShowZjMengbang(mActivity)) {
                        // The me-tab overlay uses id 7, so it has no know button; tapping a page
                        // hides the banner and stores the seen flag.
                        setMengBan(CommonUtils.hasShowZjMengbang(mActivity), 7, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                banner.setVisibility(View.GONE);
                                CommonUtils.setShowZjMengban(mActivity, true);
                            }
                        }, R.layout.layout_guess_mengban_dt);
                    }

                }
            }
        });

    }

    /**
     * Stores the role whose area_id equals the account's areaid. An areaid of 0 means no area is
     * set and nothing is stored; if several roles match, the last one wins.
     */
    public void refreshHeadData() {
        if (CosApp.isLogin()) {
            if (CosApp.getmTiebaUser() != null) {
                DongTaiPersonRequest.PostParam param = new DongTaiPersonRequest.PostParam();
                param.params.sid = CosApp.getmTiebaUser().getSid();
                param.params.uid = CosApp.getmTiebaUser().getUid();
                DongTaiPersonRequest postRequest = new DongTaiPersonRequest(new Response.Listener<DongTaiPersonModel>() {
                    @Override
                    public void onResponse(DongTaiPersonModel response) {
                        if ("0".equals(response.getCode())) {
                            //得到areaId
                            int isSetArea = response.getAreaid();
                            if (isSetArea != 0) {
                                List<RoleArea> roles = response.getRoleinfo();
                                for (RoleArea model : roles) {
                                    if (model.getArea_id() == isSetArea) {
                                        CommonUtils.setRoleArea(mActivity, model);
                                    }

                                }

                            }

                        } else {
                            CommonUI.toastMessage(mActivity, R.string.server_error);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CommonUI.toastMessage(mActivity, error.getMessage());
                    }
                }, param);
                mRequestQuee.add(postRequest);
            }
        }
    }

    /**
     * Has only a confirm button, which opens SetAreaActivity with first set to true.
     */
    void showDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
        builder.setMessage(mActivity.getResources().getString(R.string.confirm_to_setarea));
        builder.setPositiveButton(mActivity.getResources().getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(mActivity, SetAreaActivity.class);
                        intent.putExtra("first", true);
                        startActivity(intent);
                    }
                });
        builder.create().show();
        // Cleared as soon as the dialog is shown, whether or not the user confirms.
        mIsShowAreaWindow = false;
    }

    /**
     * Switches to esport and, for logged-in users, asks the server about the attend activity.
     */
    void Esport() {
        MobclickAgent.onEvent(mActivity, "bottom_main_game");
        mTabManager.setCurrentTab(TAB_TAG_ESPORT);
        if (CosApp.isLogin()) {
            requestActivity();
        }
    }

    /**
     * Retry counter shared by all calls; it only increments here, so after three retries in total,
     * later errors end without retrying.
     */
    int requestTimes = 0;


    void requestActivity() {
        // Returns without sending a request when there is no user or no uid.
        if (CosApp.getmTiebaUser() == null || CosApp.getmTiebaUser().getUid() == null) {
            return;
        }
        UserRequest request = new UserRequest(new RequestHandler<User4Game>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (requestTimes < 3) {
                    requestTimes++;
                    requestActivity();
                }
            }

            @Override
            public void onResponse(User4Game response) {
                // Status 0 with a message longer than one character after trimming means a reward:
                // the message is toasted and the returned amount is added to the cached game
                // account.
                if (response.getAttendActivity() != null
                        && response.getAttendActivity().getStatus() == 0) {
                    if (response.getAttendActivity().getMsg().trim().length() > 1) {
                        CommonUI.toastMessage(mActivity, response.getAttendActivity().getMsg());
                        if (CosApp.getGameUser() != null) {
                            CosApp.getGameUser().setAccount(CosApp.getGameUser().getAccount() + response.getAttendActivity().getAccount());
                        }
                    }
                }
            }

        }, UserRequest.getJsonParamGift(CosApp.getToken()));
        mRequestQuee.add(request);
    }

    /**
     * 初始化tab模块
     */
    private void initTab() {
        // Tabs are registered here but not created; each fragment is instantiated on first
        // selection. Visitors get placeholder fragments, logged-in users get real pages, and the
        // me tab is added only when the tieba user object exists.
        mTabManager = new TabManager(mActivity, R.id.content, this);

        if (!CosApp.isLogin()) {//游客主页
            mTabManager.addTab(TAB_TAG_TIEBA, VisitorCommonFragment.class, null);
            mTabManager.addTab(TAB_TAG_ME, VisitorMeFragment.class, null);
            mTabManager.addTab(TAB_TAG_ESPORT, VisitorCommonFragment.class, null);
        } else {
            mTabManager.addTab(TAB_TAG_TIEBA, TiebaTypeFragment.class, null);
            mTabManager.addTab(TAB_TAG_ESPORT, EsportMainFragment.class, null);
            if (CosApp.getmTiebaUser() != null) {
                if (CosApp.getmTiebaUser().getIsmaingroup() == 1) {
                    Bundle data = new Bundle();
                    // Group accounts (ismaingroup 1) show their team page, using the uid parsed as
                    // an int group id; a non-numeric uid throws NumberFormatException here.
                    data.putInt("groupid", Integer.parseInt(CosApp.getmTiebaUser().getUid()));
                    data.putBoolean("hideBack", true);
                    mTabManager.addTab(TAB_TAG_ME, ZhanduiDetailFragment.class, data);
                } else {
                    Bundle data = new Bundle();
                    data.putString("uid", CosApp.getmTiebaUser().getUid());
                    data.putString("title", getString(R.string.tab_me));
                    data.putBoolean("showback", false);
                    mTabManager.addTab(TAB_TAG_ME, PersonalFragment.class, data);
                }
            }
        }
        // News and video tabs are added for everyone. The home overlay below uses id 7 and
        // reappears on every start until a page tap stores its flag.
        mTabManager.addTab(TAB_TAG_NEWS, NewsFragment.class, null);
        mTabManager.addTab(TAB_TAG_VIDEO, VideoMainFragment.class, null);

        //显示主页蒙版
        setMengBan(CommonUtils.hasShowDuelMengban(mActivity), 7, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                banner.setVisibility(View.GONE);
                CommonUtils.setShowDuelMengban(mActivity, true);
            }
        }, R.layout.layout_guess_mengban_rank);
    }

    /**
     * 显示蒙版
     *
     * @param isShow   true表示已显示过
     * @param curMenba 当前是哪一个蒙版
     * @param listener 蒙版点击监听器，可为null
     * @param layout   蒙版布局
     */
    private void setMengBan(boolean isShow, int curMenba, final View.OnClickListener listener, int... layout) {
        // When isShow is true the pages were already seen, so nothing is inflated. Layout id 0 is
        // skipped, and the optional listener goes on each page, which overlay id 7 needs because
        // it has no know button.
        if (!isShow) {//true表示已显示，else表示没显示
            final List<View> list = new ArrayList<>();
            for (int i : layout) {
                if (i != 0) {
                    View inflate = LayoutInflater.from(mActivity).inflate(i, null);
                    list.add(inflate);
                    if (listener != null)
                        inflate.setOnClickListener(listener);
                }
            }
            setMengban(list, curMenba);
        }
    }


    /**
     * Any returned data with a picked city updates the city id, name and coordinates; only the
     * city picker's request code then opens the esport tab.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            CityModel model = (CityModel) data.getSerializableExtra("picked_city");
            if (model != null) {
                CommonUtils.setCityId(mActivity, model.getId());
                CommonUtils.setCityname(mActivity, model.getName());
                CommonUtils.setLongitude(mActivity, (float) model.getLongitude());
                CommonUtils.setLatitude(mActivity, (float) model.getLatitude());
            }
            if (requestCode == CITYCHOOSE) {
                Esport();
            }
        } else {
            // Without data, for example when the picker is cancelled, the current tab is requested
            // again. setCurrentTab returns early for an unchanged tab, so the fragments stay as
            // they were.
            mTabManager.setCurrentTab(mTabManager.getCurrentTabTag());
        }
    }

    /**
     * Required by TabHost.OnTabChangeListener; TabManager calls it after each switch.
     */
    @Override
    public void onTabChanged(String tabId) {

    }

    /**
     * Shows the banner with the given pages. The know button appears for every id except 7, and
     * its tap hides the overlay and stores the seen flag for 8 or 6; for 6 it also posts
     * NotifyMapLocation.
     */
    public void setMengban(final List<View> views, final int curMember) {
        banner.setVisibility(View.VISIBLE);
        if (curMember != 7) {//主页蒙版没有知道按钮
            tvKnow.setVisibility(View.VISIBLE);
        }
        banner.setData(views);
        tvKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                banner.setVisibility(View.GONE);
                tvKnow.setVisibility(View.GONE);
                if (curMember == 8) {
                    CommonUtils.setHasShowMengbang8(mActivity, true);
                } else if (curMember == 6) {
                    CommonUtils.setHasShowMengbang6(mActivity, true);
                    EventBusManager.NotifyMapLocation location = new EventBusManager.NotifyMapLocation();
                    EventBus.getDefault().post(location);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus to match onCreate, and removes the overlay if onPause has not
        // already done so.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (windowManager != null) {
            windowManager.removeView(floatView);
            windowManager = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The overlay button is removed on every pause.
        if (windowManager != null) {
            windowManager.removeView(floatView);
            windowManager = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listens only for "action_dialog" broadcasts while the activity is started.
        receiver = new DialogBroadcastReceiver();

        //实例化过滤器并设置要过滤的广播
        IntentFilter intentFilter = new IntentFilter("action_dialog");
        mActivity.registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onStop() {
        mActivity.unregisterReceiver(receiver);
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // getCurrentTabTag reads mLastTab, so a tab must already have been selected when state is
        // saved.
        outState.putString(PARAM_CUR_TAB, mTabManager.getCurrentTabTag());
    }

    /**
     * Time of the last back press, used for the two-second double-press exit.
     */
    private long temptime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // A first back press, or one more than 2000 ms after the previous, only toasts and records
        // the time. A second press within 2000 ms finishes all activities and sets IS_FIRST so
        // config loads again. Back is always consumed; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - temptime > 2000) {
                System.out.println(1);
                CommonUI.toastMessage(this, R.string.exit_app_hint);
                temptime = System.currentTimeMillis();
            } else {
                CosApp.getInstance().finishAllActivity();
                Constants.IS_FIRST = true;
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.i("sgl", "11111111111111111");
        // Focus changes can arrive many times; isAlreadyShow limits showPop to one full run.
        if (!isAlreadyShow) {
            showPop();
            Log.i("sgl", "2222222222222");
        }
    }

    /**
     * Returns early while there is no game user, leaving isAlreadyShow false so the next focus
     * change tries again.
     */
    private void showPop() {

        if (CosApp.getGameUser() == null) {
            return;
        }
        Log.i("sgl", "dfdfdfdfdf");

        isAlreadyShow = true;


        // With a phone set, a password set and the bonus not yet received, an area-select tip
        // appears if the area list is non-empty.
        if (!StringUtils.isEmpty(CosApp.getGameUser().getTelephone())
                && CosApp.getGameUser().isPassword() && !CosApp.getGameUser().isHasRecieveBonus()) {
            GetAreaListRequest request = new GetAreaListRequest(new Response.Listener<AreaList>() {
                @Override
                public void onResponse(AreaList response) {
                    if (response.data != null && !response.data.isEmpty()) {
                        PopupCommonTip tip = new PopupCommonTip(mActivity, mActivity.getString(R.string.area_select_tip), new DealBuLing(1));
                        tip.showAtLocation(mActivity,
                                getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }, new GetAreaListRequest.PostParam());
            mRequestQuee.add(request);
        }


        // The second tip needs the stored auto-login time to pass TimeUtil.isOver7Day, an empty
        // phone, no password and no bonus. Since one tip requires a phone and the other requires
        // none, at most one tip shows per run.
        if (TimeUtil.isOver7Day(CommonUtils.getAutoLoginTime(mActivity))) {
            Log.i("sgl", "444444444444");
            if (StringUtils.isEmpty(CosApp.getGameUser().getTelephone())
                    && !CosApp.getGameUser().isPassword() && !CosApp.getGameUser().isHasRecieveBonus()) {

                PopupCommonTip tip = new PopupCommonTip(mActivity, mActivity.getString(R.string.bind_qq_tip), new DealBuLing(2));
                tip.showAtLocation(mActivity,
                        getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
        }

    }

    // 1：选区，2：绑定手机
    private class DealBuLing implements PopupCommonTip.Operate {

        /**
         * Any value other than 1 or 2 makes Operate do nothing.
         */
        private int operate;

        public DealBuLing(int operate) {
            this.operate = operate;
        }

        @Override
        public void Operate() {
            if (this.operate == 1) {
                SetAreaActivity2.fromMainActivtiy(mActivity, true, false);
            } else if (this.operate == 2) {
                BindPhoneActivity.fromMainActivity(mActivity, true, false);
            }

        }
    }

    /**
     * Keeps one TabInfo per tag and at most one attached fragment. A switch detaches the old
     * fragment, keeping the instance but dropping its view, and attaches or creates the new one,
     * so each tab keeps its fragment across switches.
     */
    private final static class TabManager {
        private final HashMap<String, TabInfo> mTabs = new HashMap<>();
        private TabInfo mLastTab;
        private final int mContainerId;
        private final FragmentActivity mActivity;
        private final FragmentManager mManager;
        private final TabHost.OnTabChangeListener mOnTabChangeListener;

        /**
         * fragment stays null until the tab is first selected.
         */
        private static final class TabInfo {
            private Fragment fragment;
            private final String tag;
            private final Class<?> clss;
            private final Bundle args;

            private TabInfo(String _tag, Class<?> _class, Bundle _args) {
                tag = _tag;
                clss = _class;
                args = _args;
            }
        }

        private TabManager(FragmentActivity activity, int containerId,
                           TabHost.OnTabChangeListener tabChangeListener) {
            mActivity = activity;
            mContainerId = containerId;
            mOnTabChangeListener = tabChangeListener;
            mManager = mActivity.getSupportFragmentManager();
        }

        public String getCurrentTabTag() {
            return mLastTab.tag;
        }

        public Fragment getCurrentTabFragment() {
            return mLastTab.fragment;
        }

        /**
         * Adding the same tag twice replaces the earlier TabInfo. fragment is always reset to
         * null, so creation waits for setCurrentTab.
         */
        private void addTab(String tag, Class<?> clss, Bundle args) {
            TabInfo info = new TabInfo(tag, clss, args);
            // Check to see if we already have a fragment for this tab, probably
            // from a previously instance made when the device was restored due to configuration changes.
            // If so, we should detach it. The user will explicitly click the tab to create it,
            // otherwise, the onSaveInstanceState will throw an exception in FragmentManagerImpl.saveAllState.
            info.fragment = mManager.findFragmentByTag(tag);
            if (info.fragment != null && !info.fragment.isDetached()) {
                FragmentTransaction ft = mManager.beginTransaction();
                ft.remove(info.fragment);
                ft.commitAllowingStateLoss();
            }
            info.fragment = null;
            mTabs.put(tag, info);
        }

        /**
         * Returns early for an unchanged tab, and an unknown tag detaches the current fragment,
         * leaving the container empty with mLastTab null. New fragments are built from the class
         * name and args and added under the tab tag. commitAllowingStateLoss lets this run after
         * state is saved, and the listener is called once the commit is queued.
         */
        public void setCurrentTab(String tabId) {
            TabInfo newTab = mTabs.get(tabId);
            if (mLastTab != newTab) {
                FragmentTransaction ft = mManager.beginTransaction();
                if (mLastTab != null && mLastTab.fragment != null) {
                    ft.detach(mLastTab.fragment);      //detach会调用生命周期的onDestroyView
                }
                if (newTab != null) {
                    if (newTab.fragment == null) {
                        newTab.fragment = Fragment.instantiate(mActivity, newTab.clss.getName(), newTab.args);
                        ft.add(mContainerId, newTab.fragment, newTab.tag);
                        // The visitor esport tab reuses VisitorCommonFragment, so its type text is
                        // set right after creation, before the queued transaction runs the
                        // fragment's lifecycle.
                        if (!CosApp.isLogin() && tabId.equals(TAB_TAG_ESPORT)) {
                            ((VisitorCommonFragment) newTab.fragment).type = mActivity.getResources().getString(R.string.visitor_game);
                        }
                    } else {
                        ft.attach(newTab.fragment);             //attach会调用生命周期的onCreateView
                    }
                }
                mLastTab = newTab;
                ft.commitAllowingStateLoss();
                if (mOnTabChangeListener != null) {
                    mOnTabChangeListener.onTabChanged(tabId);
                }
            }
        }
    }

    /**
     * The "notification" branch switches only TabManager, leaving the radio group's checked button
     * unchanged.
     */
    class DialogBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows the broadcast's "title" extra in a dialog with a single confirm button.
            if (intent.getAction().equals("action_dialog")) {
                String title = intent.getStringExtra("title");
                new CustomDialog.Builder(mActivity).setMessage(title).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create().show();
            } else if (intent.getAction().equals("notification")) {
                mTabManager.setCurrentTab(TAB_TAG_ESPORT);
            }

        }
    }

    /**
     * Main-thread handler; message 0, sent 1.5 s after the sign check, shows the sign popup if its
     * window was created.
     */
    private Handler popupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (popup != null && popup.getmPopupWindow() != null) {
                        popup.showPopWindow();
                    }
                    break;
            }
        }
    };

    //头像框
    class HeadParamRequest implements RequestHandler<ParamsModel> {

        /**
         * Any response clears IS_FIRST. When icons arrive, all stored head-frame rows are deleted
         * and replaced with code and icon URL pairs, and an icon without an image keeps a null
         * URL. An empty list leaves the stored rows untouched.
         */
        @Override
        public void onResponse(ParamsModel response) {
            Constants.IS_FIRST = false;
            List<IconModel.IconBean> confParamses = response.getAvatarOrnamentIcons();
            if (confParamses != null && confParamses.size() > 0) {
                HonorHeadUrlService service = new HonorHeadUrlService(MainFragment.this);
                List<HonorHeadUrl> curList = service.getAll();
                if (curList != null && curList.size() > 0) {
                    service.deleteAll();
                }
                for (IconModel.IconBean bean : confParamses) {
                    HonorHeadUrl url = new HonorHeadUrl();
                    url.setCode(bean.getCode());
                    if (bean.getIcon() != null) {
                        url.setUrl(bean.getIcon().getUrl());
                    }

                    service.save(url);
                }

            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {

        }
    }

    /**
     * Reads two on/off keys: a value of "1" turns a flag on and anything else turns it off.
     * IS_FIRST is cleared only when the list is non-empty, and an error sets it true so the next
     * main screen asks again.
     */
    class HandlerParamRequest implements RequestHandler<ParamsModel> {

        @Override
        public void onResponse(ParamsModel response) {
            List<ParamsModel.ConfParams> confParamses = response.getConfigures();
            if (confParamses != null && confParamses.size() > 0) {
                Constants.IS_FIRST = false;
                for (int i = 0; i < confParamses.size(); i++) {
                    ParamsModel.ConfParams params = confParamses.get(i);
                    if (params != null) {
                        if ("bet_for_duel_visible".equals(params.getKey())) {
                            if ("1".equals(params.getValue())) {
                                Constants.HAVE_DUEL_BET = true;
                            } else {
                                Constants.HAVE_DUEL_BET = false;
                            }
                        } else if ("user_avatar_box_open".equals(params.getKey())) {
                            if ("1".equals(params.getValue())) {
                                Constants.HAVE_HORNOR_SETTING = true;
                            } else {
                                Constants.HAVE_HORNOR_SETTING = false;
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            Constants.IS_FIRST = true;
        }
    }

}
