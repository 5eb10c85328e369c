/*
 * Static helpers shared across the app, most of them thin get/set pairs that each persist one
 * value under a fixed key in the "Cos_config" preferences file through SharedPreferencesUtils, so
 * the whole app shares that single key namespace. Login state arrives as a server JSON string, is
 * stored raw, and is turned into a TiebaUser on each read by getUserFromJson; logOutDataClear
 * later tears down the chat connection and removes the login keys. Text helpers cover each URL in
 * a string with a click span and an image span that renders an inflated label as a bitmap. The
 * rest handles MD5 signing, screenshot capture and saving, device and network checks, and
 * launching web view activities.
 */
package com.nd.cosbox.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.WebCenterActivity;
import com.nd.cosbox.activity.WebViewForCenterActivity;
import com.nd.cosbox.activity.WebViewOtherX5;
import com.nd.cosbox.activity.WebViewX5ForVideo;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.business.model.MedalList;
import com.nd.cosbox.business.model.QQLoginNativeMsg;
import com.nd.cosbox.business.model.RoleArea;
import com.nd.cosbox.business.model.TiebaUser;
import com.nd.cosbox.chat.database.CosMessageDatabase;
import com.nd.cosbox.chat.mqtt.Connections;
import com.nd.cosbox.chat.mqtt.MqttOperation;
import com.nd.cosbox.chat.utils.IMUtils;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.widget.PopVisitor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.paho.android.service.MqttService;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static-only holder; the private constructor below prevents instances. Almost every accessor
 * opens the file named by SP_NAME, so keys from unrelated features live side by side, and a new
 * key string must not repeat one already in use, including inline literals such as "SID" and
 * "USER" and the caller-supplied keys of the alarm and like helpers.
 */
public final class CommonUtils {
    /**
     * Key strings for one-time overlay flags. The stored string, not the field name, is what the
     * file holds: SHOW_MENGBAN1 writes "mengbang4" and SHOW_MENGBAN2 writes "mengbang5". Editing
     * one of these strings makes the matching getter stop finding the value saved under the old
     * key.
     */
    private static String SHOW_MENGBAN1 = "mengbang4";
    private static String SHOW_MENGBAN2 = "mengbang5";
    private static String SHOW_MENGBAN6 = "mengbang6";
    private static String SHOW_MENGBAN7 = "mengbang7";
    private static String SHOW_MENGBAN8 = "mengbang8";
    private static String SHOW_HERO_MENGBAN = "heromengbang";
    private static String SHOW_GUESS_MENGBAN = "guessmengbang";
    private static String SHOW_ZJ_MENGBAN = "zjmengbang";
    private static String SHOW_DUEL_MENGBAN = "duelmengbang";
    private static String SHOW_QL_MENGBAN = "qlmengbang";
    //新闻蒙板
    private static String SHOW_TWEET_MENGBAN = "tweetmengbang";
    //地图页面的弹框
    private static String SHOW_MAP_DIALOG = "mapdialog";
    //聊天室蒙板
    private static String SHOW_CHAT_MB = "chatmengban";

    /**
     * Key for the highest alarm id handed out so far; getAlarmMaxId reads it with a default of 0.
     */
    private static String ALARM_ID = "alarm_id";

    /**
     * Fixed key strings written into the shared config file; several of them are removed together
     * by logOutDataClear.
     */
    private static final String CITYNAME = "cityname";
    private static final String CITYID = "cityid";
    private static final String UID = "uid";
    private static final String DATABASE_VERSION = "database_version";
    private static final String RANK_CITYNAME = "rank_cityname";
    private static final String RANK_CITYID = "rank_cityid";
    private static final String LATITUDE = "latitude"; //纬度
    private static final String LONGITUDE = "longitude"; //经度
    private static final String IS_LOCATION ="islocation";
    private static final String SHOW_NINAEM_DIALOG = "show_niname_dialog";
    private static final String SHOW_WELCOME = "show_welcome";
    private static final String ISNIGHT = "is_night";
    private static final String SHOW_GIFT_MENGBAN = "gift_mengban";
    private static final String ROLE_AREAID = "role_areaid";
    private static final String ROLE_ID = "role_id";
    public static final String QQ_NAME ="qq_name";
    private static final String DEFAULT_AREA_ID = "default_area_id";
    private static final String DEFAULT_AREA_NAME = "default_area";
    /**
     * Added before the int cast in dip2px so that positive results round to the nearest pixel
     * instead of always down.
     */
    public static final float HALF = 0.5f;
    public static final int CHAR_MAX = 255;
    /**
     * Relative folder appended to the external storage root from getSDCardPath; each
     * getandSaveCurrentImage variant creates it when absent and writes the named file inside it.
     */
    public static final String SCREEN_SHOT = "/cosbox/screenImage";
    public static final String SCREEN_SHOT_FILE = "/cosbox/screenImage/ScreenShot.png";
    private static final String NATIVE_TOKEN = "native_token";
    private static final String NATIVE_NAME = "native_name";
    private static final String NATIVE_FACEURL = "native_faceurl";

    /**
     * These three keys are public and not final, so an assignment anywhere else changes which
     * preference the matching has/set methods read and write.
     */
    public static String SHOW_CHAT_UPDATE = "chat_update";
    public static String SHOW_CLICK_RED = "click_red";
    public static String SHOW_HUNBI_INTRO_UPDATE = "hunbi_intro_update";

    private static final String SINGLE_ID ="single_id";
    private static final String QQ_EXPIRES ="qq_expires";
    private static final String QQ_ICON = "qq_icon";
    private static final String QQ_OPENID = "qq_openid";

    /**
     * Name of the preferences file behind every accessor here except the preview-image pair, which
     * uses PREVIEW_NAME.
     */
    public static final String SP_NAME = "Cos_config";
    /**
     * Key of the raw login response JSON written by setLoginJson and parsed again on each
     * getLoginUser call; logout removes it.
     */
    public static final String LOGIN_USER ="lg";

    /**
     * Key of a Gson-serialised User written by setGameLoginJson; logout removes it together with
     * the role and default-area keys.
     */
    public static final String GAME_LOGIN_USER ="game_login_user";

    public static final String YYYYMMDD="yyyy-MM-dd";
    public static final String YYYYMMDDHHMMSS="yyyy-MM-dd HH:mm:ss";

    public static final String ISLOGIN ="islogin";
    public static final String CODE = "code";
    public static final String PHONE ="phone";
    public static final String METAL = "metal";
    public static final String FONTSIZE="font_size";
    public static final String POST_TIME = "post_time";
    public static final String FIRST_REGISTER ="first_register";
    /**
     * Separate preferences file whose keys are web image URLs and whose values are local file
     * paths, so those arbitrary keys never meet the config keys.
     */
    public static final String PREVIEW_NAME = "preview_config";

    public static final String CURTIME ="curtime";
    public static final String SHOW_FIRST ="show_first";
    public static final String SHOW_DAY_GUESS ="show_day_guess";

    public static final String MLINKURL ="mlinkUrl";

    private static final String UNIONID ="unionid";

    private CommonUtils(){
    }

    /**
     * City for general use. The RANK_ pair below holds a second, independent city, so the two may
     * differ and each setter touches only its own key.
     */
    public static String getCityName(Context ctx) {
        return SharedPreferencesUtils.loadStringKey(ctx,SP_NAME,CITYNAME);
    }

    public static void setCityname( Context ctx, String cityName ) {
        SharedPreferencesUtils.saveStringKey(ctx,SP_NAME,CITYNAME, cityName);
    }

    public static String getRankCityName(Context ctx) {
        return SharedPreferencesUtils.loadStringKey(ctx,SP_NAME,RANK_CITYNAME);
    }

    public static void setRankCityname( Context ctx, String cityName ) {
        SharedPreferencesUtils.saveStringKey(ctx,SP_NAME,RANK_CITYNAME, cityName);
    }

    /**
     * The latitude is saved as a float and only widened to double here, so it keeps float
     * precision of about seven significant digits; getLongitude returns the float as is.
     */
    public static double getLatitude(Context ctx) {
        return SharedPreferencesUtils.loadFloatKey(ctx,SP_NAME,LATITUDE);
    }

    public static void setLatitude( Context ctx,float latitude ) {
        SharedPreferencesUtils.saveFloatKey(ctx,SP_NAME,LATITUDE, latitude);
    }

    /**
     * Returns 0 until setCurtime has saved a value.
     */
    public static long getCurtime(Context ctx) {
        return SharedPreferencesUtils.loadLongKey(ctx,SP_NAME,CURTIME,0);
    }

    public static void setCurtime( Context ctx,long curtime ) {
        SharedPreferencesUtils.saveLongKey(ctx,SP_NAME,CURTIME, curtime);
    }

    public static String getShowDayGuess(Context ctx) {
        return SharedPreferencesUtils.loadStringKey(ctx,SP_NAME,SHOW_DAY_GUESS);
    }

    public static void setShowDayGuess( Context ctx,String key ) {
        SharedPreferencesUtils.saveStringKey(ctx,SP_NAME,SHOW_DAY_GUESS, key);
    }

    public static float getLongitude(Context ctx) {
        return SharedPreferencesUtils.loadFloatKey(ctx,SP_NAME,LONGITUDE);
    }

    public static void setLongitude( Context ctx,float longitude ) {
        SharedPreferencesUtils.saveFloatKey(ctx,SP_NAME,LONGITUDE, longitude);
    }

    public static boolean showNiname(Context ctx) {
        return SharedPreferencesUtils.loadBooleanKey(ctx,SP_NAME,SHOW_NINAEM_DIALOG);
    }

    public static void setShowNiname(Context ctx,boolean isShow) {
        SharedPreferencesUtils.saveBooleanKey(ctx,SP_NAME,SHOW_NINAEM_DIALOG,isShow);
    }

    public static String getCityId(Context ctx) {
        return SharedPreferencesUtils.loadStringKey(ctx,SP_NAME,CITYID);
    }

    public static void setCityId(Context ctx, String cityId) {
        SharedPreferencesUtils.saveStringKey(ctx,SP_NAME,CITYID,cityId);
    }

    public static String getRankCityId(Context ctx) {
        return SharedPreferencesUtils.loadStringKey(ctx,SP_NAME,RANK_CITYID);
    }

    public static void setRankCityId(Context ctx, String cityId) {
        SharedPreferencesUtils.saveStringKey(ctx,SP_NAME,RANK_CITYID,cityId);
    }

    /**
     * This key and others such as "SID", "USER", "LAST_UID" and "MANHUA_CHECK" are literals inside
     * the accessor rather than constants, yet they share the same file as the constants above.
     */
    public static String getNewSid(Context ctx) {
        return SharedPreferencesUtils.loadStringKey(ctx,SP_NAME,"NEWSID");
    }

    public static void setNewSid(Context ctx, String newsid) {
        SharedPreferencesUtils.saveStringKey(ctx,SP_NAME,"NEWSID",newsid);
    }

    /**
     * logOutDataClear removes this key, so after logout the getter returns whatever
     * SharedPreferencesUtils yields for a missing boolean.
     */
    public static boolean getIslogin(Context ctx) {
        return SharedPreferencesUtils.loadBooleanKey(ctx,SP_NAME,ISLOGIN);
    }

    public static void setIslogin(Context ctx, boolean isLogin) {
        SharedPreferencesUtils.saveBooleanKey(ctx,SP_NAME,ISLOGIN,isLogin);
    }

    public static void saveMlinkUrl(Context ctx,String mlinkUrl){
        SharedPreferencesUtils.saveStringKey(ctx,SP_NAME,MLINKURL,mlinkUrl);
    }
    public static String getMlinkUrl(Context ctx){
        return SharedPreferencesUtils.loadStringKey(ctx,SP_NAME,MLINKURL);
    }

    public static boolean getFirstRegiste(Context ctx) {
        return SharedPreferencesUtils.loadBooleanKey(ctx,SP_NAME,FIRST_REGISTER);
    }

    public static void setFirstRegiste(Context ctx, boolean isFirst) {
        SharedPreferencesUtils.saveBooleanKey(ctx,SP_NAME,FIRST_REGISTER,isFirst);
    }

    public static String getPhone(Context ctx) {
        return SharedPreferencesUtils.loadStringKey(ctx,SP_NAME,PHONE);
    }

    public static void savePhone(Context ctx, String phone) {
        SharedPreferencesUtils.saveStringKey(ctx,SP_NAME,PHONE,phone);
    }

    /**
     * The union id is among the keys removed on logout, unlike the phone and code stored beside
     * it.
     */
    public static void saveUnionid(Context ctx,String unionid   ){
        SharedPreferencesUtils.saveStringKey(ctx,SP_NAME,UNIONID,unionid);
    }
    public static String getUnionid(Context ctx ){
        return SharedPreferencesUtils.loadStringKey(ctx,SP_NAME,UNIONID);
    }

    public static String getCode(Context ctx) {
        return SharedPreferencesUtils.loadStringKey(ctx,SP_NAME,CODE);
    }

    public static void saveCode(Context ctx, String code) {
        SharedPreferencesUtils.saveStringKey(ctx,SP_NAME,CODE,code);
    }

    public static boolean getIsLocation(Context ctx) {
        return SharedPreferencesUtils.loadBooleanKey(ctx,SP_NAME,IS_LOCATION);
    }

    public static void setIsLocation(Context ctx, boolean islocation) {
        SharedPreferencesUtils.saveBooleanKey(ctx,SP_NAME,IS_LOCATION,islocation);
    }

    public static String getQqName(Context ctx){
        return SharedPreferencesUtils.loadStringKey(ctx,SP_NAME, QQ_NAME );
    }
    public static void saveQqName(Context ctx,String qqName){
        SharedPreferencesUtils.saveStringKey(ctx, SP_NAME, QQ_NAME, qqName);
    }

    /**
     * The uid written here is not removed by logOutDataClear and survives logout.
     */
    public static String getUid(Context ctx) {
        return SharedPreferencesUtils.loadStringKey(ctx,SP_NAME,UID);
    }

    public static void setUid(Context ctx, String newsid) {
        SharedPreferencesUtils.saveStringKey(ctx,SP_NAME,UID,newsid);
    }

    public static boolean getShowFirst(Context ctx) {
        return SharedPreferencesUtils.loadBooleanKey(ctx,SP_NAME,SHOW_FIRST);
    }

    public static void setShowFirst(Context ctx, boolean newsid) {
        SharedPreferencesUtils.saveBooleanKey(ctx,SP_NAME,SHOW_FIRST,newsid);
    }

    public static boolean getManHuaChecked(Context ctx) {
        return SharedPreferencesUtils.loadBooleanKey(ctx,SP_NAME,"MANHUA_CHECK");
    }

    public static void setManHuaChecked(Context ctx, boolean isCheck) {
        SharedPreferencesUtils.saveBooleanKey(ctx,SP_NAME,"MANHUA_CHECK",isCheck);
    }

    /**
     * Two separate last-uid values: logOutDataClear writes null to the chat one only, while this
     * one is left untouched.
     */
    public static String getLastUid(Context ctx) {
        return SharedPreferencesUtils.loadStringKey(ctx,SP_NAME,"LAST_UID");
    }

    public static void setLastUid(Context ctx, String uid) {
        SharedPreferencesUtils.saveStringKey(ctx,SP_NAME,"LAST_UID",uid);
    }

    public static String getLastUidForChat(Context ctx) {
        return SharedPreferencesUtils.loadStringKey(ctx,SP_NAME,"LAST_UID_FORCHAT");
    }

    public static void setLastUidForChat(Context ctx, String uid) {
        SharedPreferencesUtils.saveStringKey(ctx,SP_NAME,"LAST_UID_FORCHAT",uid);
    }

    /**
     * Both time getters default to 0 when nothing has been stored.
     */
    public static long getLastBindTime(Context ctx) {
        return SharedPreferencesUtils.loadLongKey(ctx,SP_NAME,"LAST_BIND",0);
    }

    public static void setLastBindTime(Context ctx, long time) {
        SharedPreferencesUtils.saveLongKey(ctx,SP_NAME,"LAST_BIND",time);
    }

    public static long getAutoLoginTime(Context ctx) {
        return SharedPreferencesUtils.loadLongKey(ctx,SP_NAME,"auto_login",0);
    }

    public static void setAutoLoginTime(Context ctx, long time) {
        SharedPreferencesUtils.saveLongKey(ctx,SP_NAME,"auto_login",time);
    }

    public static String getUserId(Context ctx) {
        return SharedPreferencesUtils.loadStringKey(ctx,SP_NAME,"USER");
    }

    public static void setUserId(Context ctx, String uid) {
        SharedPreferencesUtils.saveStringKey(ctx,SP_NAME,"USER",uid);
    }

    /**
     * Looks up the local copy of a web image: the URL itself is the key in the PREVIEW_NAME file,
     * one local path per URL, with a later save replacing the earlier one.
     */
    public static String getPreViewImageLocalUrl(Context ctx,String webUrl) {
        return SharedPreferencesUtils.loadStringKey(ctx,PREVIEW_NAME,webUrl);
    }

    public static void setPreViewImageLocalUrl(Context ctx, String webUrl,String localUrl){
        SharedPreferencesUtils.saveStringKey(ctx,PREVIEW_NAME,webUrl,localUrl);
    }

    public static String getSId(Context ctx) {
        return SharedPreferencesUtils.loadStringKey(ctx, SP_NAME, "SID");
    }

    public static void setSId(Context ctx, String sid) {
        SharedPreferencesUtils.saveStringKey(ctx,SP_NAME,"SID",sid);
    }
    /**
     * Defaults to 1, not 0, when the value has never been written.
     */
    public static int getIsmanager(Context ctx) {
        return SharedPreferencesUtils.loadIntKey(ctx, SP_NAME,"ismanager",1);
    }

    public static void setIsmanage(Context ctx, int ismanager) {
        SharedPreferencesUtils.saveIntKey(ctx,SP_NAME,"ismanager",ismanager);
    }

    public static String getNickName(Context ctx) {
        return SharedPreferencesUtils.loadStringKey(ctx, SP_NAME, "NickName");
    }

    public static void setNickName(Context ctx,String nickName) {
        SharedPreferencesUtils.saveStringKey(ctx,SP_NAME,"NickName",nickName);
    }

    public static String getOpenid(Context ctx) {
        return SharedPreferencesUtils.loadStringKey(ctx, SP_NAME, "Openid");
    }

    public static void setOpenid(Context ctx,String openid) {
        SharedPreferencesUtils.saveStringKey(ctx,SP_NAME,"Openid",openid);
    }

    public static String getPhotoUrl(Context ctx) {
        return SharedPreferencesUtils.loadStringKey(ctx, SP_NAME, "PhotoUrl");
    }
    public static void setPhotoUrl(Context ctx,String photoUrl) {
        SharedPreferencesUtils.saveStringKey(ctx,SP_NAME,"PhotoUrl",photoUrl);
    }

    /**
     * The caller's id is used unchanged as the key in the shared config file, so an id equal to
     * another key string here, for example "uid", would read or overwrite that setting instead.
     */
    public static boolean getAlarm(Context ctx, String id) {
        return SharedPreferencesUtils.loadBooleanKey(ctx,SP_NAME,id);
    }

    public static void setAlarm( Context ctx, boolean isAlarm,String id ) {
        SharedPreferencesUtils.saveBooleanKey(ctx,SP_NAME,id,isAlarm);
    }

    /**
     * 记录押注回复的点赞用户，用于判断押注回复是否被点过赞
     */
    public static void setReplyBetAddLike(Context ctx,String replyId, String uid) {
        // Keyed by the reply id in the shared config file with one uid per reply, so a later call
        // for the same reply replaces the uid stored before.
        SharedPreferencesUtils.saveStringKey(ctx,SP_NAME,replyId,uid);
    }
    public static String getReplyBetAddLike(Context ctx, String replyid){
        return SharedPreferencesUtils.loadStringKey(ctx,SP_NAME,replyid);
    }
    /**
     * 记录资讯的点赞用户，用于判断资讯是否被点过赞
     */
    public static void setArticleAddLike(Context ctx,String key, String uid) {
        // Same scheme as the reply likes: the caller's key maps to a single uid, and keys from
        // both helpers share one namespace with the rest of the file.
        SharedPreferencesUtils.saveStringKey(ctx,SP_NAME,key,uid);
    }
    public static String getArticleAddLike(Context ctx, String key){
        return SharedPreferencesUtils.loadStringKey(ctx,SP_NAME,key);
    }

    /**
     * The three version-name readers differ in their failure value: this one returns "" when the
     * package is not found, getVersion returns "-1", and getVersionName goes through
     * getPackageInfo.
     */
    public static String getVerName(Context context){
        String verName;
        try {
            verName = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            verName = "";
        }
        return verName;
    }

    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    /**
     * Queries this app's own package with the GET_CONFIGURATIONS flag; any exception is printed
     * and null is returned. getVersionCode and getVersionName read their field from this result
     * directly.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * The post time is kept as the caller's string, with no parsing or format check.
     */
    public static void setLastPost(Context ctx, String time ){
        SharedPreferencesUtils.saveStringKey(ctx,SP_NAME,POST_TIME,time);
    }
    public static String getLastPost(Context ctx ){
        return SharedPreferencesUtils.loadStringKey(ctx,SP_NAME,POST_TIME);
    }

    /**
     * 比较两个int值是否相等
     */
    public static boolean intEquel(int a, int b){
        return a == b;
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInput(Activity aty){
        // Only a view that currently holds focus can supply the window token, so nothing happens
        // when no view is focused. HIDE_NOT_ALWAYS leaves a keyboard that was forced open. Any
        // exception is caught and nothing is logged.
        try {
            InputMethodManager imm = (InputMethodManager)aty
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            View v = aty.getCurrentFocus();
            if(v != null){
                imm.hideSoftInputFromWindow(v.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * 根据手机分辨率从DP转成PX
     */
    public static int dip2px(Context context,float dpValue){
        // Scales by display density and adds HALF before truncating: 3dp at density 1.5 gives 4.5
        // + 0.5 = 5.0, so 5px; 10dp at density 1.5 gives 15.5, truncated to 15.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + HALF);
    }

    /**
     * Converts a value in any TypedValue unit to raw pixels as a float with no rounding, for
     * example 16 in COMPLEX_UNIT_DIP at density 2 gives 32.0.
     */
    public static float getRawSize(Context context, int unit, float value) {
        Resources r = context.getResources();
        return TypedValue.applyDimension(unit, value, r.getDisplayMetrics());
    }

    public static void setHasShowWelcome(Context ctx, boolean hasShow) {
        SharedPreferencesUtils.saveBooleanKey(ctx,SP_NAME,SHOW_WELCOME,hasShow);
    }

    public static boolean getIsNightMode(Context ctx){
        return SharedPreferencesUtils.loadBooleanKey(ctx,SP_NAME,ISNIGHT);
    }
    public static void setIsNightMode(Context ctx, boolean hasShow) {
        SharedPreferencesUtils.saveBooleanKey(ctx,SP_NAME,ISNIGHT,hasShow);
    }

    public static int getWebTextFontSize(Context ctx){
        // The font size is a stored int that defaults to 2 when never set.
        return SharedPreferencesUtils.loadIntKey(ctx,SP_NAME,FONTSIZE,2);
    }
    public static void setWebTextFontSize(Context ctx,int size ) {
        SharedPreferencesUtils.saveIntKey(ctx,SP_NAME,FONTSIZE,size);
    }

    public static boolean hasShowWelcome(Context ctx) {
        return SharedPreferencesUtils.loadBooleanKey(ctx,SP_NAME,SHOW_WELCOME);
    }
    public static boolean hasShowMengbang1(Context ctx) {
        return SharedPreferencesUtils.loadBooleanKey(ctx,SP_NAME,SHOW_MENGBAN1);
    }
    public static void setHasShowMengbang1(Context ctx, boolean hasShow) {
        SharedPreferencesUtils.saveBooleanKey(ctx,SP_NAME,SHOW_MENGBAN1,hasShow);
    }

    public static boolean hasShowMengbang2(Context ctx) {
        return SharedPreferencesUtils.loadBooleanKey(ctx,SP_NAME,SHOW_MENGBAN2);
    }
    public static void setHasShowMengbang2(Context ctx, boolean hasShow) {
        SharedPreferencesUtils.saveBooleanKey(ctx,SP_NAME,SHOW_MENGBAN2,hasShow);
    }

    public static void setHasShowMengbang6(Context ctx, boolean hasShow) {
        SharedPreferencesUtils.saveBooleanKey(ctx,SP_NAME,SHOW_MENGBAN6,hasShow);
    }
    public static boolean hasShowMengbang6(Context ctx) {
        return SharedPreferencesUtils.loadBooleanKey(ctx,SP_NAME,SHOW_MENGBAN6);
    }
    public static void setHasShowMengbang8(Context ctx, boolean hasShow) {
        SharedPreferencesUtils.saveBooleanKey(ctx,SP_NAME,SHOW_MENGBAN8,hasShow);
    }
    public static boolean hasShowMengbang8(Context ctx) {
        return SharedPreferencesUtils.loadBooleanKey(ctx,SP_NAME,SHOW_MENGBAN8);
    }
    public static void setShowHeroMengbang(Context ctx, boolean hasShow) {
        SharedPreferencesUtils.saveBooleanKey(ctx,SP_NAME,SHOW_HERO_MENGBAN,hasShow);
    }
    public static boolean hasShowHeroMengbang(Context ctx) {
        return SharedPreferencesUtils.loadBooleanKey(ctx,SP_NAME,SHOW_HERO_MENGBAN);
    }
    public static void setHasShowMengbang7(Context ctx, boolean hasShow) {
        SharedPreferencesUtils.saveBooleanKey(ctx,SP_NAME,SHOW_MENGBAN7,hasShow);
    }

    public static boolean hasShowMengbang7(Context ctx) {
        return SharedPreferencesUtils.loadBooleanKey(ctx,SP_NAME,SHOW_MENGBAN7);
    }

    /**
     * Declared here beside its accessors rather than with the other overlay keys; as a static
     * initialiser it is set when the class loads, before any method can use it.
     */
    private static String SHOW_MENGBAN9 = "mengbang9";
    public static void setHasShowMengbang9(Context ctx, boolean hasShow) {
        SharedPreferencesUtils.saveBooleanKey(ctx,SP_NAME,SHOW_MENGBAN9,hasShow);
    }

    public static boolean hasShowMengbang9(Context ctx) {
        return SharedPreferencesUtils.loadBooleanKey(ctx,SP_NAME,SHOW_MENGBAN9);
    }

    public static void setHasShowGuessMengbang(Context ctx, boolean hasShow) {
        SharedPreferencesUtils.saveBooleanKey(ctx,SP_NAME,SHOW_GUESS_MENGBAN,hasShow);
    }


    public static boolean hasShowZjMengbang(Context ctx) {
        return SharedPreferencesUtils.loadBooleanKey(ctx,SP_NAME,SHOW_ZJ_MENGBAN);
    }

    public static void setShowZjMengban(Context ctx, boolean hasShow) {
        SharedPreferencesUtils.saveBooleanKey(ctx,SP_NAME,SHOW_ZJ_MENGBAN,hasShow);
    }

    public static boolean hasShowDuelMengban(Context ctx) {
        return SharedPreferencesUtils.loadBooleanKey(ctx,SP_NAME,SHOW_DUEL_MENGBAN);
    }

    public static void setShowDuelMengban(Context ctx, boolean hasShow) {
        SharedPreferencesUtils.saveBooleanKey(ctx,SP_NAME,SHOW_DUEL_MENGBAN,hasShow);
    }

    public static boolean hasShowHyGiftMengban(Context ctx) {
        return SharedPreferencesUtils.loadBooleanKey(ctx,SP_NAME,SHOW_GIFT_MENGBAN);
    }

    public static void setShowHyGiftMengban(Context ctx, boolean hasShow) {
        SharedPreferencesUtils.saveBooleanKey(ctx,SP_NAME,SHOW_GIFT_MENGBAN,hasShow);
    }

    public static boolean hasShowQlMengbang(Context ctx) {
        return SharedPreferencesUtils.loadBooleanKey(ctx,SP_NAME,SHOW_QL_MENGBAN);
    }
    public static void setShowTweetMengban(Context ctx, boolean hasShow) {
        SharedPreferencesUtils.saveBooleanKey(ctx,SP_NAME,SHOW_TWEET_MENGBAN,hasShow);
    }

    public static boolean hasShowTweetMengbang(Context ctx) {
        return SharedPreferencesUtils.loadBooleanKey(ctx,SP_NAME,SHOW_TWEET_MENGBAN);
    }

    public static void setShowQlMengban(Context ctx, boolean hasShow) {
        SharedPreferencesUtils.saveBooleanKey(ctx,SP_NAME,SHOW_QL_MENGBAN,hasShow);
    }

    public static boolean hasShowChatMb(Context ctx) {
        return SharedPreferencesUtils.loadBooleanKey(ctx,SP_NAME,SHOW_CHAT_MB);
    }

    public static void setShowChatMb(Context ctx, boolean hasShow) {
        SharedPreferencesUtils.saveBooleanKey(ctx,SP_NAME,SHOW_CHAT_MB,hasShow);
    }

    public static boolean hasShowGuessMengbang(Context ctx) {
        return SharedPreferencesUtils.loadBooleanKey(ctx,SP_NAME,SHOW_GUESS_MENGBAN);
    }

    public static void setHasShowMapDialog(Context ctx, boolean hasShow) {
        SharedPreferencesUtils.saveBooleanKey(ctx,SP_NAME,SHOW_MAP_DIALOG,hasShow);
    }

    public static boolean hasShowMapDialog(Context ctx) {
        return SharedPreferencesUtils.loadBooleanKey(ctx,SP_NAME,SHOW_MAP_DIALOG);
    }
    /**
     * Returns 0 before any alarm id has been saved.
     */
    public static int getAlarmMaxId(Context ctx) {
        return SharedPreferencesUtils.loadIntKey(ctx, SP_NAME, ALARM_ID, 0);
    }

    public static void setAlarmMaxId(Context ctx,int id) {
        SharedPreferencesUtils.saveIntKey(ctx,SP_NAME,ALARM_ID,id);
    }

    public static void setHasUpdateChat(Context ctx, boolean hasUpdate) {
        SharedPreferencesUtils.saveBooleanKey(ctx,SP_NAME,SHOW_CHAT_UPDATE,hasUpdate);
    }

    public static boolean hasUpdateChat(Context ctx) {
        return SharedPreferencesUtils.loadBooleanKey(ctx,SP_NAME,SHOW_CHAT_UPDATE);
    }

    public static boolean hasClickRed(Context ctx) {
        return SharedPreferencesUtils.loadBooleanKey(ctx,SP_NAME,SHOW_CLICK_RED);
    }

    public static void setHasClickRed(Context ctx, boolean hasUpdate) {
        SharedPreferencesUtils.saveBooleanKey(ctx,SP_NAME,SHOW_CLICK_RED,hasUpdate);
    }

    public static void setHasHunBiIntro(Context ctx, boolean hasUpdate) {
        SharedPreferencesUtils.saveBooleanKey(ctx,SP_NAME,SHOW_HUNBI_INTRO_UPDATE,hasUpdate);
    }

    public static boolean hasHunBiIntro(Context ctx) {
        return SharedPreferencesUtils.loadBooleanKey(ctx,SP_NAME,SHOW_HUNBI_INTRO_UPDATE);
    }

    /**
     * Only the openid string is stored here, under QQ_OPENID; getQQLoginMsg returns that same
     * string.
     */
    public static void setQQLoginMsg(Context ctx,String openid) {
        SharedPreferencesUtils.saveStringKey(ctx,SP_NAME,QQ_OPENID,openid);
    }
    public static String getQQLoginMsg(Context ctx){
        return SharedPreferencesUtils.loadStringKey(ctx,SP_NAME,QQ_OPENID);
    }

    public static void setSingleId(Context ctx,String id) {
        SharedPreferencesUtils.saveStringKey(ctx,SP_NAME,SINGLE_ID,id);
    }
    public static String getSingleId(Context ctx){
        return SharedPreferencesUtils.loadStringKey(ctx,SP_NAME,SINGLE_ID);
    }

    /**
     * Builds a fresh object and loads only its token from NATIVE_TOKEN; every other field keeps
     * the value the constructor gives it.
     */
    public static QQLoginNativeMsg getQQLoginNativeMsg(Context ctx){
        QQLoginNativeMsg msg = new QQLoginNativeMsg();
        msg.setToken(SharedPreferencesUtils.loadStringKey(ctx,SP_NAME,NATIVE_TOKEN));
        return msg;
    }

    /**
     * Stores the area id and role id as two separate ints; getRoleArea rebuilds an object from
     * them with 0 for a missing key, and logout removes both.
     */
    public static void setRoleArea(Context ctx,RoleArea area){
        SharedPreferencesUtils.saveIntKey(ctx,SP_NAME,ROLE_AREAID,area.getArea_id());
        SharedPreferencesUtils.saveIntKey(ctx,SP_NAME,ROLE_ID,area.getRole_id());
    }
    /**
     * The default area id and name are saved under separate keys; the id reads back 0 when absent,
     * and both keys are removed on logout.
     */
    public static void setDefaultArea(Context ctx,int areaId){
        SharedPreferencesUtils.saveIntKey(ctx,SP_NAME,DEFAULT_AREA_ID,areaId);
    }
    public static int getDefaultArea(Context ctx){
        return SharedPreferencesUtils.loadIntKey(ctx,SP_NAME,DEFAULT_AREA_ID,0);
    }

    public static void setDefaultAreaName(Context ctx,String areaName){
        SharedPreferencesUtils.saveStringKey(ctx,SP_NAME,DEFAULT_AREA_NAME,areaName);
    }
    public static String getDefaultAreaName(Context ctx){
        return SharedPreferencesUtils.loadStringKey(ctx,SP_NAME,DEFAULT_AREA_NAME);
    }

    public static RoleArea getRoleArea(Context ctx){
        RoleArea area = new RoleArea();
        area.setRole_id(SharedPreferencesUtils.loadIntKey(ctx,SP_NAME,ROLE_ID,0));
        area.setArea_id(SharedPreferencesUtils.loadIntKey(ctx,SP_NAME,ROLE_AREAID,0));
        return area;
    }


    /**
     * Stores the whole response, wrapper included, because getUserFromJson expects the top-level
     * "code" and the nested "data" object.
     */
    public static void setLoginJson(Context ctx,String json){
        SharedPreferencesUtils.saveStringKey(ctx,SP_NAME, LOGIN_USER,json);
    }

    /**
     * Returns null when nothing non-empty is stored or when getUserFromJson rejects the string;
     * the JSON is parsed again on every call.
     */
    public static TiebaUser getLoginUser(Context ctx){
        TiebaUser user = null;
        String jsonString = SharedPreferencesUtils.loadStringKey(ctx,SP_NAME, LOGIN_USER);
        if(!jsonString.equals("")) {
            user = getUserFromJson(jsonString);
        }
        return user;
    }

    public static void setGameLoginJson(Context ctx,String json){
        SharedPreferencesUtils.saveStringKey(ctx,SP_NAME, GAME_LOGIN_USER,json);
    }
    /**
     * Gson maps the stored JSON back to a User; an empty string gives null, and malformed JSON
     * makes Gson throw, which this method does not catch.
     */
    public static User getGameLoginUser(Context ctx){
        User user = null;
        String jsonString = SharedPreferencesUtils.loadStringKey(ctx,SP_NAME, GAME_LOGIN_USER);
        if(!jsonString.equals("")) {
            Gson gson = new Gson();
            user= gson.fromJson(jsonString, User.class);
        }
        return user;
    }

    /**
     * Round-trips a MedalList through Gson; getMetal returns null while nothing is stored.
     */
    public static void setMetalJson(Context ctx, MedalList list){
        Gson gson = new Gson();
        String jsonString = gson.toJson(list);
        SharedPreferencesUtils.saveStringKey(ctx,SP_NAME,METAL,jsonString);
    }
    public static MedalList getMetal(Context ctx){
        MedalList list = null;
        String jsonString = SharedPreferencesUtils.loadStringKey(ctx,SP_NAME,METAL);
        if(!jsonString.equals("")){
            Gson gson = new Gson();
            list = gson.fromJson(jsonString,MedalList.class);
        }
        return list;
    }


    public static void logOutDataClear(Context mCtx){

        // Teardown order: keep-alives stop and the cached user is cleared first, then the
        // MqttService is stopped, then the client handle is disconnected and all saved connections
        // are dropped.
        IMUtils.stopKeepAlives(mCtx);
        CosApp.setmTiebaUser(null);
        Intent intent = new Intent(mCtx, MqttService.class);
        mCtx.stopService(intent);//断IM

        CosApp.isFirstSubscribe = true;
        if( CosApp.getInstance() != null ){
            MqttOperation.disConnectAction(mCtx, CosApp.getInstance().getClinetHandle());//断MQTT
            Connections.getInstance(mCtx).removeAllConnection(mCtx);
        }

        // The chat database is closed and the in-memory openid blanked before the login keys are
        // removed from disk.
        CosMessageDatabase.getInstance(mCtx).close();
        CosApp.getInstance().setOpenid("");

        // Only the login-related keys below are removed; UID, SID, phone, nickname, the QQ values
        // and all overlay flags stay in the file after logout.
        SharedPreferencesUtils.removeKey(mCtx,SP_NAME,GAME_LOGIN_USER);//移除游戏登陆
        SharedPreferencesUtils.removeKey(mCtx,SP_NAME,ROLE_AREAID);//移除游戏角色和区
        SharedPreferencesUtils.removeKey(mCtx,SP_NAME,ROLE_ID);//移除游戏角色和区
        SharedPreferencesUtils.removeKey(mCtx,SP_NAME, LOGIN_USER);//移除登陆用户
        SharedPreferencesUtils.removeKey(mCtx,SP_NAME,ISLOGIN);//移除登陆状态
        SharedPreferencesUtils.removeKey(mCtx,SP_NAME,DEFAULT_AREA_NAME);//移除默认区名
        SharedPreferencesUtils.removeKey(mCtx,SP_NAME,DEFAULT_AREA_ID);//默认区ID
        SharedPreferencesUtils.removeKey(mCtx,SP_NAME,UNIONID);
        // The chat last-uid is overwritten with null rather than removed; LAST_UID itself is kept.
        CommonUtils.setLastUidForChat(mCtx, null);

        // cancelAll drops every notification this app has posted, and Constants.IS_FIRST goes back
        // to true for the next session.
        NotificationManager notificationManager = (NotificationManager) CosApp.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();// 取消所有通知
        Constants.IS_FIRST = true;
    }

    public static void setDatabaseVersion(Context mCtx,String databaseVersion){
        SharedPreferencesUtils.saveStringKey(mCtx, SP_NAME, DATABASE_VERSION, databaseVersion);
    }
    /**
     * Form-encodes with UTF-8, so "a b&c" becomes "a+b%26c"; returns null if the encoding call
     * throws.
     */
    public static String URLEncoder(String sValue){
        String s = null;
        try {
            s = URLEncoder.encode(sValue, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return s;
    }


    /**
     * Epoch seconds as a decimal string, with the milliseconds cut off by integer division: 5,999
     * ms gives "5".
     */
    public static String getUnixTime(){
        return (System.currentTimeMillis() / 1000)+"";
    }

    /**
     * The signature is the MD5 hex of TIEBA_MD5KEY followed by the time string; swapping the order
     * gives a different digest.
     */
    public static String getSign(String time){
        return getMD5(Constants.TIEBA_MD5KEY + time);
    }
    /**
     * unix is in seconds; see TimeUtil.format2HumanTime.
     */
    public static String format2HumanTime(Context context, long unix) {
        return TimeUtil.format2HumanTime(unix);
    }

    /**
     * Same scheme as getSign, with POSITION_MD5KEY as the prefix and the caller's parameter string
     * after it.
     */
    public static String getPositionSign(String param){
        return getMD5(Constants.POSITION_MD5KEY + param);
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the UTF-8 bytes of info, or "" if the digest
     * or charset lookup throws.
     */
    public static String getMD5(String info)
    {
        String s = "";
        try
        {
            //获得MD5摘要算法的 MessageDigest 对象
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            //使用指定的字节更新摘要
            md5.update(info.getBytes("UTF-8"));
            //获得密文
            byte[] encryption = md5.digest();
            StringBuffer strBuf = new StringBuffer();
            for (int i = 0; i < encryption.length; i++) {
                // Masking with 0xff turns each signed byte into 0..255; one-digit results get a
                // leading zero, so byte 0x0a becomes "0a" and every byte adds exactly two
                // characters.
                if (Integer.toHexString(0xff & encryption[i]).length() == 1) {
                    strBuf.append("0").append(Integer.toHexString(0xff & encryption[i]));
                } else {
                    strBuf.append(Integer.toHexString(0xff & encryption[i]));
                }
            }
            s = strBuf.toString();
        }
        catch (NoSuchAlgorithmException | UnsupportedEncodingException e){
        }
        return s;
    }

    /**
     * Parses the login response wrapper. A JSONException anywhere, such as a missing "code" or
     * "data", a non-integer field or a roleinfo entry without area_id, is printed, the raw JSON is
     * logged under tag "cosbox", and null is returned.
     */
    public static TiebaUser getUserFromJson(String userJson){
        if(userJson == null){
            return null;
        }
        TiebaUser user = null;
        try {
            user = new TiebaUser();
            JSONObject jsonObject = new JSONObject(userJson);
            int err = jsonObject.getInt("code");
            // Fields are read only when code is 0; otherwise the user keeps its constructor values
            // and still goes through the check at the end.
            if(err == 0){
                JSONObject json = jsonObject.getJSONObject("data");
                if(json.has("sid")){
                    user.setSid(json.getString("sid"));
                }
                if(json.has("nametimes")){
                    user.setNametimes(json.getInt("nametimes"));
                }
                if(json.has("ismaingroup")){
                    user.setIsmaingroup(json.getInt("ismaingroup"));
                }
                if(json.has("userName")){
                    user.setUserName(json.getString("userName"));
                }
                if(json.has("photoUrl")){
                    user.setPhotoUrl(json.getString("photoUrl"));
                }
                // Credits fall back to "0" when absent; the other optional fields are simply left
                // unset.
                if(json.has("credits")){
                    user.setCredits(json.getString("credits"));
                }else{
                    user.setCredits("0");
                }
                if(json.has("isfisrtLogin")){
                    user.setIsfisrtLogin(json.getInt("isfisrtLogin"));
                }
                if(json.has("currentTotalCredit")){
                    user.setCurrentTotalCredit(json.getInt("currentTotalCredit"));
                }
                if(json.has("reduceExperience")){
                    user.setReduceExperience(json.getInt("reduceExperience"));
                }
                if(json.has("currentExperience")){
                    user.setCurrentExperience( json.getInt("currentExperience"));
                }
                if(json.has("groupid")){
                    user.setGroupid(json.getString("groupid"));
                }
                if(json.has("uid")){
                    user.setUid(json.getString("uid"));
                }
                // An AdminOperate is always attached, with its permission fields left unset when
                // the response has none.
                TiebaUser.AdminOperate admin = new TiebaUser.AdminOperate();
                if(json.has("adminOperate")){
                    JSONObject obj = json.getJSONObject("adminOperate");
                    if(obj.has("alloweditpost")){
                        admin.alloweditpost = obj.getString("alloweditpost");
                    }
                    if(obj.has("allowbanpost")){
                        admin.allowbanpost = obj.getString("allowbanpost");
                    }
                    if(obj.has("allowbumpthread")){
                        admin.allowbumpthread = obj.getString("allowbumpthread");
                    }
                    if(obj.has("allowdelpost")){
                        admin.allowdelpost = obj.getString("allowdelpost");
                    }
                    if(obj.has("allowdigestthread")){
                        admin.allowdigestthread = obj.getString("allowdigestthread");
                    }
                    if(obj.has("allowstickthread")){
                        admin.allowstickthread = obj.getString("allowstickthread");
                    }
                    if(obj.has("allowclosethread")){
                        admin.allowclosethread = obj.getString("allowclosethread");
                    }
                }
                user.setAdminOperate(admin);
                // Each roleinfo element needs integer area_id and role_id, otherwise the whole
                // parse fails and returns null.
                if(json.has("roleinfo")){
                    JSONArray array = json.getJSONArray("roleinfo");
                    ArrayList<RoleArea> areas = new ArrayList<RoleArea>();
                    for(int i = 0;i<array.length();i++){
                        JSONObject j = array.getJSONObject(i);
                        RoleArea a = new RoleArea();
                        a.setArea_id(j.getInt("area_id"));
                        a.setRole_id(j.getInt("role_id"));
                        areas.add(a);
                    }
                    user.setRoleinfo(areas);
                }
                if(json.has("currentExperience")){
                    user.setCurrentExperience(json.getInt("currentExperience"));
                }
                if(json.has("reduceExperience")){
                    user.setReduceExperience(json.getInt("reduceExperience"));
                }
                if(json.has("rankName")){
                    user.setRankName(json.getString("rankName"));
                }
                if(json.has("rank")){
                    user.setRank(json.getInt("rank"));
                }
                if(json.has("nextExp")){
                    user.setNextExp(json.getInt("nextExp"));
                }
                if(json.has("groupName")){
                    user.setGroupName(json.getString("groupName"));
                }
                // Medals are a plain array of ints copied into a list in order.
                if(json.has("medal")){
                    JSONArray array = json.getJSONArray("medal");
                    ArrayList<Integer> medals = new ArrayList<Integer>();
                    for(int i=0;i<array.length();i++){
                        int medal = array.getInt(i);
                        medals.add(medal);
                    }
                    user.setMedal(medals);
                }
            }
            // The user is kept only if uid, sid and userName are all non-empty; for example data
            // with uid "7" and sid "s" but userName "" ends with null.
            if(user.getUid().equals("") || user.getSid().equals("") || user.getUserName().equals("")){
                user = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.d("cosbox",userJson);
            user = null;
        }
        return user;
    }

    /**
     * Builds a string of length characters, each drawn from the 62 letters and digits with equal
     * chance; zero or a negative length returns "".
     */
    public static String getRandomString(int length) { //length表示生成字符串的长度
        String base = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        StringBuffer sb = new StringBuffer();
        Random random = new Random();
        int range = base.length();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(range);
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }



    /**
     * Swaps an image span for a new one in pressed or normal style over the same range, then
     * resets the text so the change shows. If the old span was not attached, getSpanStart gives
     * -1, nothing is added, the text is not reset and null is returned. The returned span replaces
     * the old one, so the next swap needs it.
     */
    public static UrlImageSpan setUrlImageSpan(TextView widget, UrlImageSpan imagespan, Spannable buffer, boolean press, String content){
        int start = buffer.getSpanStart(imagespan);
        int end = buffer.getSpanEnd(imagespan);
        buffer.removeSpan(imagespan);
        UrlImageSpan imagespan1 = null;
        if(start != -1 && end != -1){
            imagespan1 = new UrlImageSpan(getImageSpanDrawble(widget.getContext(), press, content));
            buffer.setSpan(imagespan1, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            widget.setText(buffer);
        }
        return imagespan1;
    }

    /**
     * A URLSpan drawn without underline, with colour and click behaviour chosen by its SpanType.
     */
    public static class URLSpanNoUnderline extends URLSpan {

        /**
         * mSpanType decides colour and click handling; mObj is extra data passed in by the
         * three-argument constructor.
         */
        protected SpanType mSpanType;
        protected Object mObj;
        private boolean processHashtagClick = true;

        public void unProcessHashtagClick(){
            processHashtagClick = false;
        }

        public static enum SpanType{
            URL,
            AT,
            SMILEY,
            HASHTAGS,
            UNKNOW
        }
        
        /**
         * Without a type the span is UNKNOW, which draws in the default colour and ignores clicks.
         */
        public URLSpanNoUnderline(String url) {
            this(url, SpanType.UNKNOW);
        }
        public URLSpanNoUnderline(String url, SpanType spanType){
            super(url);
            mSpanType = spanType;
        }
        public URLSpanNoUnderline(String url, SpanType spanType, Object obj) {
            this(url, spanType);
            mObj = obj;
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            // The super call applies the link colour and underline first; both are then
            // overridden, so only the settings below take effect.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            switch(mSpanType){
                case HASHTAGS:
                    // Hashtags use 0xFF64A7CB and every other type 0xFF3A7383, both fully opaque
                    // ARGB.
                    ds.setColor(0xFF64A7CB);
                    break;
                default:
                    ds.setColor(0xFF3A7383);
                    break;
            }
        }

        public SpanType getSpanType(){
            return mSpanType;
        }

        @Override
        public boolean equals(Object o) {
            // Two spans are equal when both type and URL match; mObj is not compared.
            if(o instanceof URLSpanNoUnderline){
                URLSpanNoUnderline us = (URLSpanNoUnderline)o;
                if(us.mSpanType.equals(mSpanType) && us.getURL().equals(getURL())){
                    return true;
                }
            }
            return false;
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        @Override
        public void onClick(View widget) {
            Context context = widget.getContext();
            Intent intent = new Intent();
            String url = getURL();
            // Only URL spans react to a click, opening WebCenterActivity with an empty title; AT,
            // SMILEY, HASHTAGS and UNKNOW do nothing here.
            switch(mSpanType){
                case URL:
                    intent.setClass(context, WebCenterActivity.class);
                    // NEW_TASK is added because the widget's context need not be an Activity, and
                    // starting an activity from another context without it fails.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("TITLE", "");
                    intent.putExtra("url", url);
                    context.startActivity(intent);
                    break;
            }
        }
    }
    
    /**
     * ImageSpan that also carries a URL; the URL set by setUrl is separate from the source string
     * given to the two-argument constructor.
     */
    public static class UrlImageSpan extends ImageSpan{
        private String mUrl;
        public UrlImageSpan(Drawable d, String source) {
            super(d, source);
        }
        public UrlImageSpan(Drawable d) {
            super(d);
        }
        public void setUrl(String url){
            mUrl = url;
        }
        
        public String getUrl(){
            return mUrl;
        }
    }

    /**
     * Adds no behaviour to its parent; resolveUrl uses this class for its click spans, so a
     * getSpans query by this type finds only those.
     */
    public static class URLImageClickSpan extends URLSpanNoUnderline{
        public URLImageClickSpan(String url) {
            this(url, SpanType.UNKNOW);
        }

        public URLImageClickSpan(String url, SpanType spanType){
            super(url, spanType);
        }
        public URLImageClickSpan(String url, SpanType spanType, Object obj) {
            super(url, spanType, obj);
        }
    }
    
    /**
     * Finds each web URL in sourceContent and covers it with two spans: a click span whose URL is
     * normalised by UrlUtils.makeUrl, and an image span showing the default link label with the
     * raw match as its URL. Offsets come from sourceContent, so a passed-in ss must hold that same
     * text; a null ss makes a fresh one.
     */
    public static SpannableString resolveUrl(Context context, String sourceContent, SpannableString ss){
        if(ss == null){
            ss = new SpannableString(sourceContent);
        }
        Matcher m = UrlUtils.WEB_URL.matcher(sourceContent);
        while(m.find()){
            ss.setSpan(new URLImageClickSpan(UrlUtils.makeUrl(m.group()), URLSpanNoUnderline.SpanType.URL), m.start(), m.end(), 
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            UrlImageSpan span = new UrlImageSpan(getImageSpanDrawble(context, false, null));
            span.setUrl(m.group());
            ss.setSpan(span, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }
    
    /**
     * Builder variant: the matcher runs over the builder's own text, so sourceContent is only used
     * when ss is null, and each image span also gets the raw match as its source.
     */
    public static SpannableStringBuilder resolveUrl(Context context, String sourceContent, SpannableStringBuilder ss){
        if(ss == null){
            ss = new SpannableStringBuilder(sourceContent);
        }
        Matcher m = UrlUtils.WEB_URL.matcher(ss.toString());
        while(m.find()){
            ss.setSpan(new URLImageClickSpan(UrlUtils.makeUrl(m.group()), URLSpanNoUnderline.SpanType.URL), m.start(), m.end(), 
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            UrlImageSpan span = new UrlImageSpan(getImageSpanDrawble(context, false, null), m.group());
            span.setUrl(m.group());
            ss.setSpan(span, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    /**
     * Inflates the link label layout, sets the given text or the default label string when content
     * is null, picks the pressed or normal background, and renders the view to a drawable.
     */
    public static Drawable getImageSpanDrawble(Context context, boolean press, String content){
        LayoutInflater lf = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TextView textView = (TextView)lf.inflate(R.layout.wblst_url_textview, null);
        if(content == null){
            textView.setText(R.string.wblst_url_text);
        }else{
            textView.setText(content);
        }
        if(press){
            textView.setBackgroundResource(R.drawable.wblst_url_bg_press);
        }else{
            textView.setBackgroundResource(R.drawable.wblst_url_bg_normal);
        }
        return getImageSpanDrawble(context, textView);
    }
    
    public static Drawable getImageSpanDrawble(Context context, TextView textView){
        int  spec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // The inflated view is never attached to a window, so it is measured with unspecified size
        // and laid out by hand; otherwise its width and height stay 0 and no bitmap could be made
        // from it.
        textView.measure(spec, spec);
        textView.layout(0, 0, textView.getMeasuredWidth(),
                textView.getMeasuredHeight());
        Bitmap b = Bitmap.createBitmap(textView.getWidth(),textView.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.translate(-textView.getScrollX(), -textView.getScrollY());
        textView.draw(c);
        // The returned drawable is built from a mutable copy of the drawing cache, and the cache
        // is destroyed right after, so the copy is the bitmap the drawable keeps.
        textView.setDrawingCacheEnabled(true);
        Bitmap cacheBmp = textView.getDrawingCache();
        Bitmap viewBmp = cacheBmp.copy(Bitmap.Config.ARGB_8888, true);
        textView.destroyDrawingCache();
        
        // 根据Bitmap对象创建BitmapDrawable对象
        BitmapDrawable bmpDrawable =  new BitmapDrawable( context.getResources(), viewBmp);
        
        // 设置显示在图片中的位置
        bmpDrawable.setBounds(0, 0, bmpDrawable.getIntrinsicWidth(), bmpDrawable.getIntrinsicHeight());
        
        return bmpDrawable;
    }
    
    public static int getScreenWidth(){
        // Width and height come from the default display through the application's WindowManager,
        // in pixels.
        WindowManager wm = (WindowManager) CosApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }
    
    public static int getScreenHeight(){
        WindowManager wm = (WindowManager) CosApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    /**
     * 获取评价icon
     */
    public static ArrayList<Integer> getPjIcon(int even){
        // Each set bit of even adds one icon, lowest bit first: even = 5 gives mvp then pj. Only
        // bits 1 to 64 are checked here, so bit 128 adds no icon though getPj has a title for it.
        ArrayList<Integer> pjIcons = new ArrayList<>();
        if((even&1) == 1){//mvp
            pjIcons.add(R.drawable.mvp);
        }

        if((even&2) == 2){
            pjIcons.add(R.drawable.gjjl);
        }

        if((even&4) == 4){
            pjIcons.add(R.drawable.pj);
        }

        if((even&8) == 8){
            pjIcons.add(R.drawable.yl);
        }

        if((even&16) == 16){
            pjIcons.add(R.drawable.xs);
        }

        if((even&32) == 32){
            pjIcons.add(R.drawable.py);
        }

        if((even&64) == 64){
            pjIcons.add(R.drawable.fh);
        }
        return pjIcons;
    }
    public static String getPj(int even){
        // Joins the titles of the set bits, lowest first, with "|": even = 5 gives the mvp title,
        // "|", then the pj title. Titles come from CosApp.mCtx, so that context must be set before
        // the call.
        String pjStr = "";
        if((even&1) == 1){//mvp
            pjStr = pjStr + CosApp.mCtx.getString(R.string.radar_title_mvp) + "|";
        }

        if((even&2) == 2){
            pjStr = pjStr + CosApp.mCtx.getString(R.string.radar_title_pd) + "|";
        }

        if((even&4) == 4){
            pjStr = pjStr + CosApp.mCtx.getString(R.string.radar_title_pj) + "|";
        }

        if((even&8) == 8){
            pjStr = pjStr + CosApp.mCtx.getString(R.string.radar_title_yl) + "|";
        }

        if((even&16) == 16){
            pjStr = pjStr + CosApp.mCtx.getString(R.string.radar_title_xs) + "|";
        }

        if((even&32) == 32){
            pjStr = pjStr + CosApp.mCtx.getString(R.string.radar_title_py) + "|";
        }

        if((even&64) == 64){
            pjStr = pjStr + CosApp.mCtx.getString(R.string.radar_title_fh) + "|";
        }

        if((even&128) == 128){
            pjStr = pjStr + CosApp.mCtx.getString(R.string.radar_title_dh) + "|";
        }
        // Removes the trailing separator; with no bit set the result stays "".
        if(pjStr.length() > 0){
            pjStr = pjStr.substring(0,pjStr.length() - 1);
        }
        return pjStr;
    }


    /**
     * 返回网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // True when any network reports CONNECTED, as found by getActiveNetWorkName.
        return (getActiveNetWorkName(context) != null);
    }

    /**
     * 返回已连接网络的类型名称,无网络时为空（有多个时取最后一个）
     */
    public static String getActiveNetWorkName(Context context) {
        // A missing ConnectivityManager or network list gives null; with Wi-Fi and mobile both
        // connected, the result is the type name of whichever comes later in the array.
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        String result = null;
        if (connectivity == null) {
            return null;
        } else {
            NetworkInfo info[] = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        result = info[i].getTypeName();
                    }
                }
            }
        }
        return result;
    }

    /**
     * APP是否在前台
     */
    public static boolean isAppOnForeground(Context context) {
        // Returns a list of application processes that are running on the
        // device
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks for a process whose name equals the package name and whose importance is
        // IMPORTANCE_FOREGROUND; a null process list means false.
        String packageName = context.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public static boolean isExistHomePage() {
        // Inspects at most the two most recent tasks and returns true if either has
        // "com.nd.mainlib.MainActivity" as its base activity.
        ActivityManager activityManager = (ActivityManager) CosApp.getInstance().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(2);

        for (ActivityManager.RunningTaskInfo taskInfo : runningTaskInfos) {
            ComponentName componentName = taskInfo.baseActivity;
            String name = componentName.getClassName();
            if ("com.nd.mainlib.MainActivity".equals(name)) {
                return true;
            }

        }
        return false;
    }

    /**
     * JAVA 通过反射 把obj1 中属性的值读取出来并赋值给obj2 中的同名属性
     */
    public static Object CopyBeanToBean(Object obj1, Object obj2) throws Exception {
        // Copies by matching names: for each public getter "getX" on obj1 it invokes every public
        // "setX" on obj2 with the getter's value. The three-character suffix is cut before the
        // prefix is checked, so a public method name shorter than three characters on either
        // object throws; a matched getter that takes arguments or a setter with another parameter
        // type throws too, and the exception reaches the caller.
        Method[] method1 = obj1.getClass().getMethods();
        Method[] method2 = obj2.getClass().getMethods();
        for (int i = 0; i < method1.length; i++) {
            String methodName1 = method1[i].getName();
            String methodFix1 = methodName1.substring(3, methodName1.length());
            if (methodName1.startsWith("get")) {
                for (int j = 0; j < method2.length; j++) {
                    String methodName2 = method2[j].getName();
                    String methodFix2 = methodName2.substring(3, methodName2.length());
                    if ((methodName2.startsWith("set"))
                            && (methodFix2.equals(methodFix1))) {
                        Object[] objs1 = new Object[] {};
                        Object[] objs2 = new Object[] { method1[i].invoke(
                                obj1, objs1) };
                        method2[j].invoke(obj2, objs2);
                    }
                }

            }

        }
        return obj2;
    }

    /**
     * Integer division by 200: 450 gives 2, 199 gives 0, and a negative score truncates toward
     * zero, -150 giving 0.
     */
    public static int getLevel(int score) {
        return score / 200;
    }
    public static String getSDCardPath() {
        // 检查sdcard是否已经存在
        boolean sdcardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        // Returns the external storage root only while the state is MEDIA_MOUNTED, otherwise null;
        // the save methods treat null as no storage.
        if (sdcardExist) {
            // 获取SD卡的路径
            String path = Environment.getExternalStorageDirectory().toString();
            return path;
        }
        return null;
    }

    /**
     * 从ScrollView截取图片
     */
    public static Bitmap getBitmapByView(ScrollView scrollView) {
        // Height is the sum of the children's heights, so the whole scrolled content is captured,
        // not just the visible part. Each child's background is set to white first because RGB_565
        // has no alpha and transparent areas would come out black; this change stays on the views.
        int h = 0;
        Bitmap bitmap = null;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
            scrollView.getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff"));
        }
        bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }
    /**
     * Activity截屏
     */
    public static Bitmap captureScreen(Activity activity) {
        // Draws the window's decor view at its current size into an RGB_565 bitmap; the view must
        // already be laid out, since a width or height of 0 makes createBitmap throw.
        View view = activity.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmp);
        view.draw(canvas);
        return bmp;
    }
    /**
     * 图片大小不超过200K
     */
    public static Bitmap compressImage(Bitmap image) {

        // Encodes to JPEG at quality 100 first; only when that exceeds 200 KB does the loop
        // re-encode at lower quality.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // Integer division in KB: 205,823 bytes gives 200, which passes. The loop stops once the
        // JPEG is 200 KB or less or quality 0 has been tried, lowering quality by 10 each round.
        while (baos.toByteArray().length / 1024 > 200 && options >= 0) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        // Decodes the final JPEG bytes into a new bitmap: the pixel size is unchanged, only
        // compression loss differs, and the 200 KB limit applies to the encoded bytes, not to the
        // returned bitmap's memory.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap;
    }
    public static boolean getandSaveCurrentImage(Activity act, String fileName,ScrollView view){
        boolean b = false;
        // Captures and compresses before checking storage, then writes the file, overwriting any
        // earlier one of the same name. Returns false after a toast when storage is missing, or
        // false after printing when any write step throws; true only once the media scanner
        // broadcast is sent.
        Bitmap Bmp = compressImage((getBitmapByView(view)));
        if (getSDCardPath() == null) {
            CommonUI.toastMessage(act,R.string.can_no_share_cause_sd_card);
        } else {
            String SavePath = getSDCardPath() + SCREEN_SHOT;
            File file;
            try {
                File Fpaths = new File(SavePath);
                if(!Fpaths.exists()){
                    Fpaths.mkdirs();
                }
                String filepath = getSDCardPath() + SCREEN_SHOT + "/" +fileName;
                file = new File(filepath);
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(file);
                if (null != fos) {
                    // PNG is lossless, so the 90 quality argument has no effect on the written
                    // file.
                    Bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
                    fos.flush();
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return b;
            }
            // Asks the media scanner to index the new file so it shows up in gallery apps.
            Intent intent = new Intent(); //刷新图片
            intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            act.sendBroadcast(intent);
            b = true;
        }
        return b;
    }
    public static boolean getandSaveCurrentImage(Activity act, String fileName) {
        boolean b = false;

        // Same flow as the ScrollView variant, but the source is the whole window captured by
        // captureScreen.
        Bitmap Bmp = compressImage(captureScreen(act));
        if (getSDCardPath() == null) {
            CommonUI.toastMessage(act,R.string.can_no_share_cause_sd_card);
        } else {
            String SavePath = getSDCardPath() + SCREEN_SHOT;
            File file;
            try {
                File Fpaths = new File(SavePath);
                if(!Fpaths.exists()){
                    Fpaths.mkdirs();
                }
                String filepath = getSDCardPath() + SCREEN_SHOT + "/" +fileName;
                file = new File(filepath);
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(file);
                if (null != fos) {
                    Bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
                    fos.flush();
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return b;
            }
            Intent intent = new Intent(); //刷新图片
            intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            act.sendBroadcast(intent);
            b = true;

        }
        return b;
    }

    public static boolean getandSaveCurrentImage(Activity act, String fileName,Bitmap bitmap) {
        boolean b = false;
        // Same flow again with a caller-supplied bitmap, which compressImage decodes into a new
        // one; the caller's bitmap is not recycled here.
        Bitmap Bmp = compressImage(bitmap);
        if (getSDCardPath() == null) {
            CommonUI.toastMessage(act,R.string.can_no_share_cause_sd_card);
        } else {
            String SavePath = getSDCardPath() + SCREEN_SHOT;
            File file;
            try {
                File Fpaths = new File(SavePath);
                if(!Fpaths.exists()){
                    Fpaths.mkdirs();
                }
                String filepath = getSDCardPath() + SCREEN_SHOT + "/" +fileName;
                file = new File(filepath);
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(file);
                if (null != fos) {
                    Bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
                    fos.flush();
                    fos.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
                return b;
            }
            Intent intent = new Intent(); //刷新图片
            intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri= Uri.fromFile(file);
            intent.setData(uri);
            act.sendBroadcast(intent);

            b = true;

        }
        return b;
    }

    public static String getVersion() {
        String verName = null;
        try {
            // Uses the application instance rather than a passed context and reports "-1" when the
            // package is not found.
            verName = CosApp.getInstance().getPackageManager().
                    getPackageInfo(CosApp.getInstance().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            verName = "-1";
        }
        return verName;
    }


    public static boolean isAppAlive(Context context, String packageName) {
        // True when any running process has exactly the given name; a process named with a suffix
        // after the package name does not match.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        for (int i = 0; i < processInfos.size(); i++) {
            if (processInfos.get(i).processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    public static void starForVideo2(String url,Context act){
        // No FLAG_ACTIVITY_NEW_TASK is added, so act should be an Activity context. starForVideo2
        // opens WebViewX5ForVideo, while the startWebViewForVideo pair opens WebViewOtherX5.
        Intent webviewIntent = new Intent(act, WebViewX5ForVideo.class);
        webviewIntent.putExtra("url", url);
        act.startActivity(webviewIntent);
    }

    public static void startWebViewForVideo(String url,Context act){
        Intent webviewIntent = new Intent(act, WebViewOtherX5.class);
        webviewIntent.putExtra("url", url);
        act.startActivity(webviewIntent);
    }

    public static void startWebViewForVideo(String url,long newId,Context act){
        Intent webviewIntent = new Intent(act, WebViewOtherX5.class);
        webviewIntent.putExtra("url", url);
        // The news id travels as a long extra, whereas startWebView puts the URL string under the
        // same "NEWS_ID" key.
        webviewIntent.putExtra("NEWS_ID",newId);
        act.startActivity(webviewIntent);
    }

    public static void startWebView(Context mContext, String url, String title) {
        // find searches anywhere in the URL, so a match in the host, path or query all count.
        // Matching URLs open WebViewForCenterActivity with the right button on and the URL as
        // NEWS_ID; all others open WebCenterActivity with it off.
        Pattern pattern = Pattern.compile("articles.portal.example");
        Matcher matcher = pattern.matcher(url);

        Pattern pattern2 = Pattern.compile("articlesportal.example");
        Matcher matcher2 = pattern2.matcher(url);

        if (matcher.find() || matcher2.find()) {
            Intent toDetailIntent = new Intent(mContext, WebViewForCenterActivity.class);
            toDetailIntent.putExtra("TITLE", title);
            toDetailIntent.putExtra("url", url);
            toDetailIntent.putExtra("RIGHT_BTN",true);
            toDetailIntent.putExtra("NEWS_ID",url);

            mContext.startActivity(toDetailIntent);
        } else {
            Intent toDetailIntent = new Intent(mContext, WebCenterActivity.class);
            toDetailIntent.putExtra("TITLE", title);
            toDetailIntent.putExtra("url", url);
            toDetailIntent.putExtra("RIGHT_BTN",false);
            mContext.startActivity(toDetailIntent);
        }
    }

    /**
     * 判断当前是否连接Wifi
     */
    public static boolean isWifiEnable(Context context) {
        // Checks only the active network, unlike getActiveNetWorkName, which scans all of them; it
        // also catches NoSuchMethodError, and any failure reads as not on Wi-Fi.
        boolean wifiEnable = false;
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                wifiEnable = networkInfo != null
                        && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        }
        return wifiEnable;
    }


    public static int tranIdToInt(String str){
        // Strips every non-digit; with no digits left, letters are turned into alphabet positions
        // by t1 and stripped again. More than five digits keeps only the first four: "ab12345678"
        // gives 1234, "12345" gives 12345, "007" gives 7, "abc" gives 123, "?!" gives 0, and input
        // rejected by StringUtils.isEmpty gives 0.
        if(!StringUtils.isEmpty(str)){
            String regEx="[^0-9]";
            Pattern p = Pattern.compile(regEx);
            Matcher m= p.matcher(str);
            int id = 0;
            String digits = m.replaceAll("").trim();
            if(digits.equals("")){
                // 没有数字时把字母转换成数字
                digits=p.matcher(t1(str)).replaceAll("");
                if(digits.equals("")){
                    return 0;
                }
            }
            if(digits.length() > 5){
                id = Integer.parseInt(digits.substring(0,4));
            }else{
                id = Integer.parseInt(digits);
            }
            return id;
        }else{
            return 0;
        }
    }

    /**
     * 把字母替换成其在字母表中的序号(a=1)，其他字符不变
     */
    public static String  t1(String input){
        // Lower-cases first, then writes each letter as its position, 'a' being 97 - 96 = 1, so
        // "aZ!" becomes "126!"; an empty string comes back empty.
        String reg = "[a-zA-Z]";
        StringBuffer strBuf = new StringBuffer();
        char[] charArr;
        String s=input.toLowerCase();
        if(s!=null && !"".equals(s)){
            charArr=s.toCharArray();
            for(char c : charArr){
                if(String.valueOf(c).matches(reg)){
                    strBuf.append((int)c - 96);
                }else{
                    strBuf.append(c);
                }
            }
            return strBuf.toString();
        }

        return s;
    }
    /**
     * 判断照相机是否可用
     */
    public static boolean canUseCamera(Context ctx) {
        // Returns true only when the camera permission is granted to the package "com.nd.cosbox"
        // and the camera also opens and accepts its own parameters; an open failure, such as the
        // camera being held elsewhere, gives false. The camera is released whenever it was opened.
        boolean isCanUse = false;
        PackageManager pkgManager = ctx.getPackageManager();
        int permissionGranted = pkgManager.checkPermission(Manifest.permission.CAMERA,
                "com.nd.cosbox");
        if (permissionGranted == PackageManager.PERMISSION_GRANTED) {
            isCanUse = true;
        } else {
            isCanUse = false;
        }
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isCanUse = false;
        }
        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isCanUse;
    }


    public static boolean showVisitorTip(Activity activity){
        // When CosApp reports no login, shows the visitor popup centred over the activity's decor
        // view and returns true; a logged-in user gets false and no popup.
        boolean isShow = false;
        if(!CosApp.isLogin()) {
            PopVisitor popVisitor = new PopVisitor(activity);
            popVisitor.showAtLocation(activity, activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            isShow = true;
        }
        return isShow;
    }

}
