package com.nd.cosbox.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.business.model.LocationModel;
import com.nd.cosbox.business.model.QnMsg;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.listener.DealGetKeyListener;
import com.nd.cosbox.utils.FileUploadUtils;
import com.nd.cosbox.utils.InputMethodUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.wbAtUtils.WbAtInfo;
import com.nd.cosbox.utils.wbAtUtils.WbAtView;
import com.nd.cosbox.widget.BottomPopWindowRecoderVoice;
import com.nd.cosbox.widget.CustomDialog;
import com.nd.cosbox.widget.smiley.SmileyView;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import me.photopicker.utils.PhotoPickerIntent;

/**
 * 发帖/发动态页的基类：标题、正文、表情，附加图片、语音、小视频、位置和@好友。
 * 点发表后由子类doBeforePost检查内容并调用doPost：先把附件上传（取上传凭证后传到云存储，
 * 云端地址按序号结尾），全部完成后调用子类的postTieba发出帖子。
 */
public abstract class AbsPostActivity extends BaseNetActivity {
    private static final int REQUEST_PICK_PHOTO = 1;
    private static final int REQUEST_LOCATION = 2;
    private static final int REQUEST_AT = 3;
    private static final int MAX_PICK = 9;
    /** 录小视频时的来源标记，录完的NotifyVideo带着它 */
    private static final String VIDEO_TYPE = "post";

    /** 要附加的本地图片；别的页面分享截图时在打开本页前设置 */
    public static ArrayList<String> mUploadImgPaths;

    protected EditText mTitleEdittext;
    protected EditText mEdtContent;
    protected TextView tvWordCounts;
    protected View mMainll;
    protected ProgressBar mProgressBar;
    protected SmileyView mSmileyView;

    protected String mTitle;
    /** 正文原文 */
    protected String mTempContent;
    /** 要发出的正文，子类会转换表情和过滤敏感词 */
    protected String mContent;

    protected String voicePath;
    protected String videoPath;
    /** 上传后的云端地址 */
    protected ArrayList<String> mRemotePicsUrl;
    protected ArrayList<String> mRemoteVoiceUrl;
    protected ArrayList<String> mRemoteVideoUrl;

    protected String mLocationStr;
    protected double mLongitude;
    protected double mLatitude;
    /** 正文中@到的人 */
    protected ArrayList<WbAtInfo> uids = new ArrayList<WbAtInfo>();

    private LinearLayout mLlPics;
    private TextView mTvLocation;
    private View mIbPhoto, mIbVoice, mIbVideo;
    private int mUploadCount;
    private int mUploadTotal;
    /** 当前这次发表的上传回调，之前几次的回调不再计数 */
    private DealUpLoadComplete mCurrentComplete;

    /** 设置标题等，各子类不同的初始化 */
    protected abstract void detailInit();

    /** 检查内容，通过后调用doPost */
    protected abstract void doBeforePost();

    /** 附件上传完后发出帖子 */
    public abstract void postTieba();

    /** 有附件后只留下同类附件的按钮 */
    abstract void hideOtherButtom();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abs_post);
        EventBus.getDefault().register(this);
        setLeftButtonVisibility(View.VISIBLE);
        setRightButtonText(R.string.publish);

        mTitleEdittext = (EditText) findViewById(R.id.et_title);
        mEdtContent = (EditText) findViewById(R.id.et_content);
        tvWordCounts = (TextView) findViewById(R.id.tv_word_counts);
        mMainll = findViewById(R.id.main_ll);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        mLlPics = (LinearLayout) findViewById(R.id.ll_pics);
        mTvLocation = (TextView) findViewById(R.id.tv_location);
        mSmileyView = (SmileyView) findViewById(R.id.commentSmileyView);
        mIbPhoto = findViewById(R.id.photo);
        mIbVoice = findViewById(R.id.voice);
        mIbVideo = findViewById(R.id.video);
        InputMethodUtils.initSmileyView(mSmileyView, mEdtContent);
        new WbAtView(this, mEdtContent);

        mIbPhoto.setOnClickListener(this);
        mIbVoice.setOnClickListener(this);
        mIbVideo.setOnClickListener(this);
        findViewById(R.id.smiley).setOnClickListener(this);
        findViewById(R.id.at).setOnClickListener(this);
        mTvLocation.setOnClickListener(this);
        findViewById(R.id.tv_visible).setOnClickListener(this);

        detailInit();
        // 没有标题的是动态，可以选谁能看
        if (mTitleEdittext.getVisibility() == View.GONE) {
            findViewById(R.id.tv_visible).setVisibility(View.VISIBLE);
        }
        if (mUploadImgPaths != null && !mUploadImgPaths.isEmpty()) {
            setImgGrid();
            hideOtherButtom();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mUploadImgPaths = null;
    }

    /**
     * 录音完成，录音太短时path为null
     */
    public void onEventMainThread(EventBusManager.NotifyVoice event) {
        voicePath = event.path;
        hideOtherButtom();
    }

    public void onEventMainThread(EventBusManager.NotifyVideo event) {
        if (VIDEO_TYPE.equals(event.type)) {
            videoPath = event.path;
            hideOtherButtom();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnBack) {
            exitDialog();
        } else if (id == R.id.btnRightTv) {
            mTitle = mTitleEdittext.getText().toString().trim();
            mTempContent = mEdtContent.getText().toString();
            mContent = mTempContent;
            doBeforePost();
        } else if (id == R.id.photo) {
            PhotoPickerIntent intent = new PhotoPickerIntent(this);
            intent.setPhotoCount(MAX_PICK);
            intent.setShowCamera(true);
            intent.putExtra("selectPhotos", mUploadImgPaths);
            startActivityForResult(intent, REQUEST_PICK_PHOTO);
        } else if (id == R.id.voice) {
            BottomPopWindowRecoderVoice window = new BottomPopWindowRecoderVoice(this, voicePath);
            window.showAtLocation(mMainll, Gravity.BOTTOM, 0, 0);
        } else if (id == R.id.video) {
            Intent intent = new Intent(this, VideoRecoderActivity.class);
            intent.putExtra(VideoRecoderActivity.TYPE, VIDEO_TYPE);
            startActivity(intent);
        } else if (id == R.id.smiley) {
            mSmileyView.setShow(!mSmileyView.isShowing());
            InputMethodUtils.hideSoftInput(this, mEdtContent);
        } else if (id == R.id.at) {
            startActivityForResult(new Intent(this, ChooseAtActivity.class), REQUEST_AT);
        } else if (id == R.id.tv_location) {
            Intent intent = new Intent(this, SelectLocationActivity.class);
            if (mLocationStr != null) {
                LocationModel model = new LocationModel();
                model.setName(mLocationStr);
                model.setLongitude(mLongitude);
                model.setLatitude(mLatitude);
                intent.putExtra("model", model);
            }
            startActivityForResult(intent, REQUEST_LOCATION);
        } else if (id == R.id.tv_visible) {
            startActivity(new Intent(this, DongtaiSelectVisibleActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_PICK_PHOTO) {
            mUploadImgPaths = data.getStringArrayListExtra("SELECTED_PHOTOS");
            setImgGrid();
            hideOtherButtom();
        } else if (requestCode == REQUEST_LOCATION) {
            // 没有地点表示不显示位置
            mLocationStr = data.getStringExtra("location");
            mLongitude = data.getDoubleExtra("longitude", 0);
            mLatitude = data.getDoubleExtra("latitude", 0);
            mTvLocation.setText(mLocationStr != null ? mLocationStr : getString(R.string.select_locate_title));
        } else if (requestCode == REQUEST_AT) {
            WbAtInfo user = (WbAtInfo) data.getSerializableExtra("curat_user");
            uids.add(user);
            WbAtView.insertAtName(this, getResources().getColor(R.color.wblst_url_blue_color),
                    WbAtView.getMTagString(user.name, user.uid), mEdtContent);
        }
    }

    /**
     * 显示已选图片，点图片上的叉去掉它
     */
    private void setImgGrid() {
        mLlPics.removeAllViews();
        mLlPics.setVisibility(mUploadImgPaths != null && !mUploadImgPaths.isEmpty() ? View.VISIBLE : View.GONE);
        if (mUploadImgPaths == null) {
            return;
        }
        for (final String path : mUploadImgPaths) {
            View view = LayoutInflater.from(this).inflate(R.layout.tweet_image_item, null);
            ImageLoader.getInstance().displayImage("file://" + path, (ImageView) view.findViewById(R.id.album_img), mDpOption);
            view.findViewById(R.id.clearbtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mUploadImgPaths.remove(path);
                    setImgGrid();
                    hideOtherButtom();
                }
            });
            mLlPics.addView(view);
        }
    }

    /** 三种附件的按钮都显示 */
    void showAllBtn() {
        showAllBtn(true, true, true);
    }

    void showAllBtn(boolean pic, boolean video, boolean voice) {
        mIbPhoto.setVisibility(pic ? View.VISIBLE : View.GONE);
        mIbVideo.setVisibility(video ? View.VISIBLE : View.GONE);
        mIbVoice.setVisibility(voice ? View.VISIBLE : View.GONE);
    }

    /** 字符串的UTF-8字节数 */
    int getBytes(String str) {
        try {
            return str.getBytes("utf-8").length;
        } catch (UnsupportedEncodingException e) {
            return 0;
        }
    }

    /**
     * 不发了：提示原因，恢复编辑界面
     */
    void setCancelPostView(String msg) {
        CommonUI.toastMessage(this, msg);
        mProgressBar.setVisibility(View.GONE);
        mMainll.setVisibility(View.VISIBLE);
        setRightTvVisibility(View.VISIBLE);
    }

    void setCancelPostView(int msgId) {
        setCancelPostView(getString(msgId));
    }

    /**
     * 上传图片、语音、小视频，全部完成后调用postTieba
     */
    protected void doPost() {
        setRightTvVisibility(View.GONE);
        mMainll.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mRemotePicsUrl = new ArrayList<String>();
        mRemoteVoiceUrl = new ArrayList<String>();
        mRemoteVideoUrl = new ArrayList<String>();
        boolean hasPics = mUploadImgPaths != null && !mUploadImgPaths.isEmpty();
        mUploadCount = 0;
        mUploadTotal = (hasPics ? mUploadImgPaths.size() : 0) + (StringUtils.isNullEmpty(voicePath) ? 0 : 1)
                + (StringUtils.isNullEmpty(videoPath) ? 0 : 1);
        if (mUploadTotal == 0) {
            postTieba();
            return;
        }
        DealUpLoadComplete complete = new DealUpLoadComplete();
        mCurrentComplete = complete;
        DealGetKey dealGetKey = new DealGetKey();
        if (hasPics) {
            FileUploadUtils.UploadImages(mRequestQuee, mUploadImgPaths, mRemotePicsUrl, complete, dealGetKey);
        }
        if (!StringUtils.isNullEmpty(voicePath)) {
            FileUploadUtils.UploadVoice(mRequestQuee, voicePath, mRemoteVoiceUrl, complete, dealGetKey);
        }
        if (!StringUtils.isNullEmpty(videoPath)) {
            FileUploadUtils.UploadVideo(mRequestQuee, videoPath, mRemoteVideoUrl, complete, dealGetKey);
        }
    }

    class DealUpLoadComplete implements UpCompletionHandler {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
            if (this != mCurrentComplete) {
                return;
            }
            if (!info.isOK()) {
                setCancelPostView(info.error);
                return;
            }
            mUploadCount++;
            if (mUploadCount == mUploadTotal) {
                postTieba();
            }
        }
    }

    class DealGetKey implements DealGetKeyListener.DealGetKey {
        @Override
        public void onErrorResponse(VolleyError error) {
            setCancelPostView(error.getMessage());
        }

        @Override
        public void onResponse(QnMsg response) {
        }
    }

    @Override
    public void onBackPressed() {
        exitDialog();
    }

    /**
     * 有内容时确认后再退出
     */
    protected void exitDialog() {
        if (TextUtils.isEmpty(mTitleEdittext.getText()) && TextUtils.isEmpty(mEdtContent.getText())
                && (mUploadImgPaths == null || mUploadImgPaths.isEmpty())
                && StringUtils.isNullEmpty(voicePath) && StringUtils.isNullEmpty(videoPath)) {
            finish();
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(R.string.abs_post_exit_edit_comfirm);
        builder.setPositiveButton(getString(R.string.abs_post_comfirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton(getString(R.string.abs_post_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
