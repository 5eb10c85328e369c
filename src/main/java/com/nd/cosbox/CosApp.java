package com.nd.cosbox;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.nd.cosbox.activity.BaomingActivity;
import com.nd.cosbox.activity.BodyActivity;
import com.nd.cosbox.activity.CPLActivity;
import com.nd.cosbox.activity.DuelBetDetailActivity;
import com.nd.cosbox.activity.DuelDetailActivity;
import com.nd.cosbox.activity.GuessDetailActivity;
import com.nd.cosbox.activity.JunTuanDetailActivity;
import com.nd.cosbox.activity.MainFragment;
import com.nd.cosbox.activity.OtherPersonActivity;
import com.nd.cosbox.activity.SaishiDetailActivity;
import com.nd.cosbox.activity.TiebaDetailActivity;
import com.nd.cosbox.activity.ZjDetailActivity;
import com.nd.cosbox.business.GetMedalListRequest;
import com.nd.cosbox.business.GetMsgUnreadCountRequest;
import com.nd.cosbox.business.GetTeamListAttentionRequest;
import com.nd.cosbox.business.LoginTiebaRequest;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.UserRequest;
import com.nd.cosbox.business.graph.model.GroupModel;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.business.graph.model.User4Game;
import com.nd.cosbox.business.model.AttentionTeamList;
import com.nd.cosbox.business.model.MedalList;
import com.nd.cosbox.business.model.MsgUnreadCount;
import com.nd.cosbox.business.model.TiebaUser;
import com.nd.cosbox.chat.ChatActivity;
import com.nd.cosbox.chat.database.dao.MsgUnReadDao;
import com.nd.cosbox.chat.database.model.Group;
import com.nd.cosbox.chat.database.model.MsgUnRead;
import com.nd.cosbox.chat.database.service.GroupService;
import com.nd.cosbox.common.CacheDataHelper;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.router.Router;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.CyptoUtils;
import com.nd.cosbox.utils.SharedPreferencesUtils;
import com.nd.thirdlibs.ndvolley.RequestQueue;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nd.thirdlibs.ndvolley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.qq.ye.txcosbox.login.LoginActivity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import de.greenrobot.event.EventBus;

/**
 * 应用入口：登录用户、未读消息数、页面栈、图片加载与请求队列、路由表
 */
public class CosApp extends Application {

    private static CosApp mInstance;
    public static Context mCtx;
    public static RequestQueue requestQueue;

    /** 贴吧（社区）用户 */
    public static TiebaUser mTiebaUser;
    /** 游戏服务器上的用户 */
    public static User GameUser;
    /** QQ登录得到的 NAME、FACEURL、OPENID */
    public static Map<String, String> QQMap;
    private static String mOpenid;
    private static String mUUID;
    private static final String UUID_KEY = "uuid";
    public static long createTokentime;

    public static LogOutInterface logOutInterface;
    public static AfterLoginInterface afterLoginInterface;
    public static BeginLoginQQInterface beginLoginQQInterface;
    public static FinishQQInterface finishQQInterface;
    public static ToFeedBackInterface tofeedBackInterface;

    /** 未读消息数 */
    public static int dongtaiCount;
    public static int giftCount;
    public static int sysCount;
    public static int tiebaCount;
    public static int tiebaAtCount;
    public static int sysNoticeCount;
    public static int chatCount;
    public static int zhanduiCount;
    /** 意见反馈的未读数 */
    public static int unreadNum;
    public static boolean showAliUnread;
    public int atmeCount;
    public int replyCount;
    public int postAtmeCount;
    public int commentCount;
    public int likeCount;
    public int funsCount;
    public int sysGiftCount;

    public static boolean cancleModifyName;
    public boolean bindPhone;
    public boolean login_error;
    public static boolean isFirstSubscribe = true;
    public static boolean isFromCosHero;
    public static boolean isFromShareWX;
    public static boolean isMapTab;
    public static Bundle tempIntent;
    /** 当前聊天对象 */
    public static String currentChatId;
    public static double latitude;
    public static double longtitude;
    public static Typeface typeFace;
    public static ArrayList<MedalList.MedalEntity> mMedals;
    /** 关注的战队 */
    private static Set<Integer> mAttentionTeams = new HashSet<Integer>();
    public static final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    private final List<Activity> mActivityStack = new ArrayList<Activity>();
    private String mClinetHandle;
    private CacheDataHelper mDataAccessHelper;
    private final WindowManager.LayoutParams mWmParams = new WindowManager.LayoutParams();

    /** 登出 */
    public interface LogOutInterface {
        void doLogout(Context context);
    }

    /** 登录成功 */
    public interface AfterLoginInterface {
        void afterLogin();
    }

    /** 开始QQ登录 */
    public interface BeginLoginQQInterface {
        void beginLoginQQ(Activity activity);
    }

    /** 登录流程结束，关闭登录过程中的页面 */
    public interface FinishQQInterface {
        void finish(Context context);
    }

    /** 意见反馈 */
    public interface ToFeedBackInterface {
        void toFeedBack(View view);

        /** 取反馈的未读数到unreadNum */
        void getUnredNum();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        mCtx = getApplicationContext();
        requestQueue = Volley.newRequestQueue(this);
        initImageLoader();
        initRouter();
        beginLoginQQInterface = new BeginLoginQQInterface() {
            @Override
            public void beginLoginQQ(Activity activity) {
                activity.startActivity(new Intent(activity, LoginActivity.class));
            }
        };
        finishQQInterface = new FinishQQInterface() {
            @Override
            public void finish(Context context) {
                ((Activity) context).finish();
            }
        };
        // 反馈的SDK不在本工程中：没有未读反馈，点击也不打开页面
        tofeedBackInterface = new ToFeedBackInterface() {
            @Override
            public void toFeedBack(View view) {
            }

            @Override
            public void getUnredNum() {
            }
        };
    }

    public static CosApp getInstance() {
        return mInstance;
    }

    /**
     * 路由表：app://com.nd.cosbox/路由?参数，参数名与各页面读取的Intent参数一致
     */
    private void initRouter() {
        Router router = Router.sharedRouter();
        router.setContext(getApplicationContext());
        router.map("app://com.nd.cosbox/main?routid=:routid", MainFragment.class);
        router.map("app://com.nd.cosbox/personal?uid=:uid", OtherPersonActivity.class);
        router.map("app://com.nd.cosbox/game?id=:id", GuessDetailActivity.class);
        router.map("app://com.nd.cosbox/team?id=:id", JunTuanDetailActivity.class);
        router.map("app://com.nd.cosbox/duel?id=:id", DuelDetailActivity.class);
        router.map("app://com.nd.cosbox/duelBet?id=:id", DuelBetDetailActivity.class);
        router.map("app://com.nd.cosbox/gameHistory?userId=:userId&matchId=:matchId&areaId=:areaId", ZjDetailActivity.class);
        router.map("app://com.nd.cosbox/tiezi?id=:id", TiebaDetailActivity.class);
        router.map("app://com.nd.cosbox/match?id=:id", SaishiDetailActivity.class);
        router.map("app://com.nd.cosbox/professionalMatch?id=:id", CPLActivity.class);
        router.map("app://com.nd.cosbox/personalUnprofessinalGame?id=:id", BaomingActivity.class);
        router.map("app://com.nd.cosbox/chat?touid=:touid&toname=:toname", ChatActivity.class);
        router.map("app://com.nd.cosbox/chat?touid=:touid&toname=:toname&chat_type=:chat_type"
                + "&title_name=:title_name&title_logo=:title_logo", ChatActivity.class);
        router.map("app://com.nd.cosbox/bodybox?body_title=:body_title&class_type=:class_type"
                + "&body_rightbtn=:body_rightbtn&body_framelayout_title=:body_framelayout_title", BodyActivity.class);
        router.map("app://com.nd.cosbox/bodybox?body_title=:body_title&class_type=:class_type"
                + "&body_rightbtn=:body_rightbtn&body_framelayout_title=:body_framelayout_title&uid=:uid", BodyActivity.class);
    }

    /* ---------------------------- 登录用户 ---------------------------- */

    public static TiebaUser getmTiebaUser() {
        if (mTiebaUser == null && mCtx != null) {
            mTiebaUser = CommonUtils.getLoginUser(mCtx);
        }
        return mTiebaUser;
    }

    public static void setmTiebaUser(TiebaUser user) {
        mTiebaUser = user;
    }

    public static User getGameUser() {
        if (GameUser == null && mCtx != null) {
            GameUser = CommonUtils.getGameLoginUser(mCtx);
        }
        return GameUser;
    }

    /**
     * 保存游戏用户，下次启动时还在
     */
    public static void setGameUser(User user) {
        GameUser = user;
        if (user != null) {
            CommonUtils.setGameLoginJson(mCtx, new Gson().toJson(user));
        }
    }

    public static boolean isLogin() {
        return CommonUtils.getIslogin(mCtx);
    }

    public static String getToken() {
        if (getGameUser() != null) {
            return getGameUser().getToken();
        }
        return getTokenFromUid();
    }

    /**
     * 由贴吧用户的uid生成token
     */
    public static String getTokenFromUid() {
        if (getmTiebaUser() != null && getmTiebaUser().getUid() != null) {
            return CyptoUtils.encodeKey(getmTiebaUser().getUid());
        }
        return "";
    }

    public static String getOpenid() {
        return mOpenid;
    }

    public void setOpenid(String openid) {
        mOpenid = openid;
    }

    /**
     * 设备的唯一标识，第一次生成后保存
     */
    public static void initUUId() {
        mUUID = SharedPreferencesUtils.loadStringKey(mCtx, CommonUtils.SP_NAME, UUID_KEY);
        if (TextUtils.isEmpty(mUUID)) {
            mUUID = UUID.randomUUID().toString();
            SharedPreferencesUtils.saveStringKey(mCtx, CommonUtils.SP_NAME, UUID_KEY, mUUID);
        }
    }

    public String getUUID() {
        if (mUUID == null) {
            initUUId();
        }
        return mUUID;
    }

    /**
     * QQ登录后用openid登录贴吧，再登录游戏服务器
     */
    public static void initUser(final LoginActivity activity) {
        getInstance().setOpenid(QQMap.get("OPENID"));
        LoginTiebaRequest request = new LoginTiebaRequest(new Response.Listener<TiebaUser>() {
            @Override
            public void onResponse(TiebaUser response) {
                if (response != null && response.getSid() != null) {
                    setmTiebaUser(response);
                    // 聊天按此uid重连、打开该用户的聊天数据库
                    CommonUtils.setLastUidForChat(mCtx, response.getUid());
                    initUser(activity, response.getSid());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUI.toastVolleyError(activity, error);
            }
        }, new LoginTiebaRequest.PostParam());
        requestQueue.add(request);
    }

    /**
     * 用贴吧的sid登录游戏服务器，取到游戏用户后进入主界面
     */
    public static void initUser(final Activity activity, String sid) {
        TiebaUser user = getmTiebaUser();
        UserRequest request = new UserRequest(new RequestHandler<User4Game>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUI.toastVolleyError(activity, error);
            }

            @Override
            public void onResponse(User4Game response) {
                UserRequest infoRequest = new UserRequest(new HandlerUserInfoRequest(activity, true),
                        UserRequest.GetUserInfo(getTokenFromUid()));
                requestQueue.add(infoRequest);
            }
        }, UserRequest.getJsonParamLogin(sid, user.getUserName(), user.getPhotoUrl(), getTokenFromUid(), getOpenid()));
        requestQueue.add(request);
    }

    /**
     * 贴吧资料修改后同步到游戏服务器
     */
    public static void LoginToGameServer() {
        TiebaUser user = getmTiebaUser();
        UserRequest request = new UserRequest(new RequestHandler<User4Game>() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(User4Game response) {
                getGameUserInfo(false);
            }
        }, UserRequest.getJsonParamLogin(user.getSid(), user.getUserName(), user.getPhotoUrl(), getToken(), getOpenid()));
        requestQueue.add(request);
    }

    public static void getGameUserInfo() {
        getGameUserInfo(false);
    }

    /**
     * 重新取游戏用户
     *
     * @param saveGroups 是否把用户的群保存到本地的群列表
     */
    public static void getGameUserInfo(boolean saveGroups) {
        UserRequest request = new UserRequest(new HandlerUserInfoRequest(null, saveGroups),
                UserRequest.GetUserInfo(getToken()));
        requestQueue.add(request);
    }

    /**
     * 游戏用户信息的返回；登录时（activity不为空）保存后进入主界面
     */
    private static class HandlerUserInfoRequest implements RequestHandler<User4Game> {
        private final Activity activity;
        private final boolean saveGroups;

        HandlerUserInfoRequest(Activity activity, boolean saveGroups) {
            this.activity = activity;
            this.saveGroups = saveGroups;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (activity != null) {
                CommonUI.toastVolleyError(activity, error);
            }
        }

        @Override
        public void onResponse(User4Game response) {
            if (response.getUser() == null) {
                return;
            }
            setGameUser(response.getUser());
            if (saveGroups && response.getUser().getChatGroups() != null) {
                GroupService groupService = new GroupService(mCtx);
                for (GroupModel model : response.getUser().getChatGroups()) {
                    Group group = new Group();
                    group.setId(model.getId());
                    group.setName(model.getName());
                    group.setAvatar(model.getLogo());
                    groupService.saveOrInsert(group);
                }
            }
            if (activity != null) {
                CommonUtils.setIslogin(mCtx, true);
                if (afterLoginInterface != null) {
                    afterLoginInterface.afterLogin();
                }
            }
        }
    }

    /* ---------------------------- 勋章、关注的战队 ---------------------------- */

    /**
     * 取勋章列表和关注的战队
     */
    public void init() {
        if (getmTiebaUser() == null) {
            return;
        }
        GetMedalListRequest.PostParam medalParam = new GetMedalListRequest.PostParam();
        medalParam.params.sid = getmTiebaUser().getSid();
        requestQueue.add(new GetMedalListRequest(new Response.Listener<MedalList>() {
            @Override
            public void onResponse(MedalList response) {
                if (response.data != null) {
                    mMedals = response.data;
                    CommonUtils.setMetalJson(mCtx, response);
                }
            }
        }, null, medalParam));

        GetTeamListAttentionRequest.PostParam teamParam = new GetTeamListAttentionRequest.PostParam();
        teamParam.params.sid = getmTiebaUser().getSid();
        requestQueue.add(new GetTeamListAttentionRequest(new Response.Listener<AttentionTeamList>() {
            @Override
            public void onResponse(AttentionTeamList response) {
                if (response.data != null) {
                    mAttentionTeams = new HashSet<Integer>(response.data);
                }
            }
        }, null, teamParam));
    }

    public ArrayList<MedalList.MedalEntity> getMedalList() {
        if (mMedals == null) {
            MedalList list = CommonUtils.getMetal(mCtx);
            if (list != null) {
                mMedals = list.data;
            }
        }
        return mMedals;
    }

    public static boolean isMyAttentionTeam(int teamUid) {
        return mAttentionTeams.contains(teamUid);
    }

    public static void addAttentionTeam(int teamUid) {
        mAttentionTeams.add(teamUid);
    }

    public static void removeAttentionTeam(int teamUid) {
        mAttentionTeams.remove(teamUid);
    }

    /* ---------------------------- 未读消息 ---------------------------- */

    /**
     * 从服务器取未读消息数，取到后通知各页面刷新
     */
    public void refreshMsgCount() {
        if (getmTiebaUser() == null) {
            return;
        }
        GetMsgUnreadCountRequest.PostParam param = new GetMsgUnreadCountRequest.PostParam();
        param.params.sid = getmTiebaUser().getSid();
        requestQueue.add(new GetMsgUnreadCountRequest(new Response.Listener<MsgUnreadCount>() {
            @Override
            public void onResponse(MsgUnreadCount response) {
                giftCount = response.gift;
                sysCount = response.system;
                dongtaiCount = response.twitter;
                tiebaAtCount = response.communityat;
                tiebaCount = response.community;
                // 聊天的未读数：本地各会话未读数之和
                chatCount = 0;
                for (MsgUnRead unRead : new MsgUnReadDao(mCtx).getAll()) {
                    chatCount += unRead.getNum();
                }
                EventBus.getDefault().post(new EventBusManager.NotifyMsgCount());
            }
        }, null, param));
    }

    /* ---------------------------- 页面栈 ---------------------------- */

    public void addActivity(Activity activity) {
        mActivityStack.add(activity);
    }

    /**
     * 移出页面栈并关闭
     */
    public void finishActivity(Activity activity) {
        mActivityStack.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    public void finishAllActivity() {
        for (Activity activity : new ArrayList<Activity>(mActivityStack)) {
            activity.finish();
        }
        mActivityStack.clear();
    }

    public boolean hasCurrentActivity() {
        return !mActivityStack.isEmpty();
    }

    /* ---------------------------- 其它 ---------------------------- */

    public String getClinetHandle() {
        return mClinetHandle;
    }

    public void setClinetHandle(String clinetHandle) {
        mClinetHandle = clinetHandle;
    }

    public CacheDataHelper getDataAccessHelper() {
        if (mDataAccessHelper == null) {
            mDataAccessHelper = new CacheDataHelper(this);
        }
        return mDataAccessHelper;
    }

    /**
     * 悬浮窗的参数
     */
    public WindowManager.LayoutParams getMywmParams() {
        return mWmParams;
    }

    public static String getStringFromInt(int resId) {
        return mCtx.getString(resId);
    }

    public static String getStringFromInt(int resId, String arg) {
        return mCtx.getString(resId, arg);
    }

    /**
     * X5内核的预加载，X5 SDK不在本工程中，网页用系统WebView
     */
    public void preinitX5WebCore(Activity activity) {
    }

    public void preinitX5WithService(Activity activity) {
    }

    /* ---------------------------- 图片 ---------------------------- */

    public void initImageLoader() {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                    .defaultDisplayImageOptions(getDefaultImageOptions())
                    .build();
            ImageLoader.getInstance().init(config);
        }
    }

    public static DisplayImageOptions getDefaultImageOptions() {
        return getDefaultImageOptions(R.drawable.global_default);
    }

    /**
     * 加载中、地址为空、加载失败都显示resId
     */
    public static DisplayImageOptions getDefaultImageOptions(int resId) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(resId)
                .showImageForEmptyUri(resId)
                .showImageOnFail(resId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public static DisplayImageOptions getDefaultImageOptionsNoCache(int resId) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(resId)
                .showImageForEmptyUri(resId)
                .showImageOnFail(resId)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .build();
    }

    /**
     * 以颜色作为占位图
     */
    public static DisplayImageOptions getColorImageOptions(int colorResId) {
        ColorDrawable drawable = new ColorDrawable(mCtx.getResources().getColor(colorResId));
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(drawable)
                .showImageForEmptyUri(drawable)
                .showImageOnFail(drawable)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public static DisplayImageOptions getWhiteImageOptions() {
        ColorDrawable drawable = new ColorDrawable(Color.WHITE);
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(drawable)
                .showImageForEmptyUri(drawable)
                .showImageOnFail(drawable)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}
