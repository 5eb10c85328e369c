/*
 * A screen where the signed-in user edits profile details: gender, birthday, signature and avatar.
 * The nickname is changed on a separate screen. On creation it loads the current profile through a
 * queued network request. If the server reports an expired session, it logs in again once and
 * retries. Avatar changes go from the camera or gallery through onActivityResult into a crop
 * activity, and the cropped URI plus the change flag decide whether saving first fetches an upload
 * key and token and uploads the image before posting the profile. A successful save updates the
 * shared cached user, posts refresh events and closes the screen.
 */
package com.nd.cosbox.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.CropImageActivity;
import com.nd.cosbox.activity.QRCodeActivity;
import com.nd.cosbox.activity.UserNameUpdateActivity;
import com.nd.cosbox.business.GetQnMsgForIconRequest;
import com.nd.cosbox.business.GetUserInfoRequest;
import com.nd.cosbox.business.LoginTiebaRequest;
import com.nd.cosbox.business.PostChangeUserInfoRequest;
import com.nd.cosbox.business.model.QnMsg;
import com.nd.cosbox.business.model.TiebaUser;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.exception.ReLoginError;
import com.nd.cosbox.fragment.base.BaseNetFragmentActivity;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.FileUtils;
import com.nd.cosbox.utils.ImageUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.TimeUtil;
import com.nd.cosbox.widget.BottomPopWindowUserHeadIcon;
import com.nd.cosbox.widget.BottomPopWindowUserSex;
import com.nd.thirdlibs.ndvolley.RequestQueue;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nd.thirdlibs.ndvolley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePersonalInfoFragment extends BaseNetFragmentActivity {

    /**
     * Passed as both the outputX and outputY extras to the crop activity.
     */
    private static final int SIZE_FOR_MY_AVATAR = 640;
    LinearLayout mProgressBar;
    TextView mUidTv;
    TextView mNickNameTV;
    ImageButton mBtnBack;
    TextView mTvTitle;
    TextView mTvSave;
    public TextView mTvBirthday;
    EditText edit_signature;
    CircleImageView img_photo;
    LinearLayout mLlBirthday;
    LinearLayout mLlSex;

    private DisplayImageOptions mDpOption;
    ImageLoader imageLoader;
    public TextView mTvGender;

    /**
     * Request codes that route results in onActivityResult: gallery and camera results share one
     * path that feeds the crop, and the crop result sets the avatar.
     */
    int PHOTO_REQUEST_GALLERY = 1; // 从相册中选择
    int PHOTO_REQUEST_CAMERA = 2; // 从相机中选择
    int PHOTO_REQUEST_CUT = 3; // 裁剪

    /**
     * Enforced by the input filter on the signature box and shown as the denominator of the
     * counter, e.g. "12/70".
     */
    private static final int MAX_SIZE_OF_TWEET = 70;// 最大签名字数
    private LinearLayout mNickNameLL;

    /**
     * 获取原始图片文件
     */
    private File mOriginFile;
    /**
     * One queue serves every request of this screen: profile load, re-login, upload-key fetch and
     * save.
     */
    private RequestQueue mRequestQuee;
    /**
     * Passed as the photo address when saving without a new avatar; postUserChg sends it only when
     * it is non-empty.
     */
    private String remoteUrl;
    private InputMethodManager imm;
    /**
     * Crop result read from the "mCropUri" extra; the upload path strips its first seven
     * characters in place.
     */
    private String mMyAvatarUriString;
    GetUserInfoRequest.PostParam param;
    /**
     * Set by the load response; the nickname row opens the rename screen only once this is
     * non-null.
     */
    TiebaUser user;
    /**
     * A yyyy-MM-dd string, seeded from the server, replaced by picker selections, and read back
     * from the birthday view on submit.
     */
    private String birthday;
    /**
     * Overwritten on submit only when the signature box is non-empty, so an emptied box sends
     * whatever this held before, which is null unless an earlier submit set it.
     */
    private String sightml;
    private String gender;
    /**
     * Allows one automatic re-login per screen instance; it is cleared before relogin runs, so a
     * second expired-session error does not start another one.
     */
    boolean mReloginAble = true;
    //头像是否已更改，需要上传
    boolean change;
    private TextView tv_word_length;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_update_personal);
        // The queue must exist before initView, because initView may call getInitData, which
        // enqueues a request.
        mRequestQuee = Volley.newRequestQueue(this);
        imageLoader = ImageLoader.getInstance();
        // Paired with the unregister in onDestroy; it lets onEventMainThread receive
        // NotifyFleshMeBody events.
        EventBus.getDefault().register(this);
        initView();
        setData();
    }

    private void initView() {
        mProgressBar = (LinearLayout) findViewById(R.id.progress);
        mBtnBack = (ImageButton) findViewById(R.id.btnBack);
        mLlBirthday = (LinearLayout) findViewById(R.id.birthday_container);
        mLlSex = (LinearLayout) findViewById(R.id.gender_container);
        mNickNameTV = (TextView) findViewById(R.id.nickname_textview);
        mUidTv = (TextView) findViewById(R.id.show_uid_tv);
        mNickNameLL = (LinearLayout) findViewById(R.id.nickname_container);
        mTvGender = (TextView) findViewById(R.id.gender_textview);
        mTvBirthday = (TextView) findViewById(R.id.birthday_textview);
        edit_signature = (EditText) findViewById(R.id.signature_textview);
        img_photo = (CircleImageView) findViewById(R.id.avatar_imageview);
        mTvSave = (TextView) findViewById(R.id.save_button);
        tv_word_length = (TextView) findViewById(R.id.word_counts);
        //限制签名最大字数
        edit_signature.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_SIZE_OF_TWEET)});
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdatePersonalInfoFragment.this.finish();

            }
        });
        // The counter updates after every change, including the setText done when the profile
        // loads.
        edit_signature.addTextChangedListener(new TextLengthWatcher());
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        mTvTitle.setText("编辑个人资料");
        CommonUI.setTextShadowBg(mTvTitle);
        // Without a cached user, the nickname row gets no listener and nothing is loaded, so the
        // form stays empty.
        if (CosApp.getmTiebaUser() != null) {
            mNickNameLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps before the profile response arrives do nothing.
                    if (user != null) {
                        Intent intent = new Intent(mActivity, UserNameUpdateActivity.class);
                        startActivity(intent);
                    }
                }
            });
            getInitData();
        }
    }

    /**
     * Builds the request from the cached session id and fills the form from the response. An
     * expired-session error falls back to relogin, which calls this method again after a
     * successful login so the new sid is used.
     */
    void getInitData() {
        param = new GetUserInfoRequest.PostParam();
        param.params.sid = CosApp.getmTiebaUser().getSid();
        Response.Listener<TiebaUser> rightResponse = new Response.Listener<TiebaUser>() {
            @Override
            public void onResponse(TiebaUser response) {
                user = response;
                Log.i("UpdatePFragment ", "UpdatePersonalInfoFragment getInitData 第一次请求正确");
                if (response != null) {
                    if (response != null) {
                        // Server codes are 1 for male and 2 for female; any other value shows the
                        // "secret" label. postUserChg maps these labels back to 1, 2 and 0.
                        if (response.getGender() == 1) {
                            mTvGender.setText("男");
                        } else if (response.getGender() == 2) {
                            mTvGender.setText("女");
                        } else mTvGender.setText("保密");
                        mNickNameTV.setText(response.getUsername().toString().trim());
                        // The uid comes from the cached user, not from this response.
                        mUidTv.setText(CosApp.getmTiebaUser().getUid());
                        edit_signature.setText(response.getSightml());
                        birthday = response.getBirthday();
                        mTvBirthday.setText(birthday);
                        // These options are also used when the cropped avatar is shown, so a crop
                        // that finishes before this response uses whatever mDpOption held at that
                        // time.
                        mDpOption = CosApp.getDefaultImageOptionsNoCache(R.drawable.default_icon);
                        Log.i("UpdatePFragment", "UpdatePersonalInfoFragment getInitData response.getPhotourl()" + response.getPhotourl());
                        String url = response.getPhotourl();
                        // For avatars on this host, any query string is dropped and six random
                        // characters are appended as a new query, so each load produces a
                        // different URL. For example, "a.jpg?v=1" becomes "a.jpg?" followed by six
                        // random characters.
                        if (url.contains("http://avatars.example/avatars/")) {
                            int index = url.indexOf("?");
                            // A "?" at position 0 is not treated as a query start, so the string
                            // is left as it is before the random suffix is added.
                            if (index > 0) {
                                url = url.substring(0, index);
                            }
                            url = url + "?" + CommonUtils.getRandomString(6);
                        }
                        imageLoader.displayImage(url, img_photo, mDpOption);
                    }
                }
            }
        };
        Response.ErrorListener errResponse = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An analytics event with the sid and error message is reported for every load
                // failure, whether or not the session expired.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("sid", CosApp.getmTiebaUser().getSid());
                map.put("error", error.getMessage());
                MobclickAgent.onEvent(UpdatePersonalInfoFragment.this.mActivity, "personal_error", map);
                // Only session-expiry errors lead to a retry; other failures leave the form as it
                // is.
                if (error instanceof ReLoginError) {
                    Log.i("UpdatePFragment", "UpdatePersonalInfoFragment getInitData 第一次请求没成功");
                    if (mReloginAble) {
                        mReloginAble = false;
                        relogin();
                    }
                }
            }
        };
        GetUserInfoRequest request = new GetUserInfoRequest(rightResponse, errResponse, param);
        mRequestQuee.add(request);

    }

    /**
     * Sends a login request with default parameters. A response carrying a non-null code replaces
     * the cached user and reloads the profile. A response without a code is ignored, and a failure
     * only shows a toast.
     */
    void relogin() {
        Response.Listener<TiebaUser> rightResponse = new Response.Listener<TiebaUser>() {
            @Override
            public void onResponse(TiebaUser response) {
                if (response != null && response.getCode() != null) {
                    CosApp.setmTiebaUser(response);
                    Log.i("UpdatePFragment", "UpdatePersonalInfoFragment relogin 第二次请求成功");

                    getInitData();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("UpdatePFragment", "UpdatePersonalInfoFragment relogin 第二次请求失败");
                CommonUI.toastVolleyError(UpdatePersonalInfoFragment.this, error);
            }
        };

        LoginTiebaRequest request = new LoginTiebaRequest(rightResponse, errorListener, new LoginTiebaRequest.PostParam());
        mRequestQuee.add(request);
    }

    /**
     * EventBus delivers this on the main thread because of the method name. The nickname is read
     * from the cached user, not from the event.
     */
    public void onEventMainThread(EventBusManager.NotifyFleshMeBody event) {
        mNickNameTV.setText(CosApp.getmTiebaUser().getUserName());
    }

    /**
     * Called at the end of onCreate; the form is filled by getInitData instead.
     */
    @Override
    public void setData() {
    }

    public void doQrcode(View view) {
        Intent toPersonalInfoIntent = new Intent(this, QRCodeActivity.class);
        startActivity(toPersonalInfoIntent);
    }

    /**
     * Opens a year-month-day picker. It starts at the stored birthday, or at today when none is
     * stored; an unparsable birthday leaves the picker at its own default. A selection writes a
     * yyyy-MM-dd string into both the field and the view.
     */
    public void doBirthday(View view) {
        TimePickerView popbirth = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        if (birthday != null && !birthday.equals("")) {
            // This pattern matches the one used when a selection is written back, so reopening the
            // picker restores the chosen date.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = sdf.parse(birthday);
                popbirth.setTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            popbirth.setTime(new Date());
        }
        popbirth.show();
        popbirth.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                birthday = TimeUtil.dateToStr(date, "yyyy-MM-dd");
                mTvBirthday.setText(birthday);
            }
        });
    }

    /**
     * Shows a bottom popup whose camera and gallery choices hand off to openImageCaptureMenu and
     * openPhotoLibraryMenu.
     */
    public void doHeadIcon(View view) {
        BottomPopWindowUserHeadIcon popIcon = new BottomPopWindowUserHeadIcon(this, new BottomPopWindowUserHeadIcon.ForwardOperation() {
            @Override
            public void doCamera() {
                openImageCaptureMenu();
            }

            @Override
            public void doGallery() {
                openPhotoLibraryMenu();
            }
        });
        popIcon.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Saving reads gender from the text shown in mTvGender, so whatever the popup writes there is
     * what gets sent.
     */
    public void doSex(View view) {
        BottomPopWindowUserSex popsex = new BottomPopWindowUserSex(this);
        popsex.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Shows progress and disables Save, then either posts the profile directly or, with a newly
     * cropped avatar, fetches a key and token, uploads the file and then posts. Save is re-enabled
     * only on the failure paths, because success closes the screen.
     */
    public void doSubmit(View view) {
        //提交显示进度条
        mProgressBar.setVisibility(View.VISIBLE);
        mTvSave.setClickable(false);
        // Birthday and gender are re-read from the displayed text, so values set by the picker and
        // the popup are what get sent.
        birthday = mTvBirthday.getText().toString();
        gender = mTvGender.getText().toString();
        if (edit_signature != null && !edit_signature.getText().toString().equals("")) {
            sightml = edit_signature.getText().toString();
        }
        Log.i("UpdatePFragment", "UpdatePersonalInfoFragment relogin 第二次请求失败");
        // An upload needs a stored crop URI and the change flag; without both, the profile is
        // saved with remoteUrl.
        if (mMyAvatarUriString != null && !mMyAvatarUriString.isEmpty() && change) {
            GetQnMsgForIconRequest.PostParam param = new GetQnMsgForIconRequest.PostParam();
            param.params.sid = CosApp.getmTiebaUser().getSid();
            GetQnMsgForIconRequest getQn = new GetQnMsgForIconRequest(new Response.Listener<QnMsg>() {
                @Override
                public void onResponse(QnMsg response) {
                    UploadManager uploadManager = new UploadManager();
                    // The server-issued key names the uploaded object, and the token authorises
                    // the upload.
                    final String key = response.getKey();
                    Log.i("UpdatePFragment", "UpdatePersonalInfoFragment GetQnMsgRequest 图片上传请求成功" + "key = " + key);
                    String token = response.getToken();
                    Log.i("UpdatePFragment", "UpdatePersonalInfoFragment GetQnMsgRequest token received");
                    Log.i("UpdatePFragment", "utl:" + mMyAvatarUriString);
                    // The field itself is overwritten. change is cleared when the upload
                    // completes, so a later save does not strip the string again.
                    mMyAvatarUriString = mMyAvatarUriString.substring(7, mMyAvatarUriString.length());
                    Log.i("UpdatePFragment", "utl:" + mMyAvatarUriString);
                    uploadManager.put(mMyAvatarUriString, key, token, new UpCompletionHandler() {

                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject res) {

                            // This local variable shadows the field and is only logged.
                            String remoteUrl = "http://images.example/" + key;

                            Log.i("UpdatePFragment", "UpdatePersonalInfoFragment GetQnMsgRequest 图片上传请求成功" + remoteUrl);
                            Log.i("UpdatePFragment", "UpdatePersonalInfoFragment GetQnMsgRequest 图片上传请求成功" + " res=" + res);
                            // The cached user's photo address is taken from data.url in the upload
                            // response body. A null body leaves it unchanged, and a missing key is
                            // caught and only printed.
                            if (res != null) {
                            try {
                                JSONObject urlJson = res.getJSONObject("data");
                                CosApp.getmTiebaUser().setPhotoUrl(urlJson.getString("url"));
                                CosApp.getmTiebaUser().setPhotourl(urlJson.getString("url"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            }
                            Log.i("UpdatePFragment", "UpdatePersonalInfoFragment GetQnMsgRequest 图片上传请求成功" + " info=" + info.isOK());
                            // This runs whatever info reports, so the profile is posted even after
                            // a failed upload. photourl is null here, so this request sends no
                            // address.
                            change = false;
                            postUserChg(birthday, gender, null, sightml);
                        }
                    }, null);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // If the key and token cannot be fetched, progress is hidden and Save is
                    // restored without a message.
                    mProgressBar.setVisibility(View.GONE);
                    mTvSave.setClickable(true);
                }
            }, param);
            mRequestQuee.add(getQn);
        } else {
            postUserChg(birthday, gender, remoteUrl, sightml);
        }
    }

    /**
     * 提交更改用户信息
     *
     * @param birthday  生日
     * @param gender    性别
     * @param remoteUrl 图片地址
     * @param sightml   个性签名
     */
    public void postUserChg(String birthday, String gender, String remoteUrl, String sightml) {
        PostChangeUserInfoRequest.PostParam param = new PostChangeUserInfoRequest.PostParam();
        if (CosApp.getmTiebaUser() != null) {
            param.params.sid = CosApp.getmTiebaUser().getSid();
            param.params.birthday = birthday;
            // The labels map to 1, 2 and 0; any other text leaves gender unset in the request
            // parameters.
            if (gender.equals("男")) {
                param.params.gender = 1;
            } else if (gender.equals("女")) {
                param.params.gender = 2;
            } else if (gender.equals("保密")) {
                param.params.gender = 0;
            }
            param.params.sightml = sightml;
            // photourl is sent only when a non-empty address was passed in.
            if (remoteUrl != null && !remoteUrl.equals("")) {
                param.params.photourl = remoteUrl;
            }
            if (CosApp.getmTiebaUser() != null) {
                if (CosApp.getmTiebaUser().getIsfisrtLogin() == 1) {
                }
            }
            Response.Listener<TiebaUser> rightResponse = new Response.Listener<TiebaUser>() {
                @Override
                public void onResponse(TiebaUser response) {
                    if (response != null) {
                        if (response != null) {
                            // Only the username is copied from the response. The head and body
                            // refresh events follow, then a toast, then the screen closes.
                            CosApp.getmTiebaUser().setUserName(response.getUsername());
                            EventBusManager.NotifyFleshMeHead head = new EventBusManager.NotifyFleshMeHead();
                            EventBus.getDefault().post(head);
                            EventBusManager.NotifyFleshMeBody body = new EventBusManager.NotifyFleshMeBody();
                            EventBus.getDefault().post(body);
                            CommonUI.toastMessage(UpdatePersonalInfoFragment.this, "修改成功");
                            finish();
                        }

                    }
                }
            };
            Response.ErrorListener errResponse = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure, the progress view is hidden, Save is re-enabled and the error
                    // message is shown.
                    if (mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                    mTvSave.setClickable(true);
                    CommonUI.toastMessage(UpdatePersonalInfoFragment.this, error.getMessage());
                }
            };
            PostChangeUserInfoRequest postRequest = new PostChangeUserInfoRequest(rightResponse, errResponse, param);
            mRequestQuee.add(postRequest);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (PHOTO_REQUEST_CAMERA == requestCode || PHOTO_REQUEST_GALLERY == requestCode) {
            if (resultCode != RESULT_OK) {
                return;
            }

            try {
                // When a camera result carries no data, the exception is caught and mOriginFile
                // still points at the capture file created before the camera was launched, so
                // cropping goes ahead with that file.
                Uri photoUri = data.getData();
                Log.e("onActivityResult", "path进入getpath函数！！！！！");
                String path = ImageUtils.getImgLocalPathByUri(this, photoUri);
                Log.e("onActivityResult", "path最终输出" + path);
                mOriginFile = new File(path);

                Log.e("onActivityResult", "mOriginFile." + mOriginFile.getTotalSpace());
                // A missing file shows a toast and returns before the crop is started.
                if (mOriginFile == null || !mOriginFile.exists()) {
                    Log.e("onActivityResult", "path获取到的图片为空");
                    CommonUI.toastMessage(this, R.string.please_select_pic_file);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                Uri uri = Uri.fromFile(mOriginFile);
                Log.e("onActivityResult", "path:uri" + uri.toString());
                crop(uri);
            } catch (Exception e) {
                e.printStackTrace();
                CommonUI.toastMessage(this, R.string.please_select_pic_file);
                return;
            }
        } else if (requestCode == PHOTO_REQUEST_CUT) {
            // With no data, change keeps the true value set in crop(). Submit still uploads only
            // if a crop URI string was stored earlier.
            if (data != null) {
                mMyAvatarUriString = data.getStringExtra("mCropUri");
                if (mMyAvatarUriString == null) {
                    change=false;
                    Toast.makeText(getApplicationContext(), "截取图片失败", Toast.LENGTH_SHORT).show();
                } else {
                    imageLoader.displayImage(mMyAvatarUriString, img_photo, mDpOption);
                    change=true;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Requires mounted external storage. It builds a temporary path ending in a GUID plus ".jpg"
     * and asks the camera to write its picture there.
     */
    public void openImageCaptureMenu() {

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            CommonUI.toastMessage(this, R.string.sdcard_not_found);
            return;
        }

        try {

            StringBuilder sbPath = new StringBuilder();
            int iReturn = FileUtils.getTempPath(sbPath);
            if (iReturn == 0) {

                sbPath.append(StringUtils.getGUID()).append(".jpg");

                mOriginFile = new File(sbPath.toString());

                if (mOriginFile != null) {

                    // 启动相机拍照
                    Uri photoUri = Uri.fromFile(mOriginFile);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
                }
            } else {
                // A non-zero return from getTempPath goes to the same toast overload used with
                // string resources.
                CommonUI.toastMessage(this, iReturn);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Requires mounted external storage. If no app can handle the pick intent, a toast is shown
     * instead.
     */
    public void openPhotoLibraryMenu() {

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            CommonUI.toastMessage(this, R.string.sdcard_not_found);
            return;
        }

        // 调用相册
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "vnd.android.cursor.dir/image");
        try {
            startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
        } catch (Exception e) {
            CommonUI.toastMessage(this, R.string.photolibrary_not_found);
            e.printStackTrace();
        }
    }


    /**
     * 剪切图片，启动裁剪界面处理
     *
     * @param cutImgUri 需要剪切的图片Uri
     */
    private void crop(Uri cutImgUri) {

        // The source URI is sent under "mCropUri", and onActivityResult reads the cropped result
        // back under the same key.
        Intent intent = new Intent();
        intent.setClass(this, CropImageActivity.class);
        intent.putExtra("outputX", SIZE_FOR_MY_AVATAR);
        intent.putExtra("outputY", SIZE_FOR_MY_AVATAR);
        intent.putExtra("mCropUri", cutImgUri.toString());
        // Set before launching, so it already holds when the crop result arrives.
        change = true;
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * On ACTION_DOWN, it hides the soft keyboard when an EditText has focus and the touch lands
     * outside that box, then dispatches normally. Other actions go to the window first and fall
     * back to onTouchEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean dispatchTouchEvent;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            dispatchTouchEvent = super.dispatchTouchEvent(ev);
        } else {
            if (getWindow().superDispatchTouchEvent(ev)) {
                dispatchTouchEvent = true;
            } else {
                dispatchTouchEvent = onTouchEvent(ev);
            }
        }
        return dispatchTouchEvent;
    }

    /**
     * Returns true only when v is an EditText and the touch lies outside its window bounds, with
     * edges counting as outside. For example, a box at (100,200) sized 300x80 keeps x between 100
     * and 400 and y between 200 and 280, so a touch at (100,250) hides the keyboard.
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

    /**
     * Counts UTF-16 characters, the same unit that the length filter caps at MAX_SIZE_OF_TWEET.
     */
    private class TextLengthWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            tv_word_length.setText(s.toString().length() + "/" + MAX_SIZE_OF_TWEET);

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

    }
}
