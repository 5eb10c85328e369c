/*
 * Lets a signed-in user view and edit a profile screen (avatar, gender, birthday, area, city,
 * signature, phone, password and map visibility) and save it to the server. On start it loads the
 * profile with GetUserInfoRequest into the views, retrying once through a fresh login when the
 * server answers with ReLoginError. Edits made in child screens and pickers come back through
 * onActivityResult, keyed by request code, and are held in fields such as areaid, cityId, birthday
 * and mMyAvatarUriString until save. Saving runs as a chain of queued requests: an optional
 * upload-token request and file upload for a newly cropped avatar, then PostChangeUserInfoRequest,
 * then a UserRequest whose callbacks are this class's onResponse and onErrorResponse, which either
 * finish the screen or restore the Save button. Profile state is shared through the user objects
 * held by CosApp and through EventBus events posted and received on the main thread.
 */
package com.nd.cosbox.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerDialog;
import com.bigkoo.pickerview.listener.OnDateSetListener;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.business.GetQnMsgForIconRequest;
import com.nd.cosbox.business.GetUserInfoRequest;
import com.nd.cosbox.business.LoginTiebaRequest;
import com.nd.cosbox.business.PostChangeUserInfoRequest;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.UserRequest;
import com.nd.cosbox.business.graph.model.CityModel;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.business.graph.model.User4Game;
import com.nd.cosbox.business.model.QnMsg;
import com.nd.cosbox.business.model.TiebaUser;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.exception.ReLoginError;
import com.nd.cosbox.fragment.base.BaseNetFragmentActivity;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.FileUtils;
import com.nd.cosbox.utils.HttpToolKit;
import com.nd.cosbox.utils.ImageUtils;
import com.nd.cosbox.utils.PermissionUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.TimeUtil;
import com.nd.cosbox.widget.BottomPopWindowTwoOperation;
import com.nd.cosbox.widget.BottomPopWindowUserSex;
import com.nd.cosbox.widget.ShSwitchView;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import me.photopicker.utils.PhotoPickerIntent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own View.OnClickListener for the back button, Save and the area, nickname and
 * signature rows, and as the RequestHandler for the final UserRequest of a save; the public do*
 * methods taking a View are not registered as listeners in initView.
 */
public class UpdatePersonalInfoFragment extends BaseNetFragmentActivity
        implements View.OnClickListener, RequestHandler<User4Game> {

    /**
     * Width and height in pixels passed to the crop screen as outputX and outputY, so a cropped
     * avatar is requested as a 640 by 640 square.
     */
    private static final int SIZE_FOR_MY_AVATAR = 640;
    /**
     * Request codes routed in onActivityResult; each handled code differs (1, 2, 3, 4, 5 and
     * 2001). AREA_CHOOSE and SIGN_INPUT are public static but not final.
     */
    public static int AREA_CHOOSE = 4;
    public static int SIGN_INPUT = 5;
    final int PHOTO_REQUEST_GALLERY = 1;// 从相册中选择
    final int PHOTO_REQUEST_CAMERA = 2;// 照相
    final int PHOTO_REQUEST_CUT = 3;// 剪裁图片
    public TextView mTvGender;
    ImageLoader imageLoader;
    TextView mNickNameTV;
    ImageButton mBtnBack;
    TextView mUidTv;
    TextView mTvTitle;
    /**
     * Profile returned by the last GetUserInfoRequest; null until it answers or when it answered
     * null, and the nickname row opens its editor only when this is set.
     */
    TiebaUser user;
    TextView tvSignature;
    LinearLayout mProgressBar;
    /**
     * Cleared by the first ReLoginError, so the profile load triggers at most one automatic
     * relogin per screen instance.
     */
    boolean mReloginAble = true;

    private LinearLayout mNickNameLL;
    TextView tvCity;
    private LinearLayout mLlPsw;
    TextView mTvRight;
    private TextView mTvPhone;

    /**
     * Set from the crop result's mCropUri extra; doSubmit uploads it only when non-empty and
     * change is true, and cuts its first seven characters just before uploading.
     */
    private String mMyAvatarUriString;// 指本地的uri
    /**
     * Source image for cropping: a new temp file before the camera starts, or the path returned by
     * the camera or chosen in the gallery.
     */
    private File mOriginFile; // 从本地相册选中的头像
    private DisplayImageOptions mDpOption;

    public TextView mTvBirthday;
    /**
     * Signature sent on save; doSubmit overwrites it only with non-empty text, so clearing the
     * label keeps the last non-empty value, or null if none was entered in this instance.
     */
    private String sightml;
    /**
     * Area id loaded with the profile, replaced by the area picker, and written to the cached user
     * and the default area after a successful save.
     */
    private int areaid;
    // 性别选择
    private String gender;
    // 选择生日

    private String birthday;
    TextView mAreaName;
    private InputMethodManager imm;

    private boolean isFromLogin;
    CircleImageView img_photo;
    private ShSwitchView sbtnShowMap;
    // 是否修改过图片
    boolean change;
    LinearLayout mLlBirthday,mLlSex;
    private String city;
    private static final int CITYCHOOSE=2001;
    /**
     * City id taken from the game user's city, else from CommonUtils, else from the city picker;
     * stored on the cached user only after the profile post succeeds.
     */
    private String cityId;
    /**
     * Passed as the photo URL when no new avatar is uploaded; postUserChg sends it only when it is
     * non-null and non-empty.
     */
    private String remoteUrl;

    /**
     * EventBus calls onEventMainThread methods on the main thread for the matching event type, so
     * views can be touched directly; this one reloads the nickname whenever NotifyFleshMeBody is
     * posted, including by this screen's own onResponse.
     */
    public void onEventMainThread(EventBusManager.NotifyFleshMeBody event) {
        mNickNameTV.setText(CosApp.getmTiebaUser().getUserName());
    }

    /**
     * Re-reads the telephone and the password-row rule from the cached game user whenever a
     * NotifyPhone event arrives.
     */
    public void onEventMainThread(EventBusManager.NotifyPhone event) {
       setPhone();
       setVisible();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_personal);

        imageLoader = ImageLoader.getInstance();
        // Pairs with the unregister in onDestroy; without it neither onEventMainThread handler
        // would run.
        EventBus.getDefault().register(this);
        initView();
        // setData is an empty override here; all loading happens in initView through getInitData.
        setData();
    }


    /**
     * Binds views and listeners, then, only when CosApp holds a logged-in user, starts the profile
     * load and fills the phone, password row and map switch; with no user the nickname row gets no
     * listener and the fields keep their layout defaults.
     */
    private void initView() {
        mProgressBar = (LinearLayout) findViewById(R.id.progress);
        mBtnBack = (ImageButton) findViewById(R.id.btnBack);
        mLlBirthday = (LinearLayout) findViewById(R.id.birthday_container);
        mLlSex = (LinearLayout) findViewById(R.id.gender_container);
        mNickNameTV = (TextView) findViewById(R.id.nickname_textview);
        mAreaName = (TextView) findViewById(R.id.choosearea_textview);
        mUidTv = (TextView) findViewById(R.id.show_uid_tv);
        mNickNameLL = (LinearLayout) findViewById(R.id.nickname_container);
        mTvGender = (TextView) findViewById(R.id.gender_textview);
        mTvBirthday = (TextView) findViewById(R.id.birthday_textview);
        mTvPhone = (TextView) findViewById(R.id.tv_bind_phone);
        tvSignature = (TextView) findViewById(R.id.tv_sign);
        tvCity = (TextView) findViewById(R.id.tv_city);
        sbtnShowMap =  (ShSwitchView) findViewById(R.id.btn_map);

        /**special holder for set if display your location on map*/

        img_photo = (CircleImageView) findViewById(R.id.avatar_imageview);
        mBtnBack.setVisibility(View.VISIBLE);
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        mTvTitle.setText(R.string.user_info_update_edit_myself1);
        mTvRight = (TextView) findViewById(R.id.tv_confirm);
        mTvRight.setText(R.string.save);
        mTvRight.setVisibility(View.VISIBLE);
        CommonUI.setTextShadowBg(mTvRight);
        CommonUI.setTextShadowBg(mTvTitle);

        mBtnBack.setOnClickListener(this);
        findViewById(R.id.choosearea_container).setOnClickListener(this);
        findViewById(R.id.signature_container).setOnClickListener(this);
        mTvRight.setOnClickListener(this);
        mLlPsw = (LinearLayout) findViewById(R.id.set_password_container);
        if (CosApp.getmTiebaUser() != null) {
            mNickNameLL.setOnClickListener(this);
            getInitData();
            setPhone();
            setVisible();
            // The map switch keeps its layout default when no game user is cached.
            if(CosApp.getGameUser()!=null){
            sbtnShowMap.setOn(CosApp.getGameUser().isShowMap());}
        }
    }


    /**
     * Shows the password row only when a game user exists, has a non-empty telephone and reports
     * isPassword true; for example a bound phone with isPassword false hides it.
     */
    private void setVisible() {
        if(CosApp.getGameUser()!=null&&!StringUtils.isEmpty(CosApp.getGameUser().getTelephone())
                &&CosApp.getGameUser().isPassword())mLlPsw.setVisibility(View.VISIBLE);
        else mLlPsw.setVisibility(View.GONE);
    }

    private void setPhone() {
        if(CosApp.getGameUser()!=null)mTvPhone.setText(CosApp.getGameUser().getTelephone());
    }


    /**
     * Queues a GetUserInfoRequest for the current sid and on success fills the profile views; it
     * needs CosApp.getmTiebaUser() non-null, which initView checks and relogin sets before calling
     * it.
     */
    void getInitData() {
        param = new GetUserInfoRequest.PostParam();
        param.params.sid = CosApp.getmTiebaUser().getSid();
        Response.Listener<TiebaUser> rightResponse = new Response.Listener<TiebaUser>() {
            @Override
            public void onResponse(TiebaUser response) {
                // Stored before the null check, so a null answer clears user and disables the
                // nickname editor.
                user = response;
                if (response == null)
                    return;
                if (null != response) {
                    if (response != null) {
                        areaid = response.getAreaid();

                        if (response.getAreaname() != null) {
                            mAreaName.setText(response.getAreaname());
                        }
                        // Gender 1 shows "man" and 0 shows "secret". Every other value shows
                        // "woman".
                        if (response.getGender() == 1) {
                            mTvGender
                                    .setText(R.string.user_info_update_gender_man);
                        } else if (response.getGender() == 0) {
                            mTvGender
                                    .setText(R.string.user_info_update_gender_secret);
                        } else
                            mTvGender
                                    .setText(R.string.user_info_update_gender_woman);

                        mNickNameTV.setText(response.getUsername().toString()
                                .trim());
                        // The uid comes from the cached login user, not from the response.
                        mUidTv.setText(CosApp.getmTiebaUser().getUid());
                        tvSignature.setText(response.getSightml());
                        birthday=response.getBirthday();
                        mTvBirthday.setText(birthday);

                        mDpOption = CosApp
                                .getDefaultImageOptionsNoCache(R.drawable.default_icon);
                        // The raw photo URL goes through TiebaUser.getnewAvatar before display;
                        // the no-cache options built just above are reused later to show the
                        // cropped file.
                        String url = response.getPhotourl();
                        url = TiebaUser.getnewAvatar(url);
                        imageLoader.displayImage(url, img_photo,
                                mDpOption);
                        // This local shadows the user field; the city prefers the game user's city
                        // and falls back to CommonUtils values when the game user or its city is
                        // missing.
                        User user = CosApp.getGameUser();
                        if (user!=null&&user.getCity()!=null)
                        {
                            city = user.getCity().getName();
                            cityId = user.getCity().getId();
                        }else {
                            city = CommonUtils.getCityName(mActivity);
                            cityId = CommonUtils.getCityId(mActivity);
                        }
                        tvCity.setText(city);
                    }
                }

            }
        };

        // Each failure is reported as the analytics event personal_error with sid and message;
        // only a ReLoginError, and only the first one, triggers relogin.
        Response.ErrorListener errResponse = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("sid", CosApp.getmTiebaUser().getSid());
                map.put("error", error.getMessage());
                MobclickAgent.onEvent(mActivity, "personal_error", map);
                if (error instanceof ReLoginError && mReloginAble) {
                    mReloginAble = false;
                    relogin();
                }
            }
        };
        GetUserInfoRequest request = new GetUserInfoRequest(rightResponse,
                errResponse, param);
        mRequestQuee.add(request);
    }
    /**
     * Sends a LoginTiebaRequest with a fresh PostParam; an answer with a non-null code replaces
     * the cached user and reruns getInitData with its new sid, an answer without a code is
     * ignored, and an error is toasted.
     */
    void relogin() {
        Response.Listener<TiebaUser> rightResponse = new Response.Listener<TiebaUser>() {
            @Override
            public void onResponse(TiebaUser response) {
                if (response != null && response.getCode() != null) {
                    TiebaUser usermine = response;
                    CosApp.setmTiebaUser(usermine);
                    getInitData();
                }

            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError errVolleyError) {
                CommonUI.toastVolleyError(UpdatePersonalInfoFragment.this,
                        errVolleyError);
            }
        };

        LoginTiebaRequest request = new LoginTiebaRequest(rightResponse,
                errorListener, new LoginTiebaRequest.PostParam());
        mRequestQuee.add(request);
    }

    @Override
    public void setData() {


    }

    public void doBirthday(View view) {
        CommonUI.setYmdDialogStyle(this.mActivity, new OnDateSetListener() {
            @Override
            public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                // Both times use the same pattern, so compartDate compares like with like.
                String chooseTime = TimeUtil.longToDate(millseconds, "yyyy-MM-dd HH:mm:ss");
                String curTime = TimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss");
                boolean result = TimeUtil.compartDate(chooseTime, curTime,
                        "yyyy-MM-dd HH:mm:ss");
                // When compartDate returns false the pick is rejected with the less_cur_time toast
                // and birthday stays unchanged.
                if (!result) {
                    CommonUI.toastMessage(UpdatePersonalInfoFragment.this.mActivity, mActivity.getResources().getString(R.string.less_cur_time));
                } else {
                    Date d = new Date(millseconds);
                    // Only the date part is kept; a pick of 1995-03-08 14:20:00 stores 1995-03-08,
                    // which doSubmit later reads back from mTvBirthday.
                    birthday = TimeUtil.dateToStr(d, "yyyy-MM-dd");
                    mTvBirthday.setText(birthday);
                }

            }
        }).show(getSupportFragmentManager(), "year_month_day");

    }

    /**
     * The chosen CityModel comes back under picked_city in onActivityResult with CITYCHOOSE.
     */
    public void doChooseCity(View view) {
        Intent intent = new Intent(mActivity, CityPickerActivity.class);
        intent.putExtra("RESULT",true);
        startActivityForResult(intent,CITYCHOOSE);

    }

    /**
     * The first option takes a photo with the camera, the second picks one from the library; both
     * end in crop and the PHOTO_REQUEST_CUT result.
     */
    public void doHeadIcon(View view) {
        BottomPopWindowTwoOperation popIcon = new BottomPopWindowTwoOperation(
                UpdatePersonalInfoFragment.this,
                new BottomPopWindowTwoOperation.ForwardOperation() {
                    @Override
                    public
                    void doOperation1() {
                        openImageCaptureMenu();

                    }

                    @Override
                    public
                    void doOperation2() {
                        openPhotoLibraryMenu();

                    }
                });
        popIcon.showAtLocation(mActivity, getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                0);
    }


    /**
     * doSubmit reads the gender back from mTvGender's text, so the saved value is whatever label
     * that view shows at save time.
     */
    public void doSex(View view){
        BottomPopWindowUserSex popsex = new BottomPopWindowUserSex(this);
        popsex.showAtLocation(mActivity, getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                0);
    }

    /**
     * With no telephone this opens the bind screen, passing the negation of isHasRecieveBonus;
     * with one it opens the replace screen. Nothing happens when no game user is cached.
     */
    public void doBindPhone(View view) {
        if(CosApp.getGameUser()!=null){
            if(StringUtils.isEmpty(CosApp.getGameUser().getTelephone())){
                BindPhoneActivity.startActivity(mActivity,false,!CosApp.getGameUser().isHasRecieveBonus());
            }else{
                ReplacePhoneActivity.startActivity(mActivity);
            }
        }
    }

    /**
     * Opens the password screen titled password_modify with the game user's telephone; nothing
     * happens without a cached game user.
     */
    public void doSetPassword(View view) {
        if(CosApp.getGameUser()!=null){
            PasswordActivity.startActivtiy(mActivity,mActivity.getString(R.string.password_modify),true,false,CosApp.getGameUser().getTelephone(),false);
        }
    }

    /**
     * Starts a save: checks the network, shows progress and disables Save until a failure callback
     * re-enables it or the screen finishes, reads birthday and gender from their labels, then
     * uploads a new avatar first when one was cropped, else posts straight away.
     */
    public void doSubmit() {
        if (!HttpToolKit.isNetworkAvailable(mActivity)) {
            CommonUI.toastMessage(mActivity, mActivity.getString(R.string.please_connect_network));
            return;
        }
        mProgressBar.setVisibility(View.VISIBLE);
        mTvRight.setClickable(false);
        birthday=mTvBirthday.getText().toString();
        gender=(mTvGender.getText().toString());
         // An empty signature leaves sightml at its previous value.
         if(null!=tvSignature&&!tvSignature.getText().toString().equals("")){
               sightml=tvSignature.getText().toString();
         }


        // Upload runs only for a non-empty crop result with change set; otherwise no file is
        // uploaded and remoteUrl is passed through.
        if (mMyAvatarUriString != null && !mMyAvatarUriString.isEmpty()&&change) {
            GetQnMsgForIconRequest.PostParam param = new GetQnMsgForIconRequest.PostParam();
            param.params.sid = CosApp.getmTiebaUser().getSid();
            GetQnMsgForIconRequest getQn = new GetQnMsgForIconRequest(
                    new Response.Listener<QnMsg>() {
                        @Override
                        public void onResponse(QnMsg response) {
                            // The response supplies the storage key and upload token that the
                            // UploadManager needs.
                            UploadManager uploadManager = new UploadManager();
                            String key = response.getKey();
                            String token = response.getToken();
                            mMyAvatarUriString = mMyAvatarUriString.substring(7, mMyAvatarUriString.length());
                            uploadManager.put(mMyAvatarUriString, key, token, new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject res) {
                                    String s = "http://avatar-cdn.example/" + key;
                                    if (res != null) {
                                    try {
                                        // The new avatar URL is read from data.url of the upload
                                        // answer and written to both photo setters of the cached
                                        // user; a missing field is only logged.
                                        JSONObject urlJson=  res.getJSONObject("data");
                                        CosApp.getmTiebaUser().setPhotoUrl(urlJson.getString("url"));
                                        CosApp.getmTiebaUser().setPhotourl(urlJson.getString("url"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    }
                                    // change is cleared before posting so a later save does not
                                    // upload the same file again; postUserChg gets null here, so
                                    // no photo URL goes with the profile post.
                                    change=false;
                                    postUserChg(birthday, gender, null, sightml);

                                }
                            }, null);
                        }
                    }
                    , new Response.ErrorListener() {
                // A token failure only restores the progress bar and the Save button, with no
                // message and no profile post.
                @Override
                public void onErrorResponse(VolleyError error) {
                    mProgressBar.setVisibility(View.GONE);
                    mTvRight.setClickable(true);
                    return;
                }
            }
                    , param);
            mRequestQuee.add(getQn);

        } else {
            postUserChg(birthday, gender, remoteUrl, sightml);
        }

    }


    /**
     * Posts birthday, gender code, signature and optional photo URL; on success it updates the
     * cached user from this screen's state and queues the UserRequest that ends in onResponse or
     * onErrorResponse.
     */
    public     void postUserChg(String birthday, String gender, String remoteUrl, String sightml) {
        PostChangeUserInfoRequest.PostParam param = new PostChangeUserInfoRequest.PostParam();
        // Returns without sending when no user is cached.
        if (CosApp.getmTiebaUser() != null) {
            param.params.sid = CosApp.getmTiebaUser().getSid();
        } else
            return;

        param.params.birthday = birthday;
        // Maps the label back to the server code: man 1, woman 2, secret 0; a label matching none
        // leaves gender at whatever PostParam already holds.
        if (gender.equals(getString(R.string.user_info_update_gender_man))) {
            param.params.gender = 1;
        } else if (gender.equals(getString(R.string.user_info_update_gender_woman))) {
            param.params.gender = 2;
        } else if (gender.equals(getString(R.string.user_info_update_gender_secret))) {
            param.params.gender = 0;
        }

        param.params.sightml = sightml;
        // A null or empty URL leaves photourl unset in the request.
        if (remoteUrl != null && !remoteUrl.equals("")) {
            param.params.photourl = remoteUrl;

        }

        Response.Listener<TiebaUser> rightResponse = new Response.Listener<TiebaUser>() {
            @Override
            public void onResponse(TiebaUser response) {
                if (response == null) {
                    return;
                }
                if (null != response) {
                    // Only the username is taken from the server answer; the other cached fields
                    // are set from this screen's state.
                    CosApp.getmTiebaUser().setUserName(response.getUsername());



                    // sex is recomputed from the label on screen, not from the gender argument,
                    // and stays 0 if no label matches.
                    int sex = 0;
                    if (getString(R.string.user_info_update_gender_man).equals(mTvGender.getText().toString())) {
                        sex = 1;
                    } else if (getString(R.string.user_info_update_gender_woman).equals(mTvGender.getText().toString())) {
                        sex = 2;
                    } else if (getString(R.string.user_info_update_gender_secret).equals(mTvGender.getText().toString())) {
                        sex = 0;
                    }

                    TiebaUser u = CosApp.getmTiebaUser();
                    u.setAreaid(areaid);
                    u.setGender(sex);
                    u.setCityId(cityId);
                    // showMap becomes 1 when the map switch is on and 0 when off.
                    showMap = sbtnShowMap.isOn()?1:0;
                    u.setShowMap(showMap);
                    CosApp.setmTiebaUser(u);
                    // The follow-up UserRequest is built from the updated cached user and reports
                    // to this class's onResponse or onErrorResponse.
                    UserRequest getUserInfRequest = new UserRequest(UpdatePersonalInfoFragment.this, UserRequest.UpdateUserInfoByTiebaUser(CosApp.getmTiebaUser()));
                    mRequestQuee.add(getUserInfRequest);

                }

            }
        };

        PostChangeUserInfoRequest postRequest = new PostChangeUserInfoRequest(
                rightResponse, errResponse, param);
        mRequestQuee.add(postRequest);
    }

    private int showMap;

    /**
     * Shared failure handler for the profile post and, through onErrorResponse, for the follow-up
     * UserRequest: hides progress, re-enables Save and toasts the error message.
     */
    Response.ErrorListener errResponse = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError errVolleyError) {
            if (mProgressBar != null
                    ) {
                mProgressBar.setVisibility(View.GONE);
            }
            mTvRight.setClickable(true);
            CommonUI.toastMessage(UpdatePersonalInfoFragment.this,
                    errVolleyError.getMessage());

        }
    };

    /**
     * Request parameters for the last profile load, rebuilt on each getInitData call.
     */
    GetUserInfoRequest.PostParam param;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PHOTO_REQUEST_CAMERA == requestCode)
        {
            if (resultCode != RESULT_OK) {
                return;
            }
            // If resolving the returned Uri throws, the exception is only printed and mOriginFile
            // keeps the temp file chosen in openImageCaptureMenu, so cropping still starts from
            // that file.
            try {
                Uri photoUri = data.getData();
                String path = ImageUtils.getImgLocalPathByUri(this, photoUri);
                mOriginFile = new File(path);
                if (null == mOriginFile || !mOriginFile.exists()) {
                    CommonUI.toastMessage(this, R.string.upload_please_select_pic_file);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                Uri fileUri = Uri.fromFile(mOriginFile);
                crop(fileUri); //裁剪
            } catch (Exception e) {
                e.printStackTrace();
                CommonUI.toastMessage(this, R.string.upload_please_select_pic_file);
                return;
            }


        } else if (requestCode == PHOTO_REQUEST_CUT && data != null) {//裁剪完回调

            // A null mCropUri clears change and shows upload_crop_pic_fail; a value is shown at
            // once in the avatar view and marks the avatar changed. A crop that returns no Intent
            // skips this branch and leaves change as crop set it.
            mMyAvatarUriString = data.getStringExtra("mCropUri");
            if (mMyAvatarUriString == null) {
                change = false;
                Toast.makeText(getApplicationContext(), R.string.upload_crop_pic_fail, Toast.LENGTH_SHORT)
                        .show();
            } else {
                imageLoader.displayImage(mMyAvatarUriString, img_photo,
                        mDpOption);
                change = true;
            }

        } else if (requestCode == AREA_CHOOSE && data != null) {
            // The name updates the area label only when present, while areaid is always
            // overwritten, with getInt giving 0 when id is absent.
            Bundle bundle = data.getExtras();
            if (bundle.getString("name") != null) {

                mAreaName.setText(bundle.getString("name"));
            }
            areaid = bundle.getInt("id");

        } else if (requestCode == SIGN_INPUT && data != null) {
            Bundle bundle = data.getExtras();
            // The content extra replaces the signature label, and doSubmit reads the signature
            // from there.
            tvSignature.setText(bundle.getString("content"));
        }else if (requestCode == CITYCHOOSE&&data != null)
        {
            // Both city name and id come from the picked CityModel; they are sent to the server
            // only on the next successful save.
            CityModel model = (CityModel) data.getSerializableExtra("picked_city");
            city = model.getName();
            cityId = model.getId();
            tvCity.setText(city);
        }else if (requestCode == PHOTO_REQUEST_GALLERY && data != null) {

            // Only the first returned path is used; an empty or missing list does nothing.
            ArrayList<String> tmp =
                    data.getStringArrayListExtra("SELECTED_PHOTOS");
            if (tmp != null && tmp.size() > 0) {
                String path = tmp.get(0);
                getUri(path);
            }


        }
        // super runs for every request code unless a camera branch returned early.
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Starts cropping from a local file path; an empty path does nothing, and a path to a missing
     * file shows upload_please_select_pic_file.
     */
    public void getUri(String path) {
        if (StringUtils.isEmpty(path)) {
            return;
        } else {
            mOriginFile = new File(path);
        }
        if (null == mOriginFile || !mOriginFile.exists()) {
            CommonUI.toastMessage(this, R.string.upload_please_select_pic_file);
            return;
        }

        try {
            Uri fileUri = Uri.fromFile(mOriginFile);
            crop(fileUri); //裁剪
        } catch (Exception e) {
            e.printStackTrace();
            CommonUI.toastMessage(this, R.string.upload_please_select_pic_file);
            return;
        }

    }

    /**
     * Needs mounted external storage and a usable camera, each failing with its own toast, then
     * asks the camera to write to a new temp file named by a GUID plus .jpg.
     */
    public void openImageCaptureMenu() {

        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            CommonUI.toastMessage(this, R.string.upload_sdcard_not_found);
            return;
        }


        if (!CommonUtils.canUseCamera(this)) {
            CommonUI.toastMessage(this, R.string.camera_error_tip);
            return;
        }


        try {

            StringBuilder sbPath = new StringBuilder();
            // A non-zero return is passed to toastMessage as the message; zero means sbPath now
            // holds the temp directory that the file name is appended to.
            int iReturn = FileUtils.getTempPath(sbPath);
            if (iReturn != 0) {
                CommonUI.toastMessage(this, iReturn);
                return;
            }
            sbPath.append(StringUtils.getGUID()).append(".jpg");

            // mOriginFile is set before the camera starts, so the camera branch of
            // onActivityResult can fall back to it.
            mOriginFile = new File(sbPath.toString());
            if (null != mOriginFile) {
                Uri photoUri = Uri.fromFile(mOriginFile);
                Intent intent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Requires store permission, then opens the picker in single-select mode without a camera
     * tile; onActivityResult reads only the first returned path.
     */
    public void openPhotoLibraryMenu() {
        if (!PermissionUtils.isHasStorePermission()) {
            CommonUI.toastMessage(this, R.string.store_error_tip);
            return ;
        }
        PhotoPickerIntent intent = new PhotoPickerIntent(this);
        intent.setPhotoCount(9);
        intent.setShowCamera(false);
        intent.setIsMul(false);
        // The literal 1 equals PHOTO_REQUEST_GALLERY, so the result reaches the gallery branch.
        startActivityForResult(intent, 1);

    }

    /**
     * Sends the source URI and the 640 square output size to CropImageActivity under the same
     * mCropUri key the result uses; change is set before launch and corrected when the result
     * arrives.
     */
    private void crop(Uri cutImgUri) {
        Intent intent = new Intent();
        intent.setClass(this, CropImageActivity.class);
        intent.putExtra("outputX",SIZE_FOR_MY_AVATAR);
        intent.putExtra("outputY",SIZE_FOR_MY_AVATAR);
        intent.putExtra("mCropUri",cutImgUri.toString());
        change = true;
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }


    /**
     * On a press, hides the soft keyboard when the focused view is an EditText and the touch falls
     * outside it, then continues normal dispatch; other actions go straight to the window and then
     * to onTouchEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        return getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
    }


    /**
     * Uses window coordinates with strict bounds; an EditText at (100,200) sized 300 by 80 keeps
     * the keyboard for 100<x<400 and 200<y<280, so a touch at exactly x=100 returns true and hides
     * it. A non-EditText or null view returns false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choosearea_container:

                Intent intent = new Intent(mActivity, SetAreaActivity.class);
                MobclickAgent.onEvent(mActivity, "choose_area");
                // The area id goes under the extra key AREA_NAME.
                intent.putExtra("AREA_NAME", (int) areaid);
                startActivityForResult(intent, AREA_CHOOSE);

                break;

            case R.id.btnBack:
                finish();
                break;
            case R.id.nickname_container:
                // Opens the nickname editor only after the profile load has set user.
                if (user != null) {
                    Intent intent1 = new Intent(mActivity, UserNameUpdateActivity.class);
                    startActivity(intent1);

                }
                break;
            case R.id.tv_confirm:
                doSubmit();
                break;
            case R.id.signature_container:
                Intent intent_sign = new Intent(mActivity, SignInputActivity.class);
                intent_sign.putExtra("sign", tvSignature.getText().toString());
                startActivityForResult(intent_sign, SIGN_INPUT);
                break;

            default:
                break;
        }
    }

    /**
     * Routes UserRequest failures to the same handler the profile post uses.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        errResponse.onErrorResponse(error);
    }

    /**
     * Last step of a save: stores areaid as the default area, posts NotifyFleshMeHead and
     * NotifyFleshMeBody, toasts success, refreshes the game user and closes the screen, so Save is
     * never re-enabled on this path.
     */
    @Override
    public void onResponse(User4Game response) {
        CommonUtils.setDefaultArea(mActivity,areaid);
        EventBusManager.NotifyFleshMeHead head = new EventBusManager.NotifyFleshMeHead();
        EventBus.getDefault().post(head);
        EventBusManager.NotifyFleshMeBody notifyFleshMeBody = new EventBusManager.NotifyFleshMeBody();
        EventBus.getDefault().post(notifyFleshMeBody);
        CommonUI.toastMessage(this,getString(R.string.change_success));
        CosApp.getGameUserInfo();
        finish();
    }
}
