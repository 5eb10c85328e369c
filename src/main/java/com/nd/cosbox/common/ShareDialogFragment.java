/*
 * A bottom-sheet dialog that lists share targets and sends the current content to WeChat, QQ,
 * Qzone, Weibo, an in-app post screen, a friend picker or the user's feed. Callers first call one
 * of the share or sharePic methods, which fill the shared ShareContent, the image bytes and the
 * report fields, then show the fragment. The grid in onCreateView is built from mImgList and
 * mName, and a tap goes through onItemClick to one per-platform method. Successful third-party
 * shares are reported to the server through sendShareCallBackRequest, and its response can trigger
 * a reward lookup.
 */
package com.nd.cosbox.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.AbsPostActivity;
import com.nd.cosbox.activity.AdvertPagesActivity;
import com.nd.cosbox.activity.AttentionActivity;
import com.nd.cosbox.activity.TiebaPostActivity;
import com.nd.cosbox.adapter.ShareAdapter;
import com.nd.cosbox.business.NewsShareCallbackRequest;
import com.nd.cosbox.business.PostDongtaiRequest;
import com.nd.cosbox.business.deal.BaseRequestHandler;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.ShareRewardRequest;
import com.nd.cosbox.business.graph.model.ShareRewardModel;
import com.nd.cosbox.business.model.ShareEntity;
import com.nd.cosbox.business.model.ShareResponse;
import com.nd.cosbox.business.model.TiebaServerStatus;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.FileUploadUtils;
import com.nd.cosbox.utils.ImageUtils;
import com.nd.cosbox.utils.LogUtils;
import com.nd.cosbox.utils.PermissionUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.widget.ShareRewardDialog;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.eWechatScene;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Also acts as the grid's item listener, so every tap reaches onItemClick, which dismisses the
 * dialog after routing it.
 */
public class ShareDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {
    /**
     * Tag string passed with every WeChat send made through WGPlatform.
     */
    public static final String WXTAGNAME = "MSG_friend_exceed";
    ShareAdapter adapter;
    /**
     * Report fields set by initShare and sent as-is by sendShareCallBackRequest; platformStype
     * also picks the label in getFrom.
     */
    private long refid;
    private String titleName;
    private String url;
    private int platformStype;
    private String time;
    /**
     * Set only by the reward variant of sharePic; when true, a successful share report is followed
     * by getRewardTime.
     */
    private boolean isShareZj;
    private String imageUrl;
    private TextView tvCancel;

    public static final String WXSHARE = "WXSHARE";
    /**
     * Id and time handed to ShareRewardRequest.getRewardTime, and the dialog shown when a reward
     * comes back.
     */
    private int id_2;
    private ShareRewardDialog dialog;

    /**
     * When the system recreates the fragment it uses this constructor, so a restored instance gets
     * 31 and isWebShare false, whatever the other constructor was given.
     */
    @SuppressLint("ValidFragment")
    public ShareDialogFragment() {
        itemSelcts = 31;
    }

    /**
     * isWeb chooses how chooseItems reads itemSeclects: as a bit mask of items when true, and only
     * as a check for 1024 when false.
     */
    @SuppressLint("ValidFragment")
    public ShareDialogFragment(int itemSeclects, boolean isWeb) {
        this.itemSelcts = itemSeclects;
        this.isWebShare = isWeb;
    }

    /**
     * Filled by share or sharePic before the dialog shows; every per-platform method reads it, so
     * an item tap before one of those calls has nothing to send.
     */
    ShareContent shareContent;
    Activity mActivity;
    /**
     * Raw image bytes for WeChat photo shares; only sharePic sets them.
     */
    byte[] mShareImage;
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Full-screen window anchored to the bottom; onStart then forces the width to the screen
        // width.
        Dialog dialog = new Dialog(getActivity(), R.style.dialog_style);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // Back key closes the dialog but a touch outside the window does not, though a tap on the
        // layout's root view is dismissed by the listener below.
        dialog.setCancelable(true); // 设置点击物理按键是否响应
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_share_grid, container);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        GridView gridView = (GridView) view.findViewById(R.id.share_url);
        tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        // The adapter holds the same list objects that chooseItems clears and refills, so the
        // later notifyDataSetChanged is enough to redraw the grid.
        adapter = new ShareAdapter(getActivity(), mImgList, mName);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Runs after the adapter exists, because chooseItems ends by notifying it and would fail
        // on a null adapter.
        chooseItems(itemSelcts);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are copied and replaced here rather than in onCreateDialog, so the
        // width is set on the window the dialog actually shows.
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels; // 屏幕宽（像素，如：480px
        android.view.WindowManager.LayoutParams p = new android.view.WindowManager.LayoutParams();
        p.copyFrom(getDialog().getWindow().getAttributes());
        p.width = screenWidth;
        getDialog().getWindow().setAttributes(p);
    }

    /**
     * Rebuilds the two parallel lists, where index i of mImgList is the icon and index i of mName
     * the label for grid position i; onItemClick relies on them staying the same length and order.
     */
    public void chooseItems(int itemSelects) {
        mImgList.clear();
        mName.clear();
        // Outside web mode all eight items always show, and itemSelects only adds the save item
        // when it is exactly 1024; 1024 combined with any other bit adds nothing.
        if (!isWebShare) {
            mImgList.add(R.drawable.icon_weixin);
            mName.add(R.string.share_wxchat);
            mImgList.add(R.drawable.icon_pyq);
            mName.add(R.string.share_wxcircle);
            mImgList.add(R.drawable.icon_qq);
            mName.add(R.string.share_qq);
            mImgList.add(R.drawable.icon_kongj);
            mName.add(R.string.share_qzone);
            mImgList.add(R.drawable.icon_weibo);
            mName.add(R.string.share_sina);
            mImgList.add(R.drawable.share_zhanghun);
            mName.add(R.string.share_tieba);
            mImgList.add(R.drawable.icon_share_friend);
            mName.add(R.string.share_chat);
            mImgList.add(R.drawable.icon_share_dongtai);
            mName.add(R.string.share_dongtai);
            if (itemSelects == 1024) {
                mImgList.add(R.drawable.share_baocun);
                mName.add(R.string.share_local);
            }
        } else {
            // In web mode each bit adds one item, in this fixed order; for example 31 sets 1, 2,
            // 4, 8 and 16 and so gives WeChat, Moments, QQ, Qzone and Weibo.
            if (isSelect(itemSelects, 1)) {
                mImgList.add(R.drawable.icon_weixin);
                mName.add(R.string.share_wxchat);
            }

            if (isSelect(itemSelects, 2)) {
                mImgList.add(R.drawable.icon_pyq);
                mName.add(R.string.share_wxcircle);
            }

            if (isSelect(itemSelects, 4)) {
                mImgList.add(R.drawable.icon_qq);
                mName.add(R.string.share_qq);
            }

            if (isSelect(itemSelects, 8)) {
                mImgList.add(R.drawable.icon_kongj);
                mName.add(R.string.share_qzone);
            }

            if (isSelect(itemSelects, 16)) {
                mImgList.add(R.drawable.icon_weibo);
                mName.add(R.string.share_sina);
            }

            if (isSelect(itemSelects, 32)) {
                mImgList.add(R.drawable.share_zhanghun);
                mName.add(R.string.share_tieba);
            }

            if (isSelect(itemSelects, 64)) {
                mImgList.add(R.drawable.icon_share_friend);
                mName.add(R.string.share_chat);
            }

            if (isSelect(itemSelects, 128)) {
                mImgList.add(R.drawable.icon_share_dongtai);
                mName.add(R.string.share_dongtai);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * True only when every bit of item is set in selects; with item a single bit, 6 & 4 == 4 is
     * true and 6 & 8 == 8 is false.
     */
    boolean isSelect(int selects, int item) {
        return (selects & item) == item;
    }

    /**
     * Static, so each initShare replaces the listener for all instances; the most recently
     * prepared share receives the result callbacks.
     */
    public static UMShareListener umShareListener;

    /**
     * Resets shareContent and the report fields on every call, so each share or sharePic starts
     * from fresh content while imageUrl and mShareImage keep any earlier value.
     */
    private void initShare(FragmentActivity context, long refid, String name, String url, int platform) {
        mActivity = context;
        shareContent = new ShareContent();
        ShareDialogFragment.this.refid = refid;
        ShareDialogFragment.this.titleName = name;
        ShareDialogFragment.this.url = url;
        ShareDialogFragment.this.platformStype = platform;
        umShareListener = new UMShareListener() {

            @Override
            public void onResult(SHARE_MEDIA media) {
                // On success the keyboard is hidden, with errors ignored, and then the share is
                // reported with isWeixin false so a failed report can show a toast.
                if (mActivity != null) {
                    try {
                        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (mActivity.getCurrentFocus() != null) {
                            imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    } catch (Exception e) {

                    }
                    sendShareCallBackRequest(false);
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(mActivity, (mActivity.getString(R.string.share_failed)), Toast.LENGTH_SHORT).show();
                if (t != null) {
                    Log.d("throw", "throw:" + t.getMessage());
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
            }
        };
    }

    /**
     * The session id comes from the logged-in post user if there is one, otherwise from
     * CommonUtils; the title, url and platform are those last stored by initShare.
     */
    public void sendShareCallBackRequest(boolean isWeixin) {
        NewsShareCallbackRequest.PostParam param = new NewsShareCallbackRequest.PostParam();
        param.params.refid = refid;
        if (CosApp.getmTiebaUser() != null) {
            param.params.sid = CosApp.getmTiebaUser().getSid();
        } else {
            param.params.sid = CommonUtils.getSId(mActivity);
        }
        param.params.title = titleName;
        param.params.url = url;
        // source is whatever the last per-platform method set: 0 WeChat, 1 Moments, 2 Weibo, 3 QQ,
        // 4 Qzone, and 0 if none has run yet.
        param.params.source = source;
        param.params.platform = platformStype;
        // One object serves as both success and error handler, and carries isWeixin so the error
        // path knows whether to toast.
        DealShareCallBack dealShareCallBack = new DealShareCallBack(isWeixin);
        NewsShareCallbackRequest request = new NewsShareCallbackRequest(dealShareCallBack, dealShareCallBack, param);
        CosApp.getInstance().requestQueue.add(request);
    }

    /**
     * Sets the item mask before delegating; the mask only takes effect when chooseItems runs in
     * onCreateView.
     */
    public void share(int selectItems, FragmentActivity context, long refid, String name, String info, String url, int platform, String url1) {
        this.itemSelcts = selectItems;
        share(context, refid, name, info, url, platform, url1);
    }

    /**
     * Link share: title, text and target url go into shareContent, and the image is the launcher
     * icon when url1 is empty or the file at url1 otherwise.
     */
    public void share(FragmentActivity context, long refid, String name, String info, String url, int platform, String url1) {
        initShare(context, refid, name, url, platform);
        shareContent.mTitle = name;
        shareContent.mText = info;
        shareContent.mTargetUrl = url;
        isShareImage = false;
        UMImage image;
        if (TextUtils.isEmpty(url1)) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
            image = new UMImage(context, bitmap);
        } else {
            imageUrl = url1;
            image = new UMImage(context, new File(url1));
        }
        shareContent.mMedia = image;
        // Shown only if not already attached, so calling again while open just replaces the
        // content the next tap will send.
        if (!this.isAdded())
            show(context.getSupportFragmentManager(), "share");
    }



    boolean isShareImage = false;
    int itemSelcts;
    boolean isWebShare;
    /**
     * Sets the item mask, then delegates to the picture share.
     */
    public void sharePic(int seclects, FragmentActivity context, String path, int platform, String umphoto) {
        this.itemSelcts = seclects;
        sharePic(context, path, platform, umphoto);
    }
    /**
     * Picture share: the title comes from a string resource, the report url is empty, and
     * shareContent gets only a media item, so its target url stays null.
     */
    public void sharePic(FragmentActivity context, String path, int platform, String umphoto) {
        initShare(context, 0, context.getString(R.string.photo_share), "", platform);
        isShareImage = true;
        UMImage image;
        if (TextUtils.isEmpty(path)) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
            mShareImage = ImageUtils.Bitmap2Bytes(bitmap);
            image = new UMImage(context, bitmap);
        } else {
            // The file is read fully into mShareImage for WeChat while UMImage gets the same file
            // for the other SDK shares.
            try {
                imageUrl = path;
                FileInputStream is = new FileInputStream(new File(path));
                mShareImage = ImageUtils.readStream(is);
                image = new UMImage(context, new File(path));
            } catch (Exception e) {
                e.printStackTrace();
                // If reading fails, UMImage receives the path string instead, and mShareImage is
                // not updated.
                image = new UMImage(context, path);
            }
        }
        shareContent.mMedia = image;
        if (!this.isAdded())
            show(context.getSupportFragmentManager(), "share");
    }

    /**
     * Picture share that can also ask for a reward: the extra fields are stored after the dialog
     * is scheduled to show, and are first read when the server answers the share report.
     */
    public void sharePic(FragmentActivity context, String path, int platform, boolean shareZk, int id, String time, ShareRewardDialog dialog1) {
        mActivity = context;
        sharePic(context, path, platform, "");
        isShareZj = shareZk;
        id_2 = id;
        this.time = time;
        dialog = dialog1;
    }

    /**
     * Handles the feed post started by postDongTai: closes the loading dialog that shareDongTai
     * opened, then shows either the Volley error or the level-up result.
     */
    class DealPostListener implements RequestHandler<TiebaServerStatus> {
        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.MissLoadingDialog();
            CommonUI.toastVolleyError(mActivity, error);
        }

        @Override
        public void onResponse(TiebaServerStatus response) {
            CommonUI.MissLoadingDialog();
            if (response != null && response != null) {
                CommonUI.showLevelUp(mActivity, response);
            }
        }
    }

    /**
     * Handles the share report; on success it asks for a reward only when this share came from the
     * reward variant of sharePic.
     */
    class DealShareCallBack extends BaseRequestHandler<ShareResponse> {

        boolean isWeixin;

        DealShareCallBack(boolean isWeixin) {
            this.isWeixin = isWeixin;
        }

        @Override
        public void onResponse(ShareResponse response) {
            if (isShareZj) {
                getRewardTime();
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            super.onErrorResponse(error);
            if (!isWeixin)
                Toast.makeText(mActivity, mActivity.getString(R.string.share_success), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Lets a caller take over one grid item; typeId is the item's name string resource id.
     */
    public interface MediaListener {
        void onChoose(int typeId);
    }

    /**
     * Keyed by name resource id; an entry here wins over the built-in branch in onItemClick for
     * that item.
     */
    SparseArray<MediaListener> otherMedias = new SparseArray<MediaListener>();

    public ArrayList<Integer> mImgList = new ArrayList<>();
    public ArrayList<Integer> mName = new ArrayList<>();

    /**
     * Adds a grid entry and its handler together so the icon, name and listener share one key.
     */
    private void add(int img, int nameId, MediaListener listener) {
        mImgList.add(img);
        mName.add(nameId);
        otherMedias.put(nameId, listener);
    }

    /**
     * Registers a handler for an item that chooseItems already adds, which replaces its built-in
     * share.
     */
    public void overaddListener(int nameId, MediaListener listener){
        otherMedias.put(nameId, listener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item's name resource id is its type, so routing depends on mName matching the grid
        // positions.
        int type = mName.get(position);

        // For example, a listener registered under share_qq runs instead of shareQQ when the QQ
        // cell is tapped.
        MediaListener listener = otherMedias.get(type);
        if (listener != null) {
            listener.onChoose(type);
        } else if (type == R.string.share_wxchat) {
            shareWeChat();
        } else if (type == R.string.share_wxcircle) {
            shareWxCircle();
        } else if (type == R.string.share_qq) {
            shareQQ();
        } else if (type == R.string.share_qzone) {
            shareQzone();
        } else if (type == R.string.share_sina) {
            shareSina();
        } else if (type == R.string.share_tieba) {
            shareTieba();
        } else if (type == R.string.share_chat) {
            shareFriend();
        } else if (type == R.string.share_local) {

        } else if (type == R.string.share_dongtai) {
            shareDongTai();
        }
        dismiss();
    }

    /**
     * Needs the WeChat app; otherwise it shows a message and returns without reporting or setting
     * the flags below.
     */
    void shareWeChat() {
        if (!PermissionUtils.isWeixinAvilible(mActivity)) {
            CommonUI.toastMessage(mActivity, mActivity.getResources().getString(R.string.permission_weixin));
            return;

        }
        source = 0;
        // Reports before sending, since the WeChat send here has no result listener; isWeixin true
        // keeps a failed report silent.
        sendShareCallBackRequest(true);
        if (isShareImage) {
            // Image shares send the stored bytes and do nothing when none were read; link shares
            // send title, text and url with the launcher icon bytes as thumbnail.
            if (mShareImage != null)
                WGPlatform.WGSendToWeixinWithPhoto(eWechatScene.WechatScene_Session, WXTAGNAME, mShareImage, mShareImage.length);
        } else {
            byte[] bytes = ImageUtils.Bitmap2Bytes(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ic_launcher));
            try {
                WGPlatform.WGSendToWeixinWithUrl(
                        eWechatScene.WechatScene_Session,
                        shareContent.mTitle,
                        shareContent.mText,
                        shareContent.mTargetUrl,
                        WXTAGNAME,
                        bytes,
                        bytes.length, WXSHARE);
            } catch (Exception e) {
                // If the link send throws, a message is shown and the dialog is dismissed.
                CommonUI.toastMessage(CosApp.mCtx, R.string.no_support_share_to_weixin);
                dismiss();
            }
        }
        // Static flags left for other screens to read after returning from WeChat.
        CosApp.isFromShareWX = true;
        AdvertPagesActivity.isLoad = false;
    }

    /**
     * Same as shareWeChat but to the Moments scene, with source 1.
     */
    void shareWxCircle() {
        if (!PermissionUtils.isWeixinAvilible(mActivity)) {
            CommonUI.toastMessage(mActivity, mActivity.getResources().getString(R.string.permission_weixin));
            return;
        }
        source = 1;
        if (isShareImage) {
            // Here only image shares are reported before sending; link shares to Moments send no
            // report.
            sendShareCallBackRequest(true);
            if (mShareImage != null)
                WGPlatform.WGSendToWeixinWithPhoto(eWechatScene.WechatScene_Timeline, WXTAGNAME, mShareImage, mShareImage.length);
        } else {
            byte[] bytes = ImageUtils.Bitmap2Bytes(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ic_launcher));
            try {
                WGPlatform.WGSendToWeixinWithUrl(eWechatScene.WechatScene_Timeline,
                        shareContent.mTitle,
                        shareContent.mText,
                        shareContent.mTargetUrl,
                        WXTAGNAME,
                        bytes,
                        bytes.length, WXSHARE);
            } catch (Exception e) {
                CommonUI.toastMessage(CosApp.mCtx, R.string.no_support_share_to_weixin);
                dismiss();
            }
        }
        CosApp.isFromShareWX = true;
        AdvertPagesActivity.isLoad = false;
    }

    /**
     * Needs the QQ app; the result arrives through umShareListener, whose onResult sends the
     * report.
     */
    void shareQQ() {
        if (!PermissionUtils.isQQClientAvailable(mActivity)) {
            CommonUI.toastMessage(mActivity, mActivity.getResources().getString(R.string.permission_qq));
            return;

        }
        source = 3;
        new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener)
                .setShareContent(shareContent).share();
    }

    /**
     * Needs the QQ app and uses source 4; how it sends depends on whether a picture is shared and
     * whether a local image path is known.
     */
    void shareQzone() {
        if (!PermissionUtils.isQQClientAvailable(mActivity)) {
            CommonUI.toastMessage(mActivity, mActivity.getResources().getString(R.string.permission_qq_kj));
            return;
        }
        source = 4;
        // 分享图片的处理
        if (isShareImage) {
            // With no image path, the picture is sent through the share SDK with a fixed target
            // url, the Qzone title and the photo-share text in place of the empty link fields.
            if (StringUtils.isEmpty(imageUrl)) {
                shareContent.mTargetUrl = "http://cos.qq.com";
                shareContent.mTitle = getString(R.string.share_to_qzone);
                shareContent.mText = getString(R.string.photo_share);
                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener)
                        .setShareContent(shareContent).share();
            } else {
                // With a path, the local file is sent through the Tencent SDK with these bundle
                // values, and doShareToQQ's listener reports the result.
                Bundle params = new Bundle();
                params.putString("imageLocalUrl", imageUrl);
                params.putString("appName", "");
                params.putInt("req_type", 5);
                params.putInt("cflag", 1);
                doShareToQQ(params, getActivity());
            }
        } else {
            new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener)
                    .setShareContent(shareContent).share();
        }
    }

    /**
     * The Tencent instance is created on the calling thread, and shareToQQ is posted to the main
     * handler; a null instance skips the share silently.
     */
    public void doShareToQQ(final Bundle params, final Activity context) {
        final Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != mTencent) {
                    mTencent.shareToQQ(context, params, new IUiListener() {
                        @Override
                        public void onComplete(Object o) {
                            // Matches umShareListener.onResult: hides the keyboard, then reports
                            // with isWeixin false.
                            if (mActivity != null) {
                                try {
                                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    if (mActivity.getCurrentFocus() != null) {
                                        imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                    }
                                } catch (Exception e) {

                                }
                                sendShareCallBackRequest(false);
                            }
                        }


                        @Override
                        public void onError(UiError uiError) {
                            // 分享失败；
                            Toast.makeText(mActivity, (mActivity.getString(R.string.share_failed)), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancel() {
                            // 分享取消；
                        }
                    });
                }
            }
        });
    }

    /**
     * Does not check for an installed client; any exception from the SDK call shows a message and
     * dismisses.
     */
    void shareSina() {
        source = 2;
        try {
            // Link shares put the text, two spaces and the url into the post; e.g. text "ab" with
            // url "cd" gives "ab  cd".
            if (shareContent != null && shareContent.mTargetUrl != null && !"".equals(shareContent.mTargetUrl)) {
                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.SINA).withText(shareContent.mText + "  " + shareContent.mTargetUrl)
                        .setCallback(umShareListener).withMedia(((UMImage) shareContent.mMedia)).share();
            } else {
                // Picture shares have a null target url and so take this branch, posting the fixed
                // share_pic text with the image.
                new ShareAction(getActivity()).setCallback(umShareListener).setPlatform(SHARE_MEDIA.SINA)
                        .withText(getString(R.string.share_pic)).withMedia((UMImage) shareContent.mMedia).share();
            }
        } catch (Exception e) {
            CommonUI.toastMessage(CosApp.mCtx, R.string.no_support_share_to_weibo);
            dismiss();
        }
    }

    /**
     * Platform code sent in the share report; set by the WeChat, Moments, Weibo, QQ and Qzone
     * methods only.
     */
    int source;

    /**
     * Opens the in-app post screen with the title, and with the title and url joined directly as
     * the body; e.g. "ab" and "cd" give "abcd".
     */
    private void shareTieba() {
        Intent intent = new Intent(mActivity, TiebaPostActivity.class);
        if (imageUrl != null) {
            ArrayList<String> _mImgPathList = new ArrayList<>();
            _mImgPathList.add(imageUrl);
            // The image path is passed through a static field of AbsPostActivity, not the intent;
            // with no imageUrl that field is not touched.
            AbsPostActivity.mUploadImgPaths = _mImgPathList;
        }
        intent.putExtra("content", titleName + url);
        intent.putExtra("title", titleName);
        startActivity(intent);
    }

    /**
     * Extra key under which the ShareEntity reaches the friend picker.
     */
    private static final String shareTag = "share_data";

    /**
     * Needs a logged-in post user, whose uid is read here without a null check; type 4 is passed
     * through to AttentionActivity.
     */
    private void shareFriend() {
        ShareEntity shareEntity = getShareEntity();
        Intent resultIntent = new Intent(mActivity, AttentionActivity.class);
        resultIntent.putExtra("uid", CosApp.getmTiebaUser().getUid());
        resultIntent.putExtra("type", 4);
        resultIntent.putExtra(shareTag, shareEntity);
        mActivity.startActivity(resultIntent);
    }

    /**
     * Copies the current shareContent into a ShareEntity; the photo is set only when an image path
     * is known, and the source label comes from getFrom.
     */
    ShareEntity getShareEntity() {
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.setTitle(shareContent.mTitle);
        shareEntity.setUrl(shareContent.mTargetUrl);
        if (!StringUtils.isEmpty(imageUrl))
            shareEntity.setPhoto(imageUrl);
        shareEntity.setImage(isShareImage);
        shareEntity.setContent(shareContent.mText);
        shareEntity.setFrom(getFrom());
        return shareEntity;
    }

    /**
     * Opens a loading dialog that DealPostListener closes once the feed post finishes or fails.
     */
    public void shareDongTai() {
        CommonUI.LoadingDialog(mActivity);
        // With no image or one already at a remote url, posting starts at once; a local file is
        // uploaded first and DealUpLoadCompleteImage then posts.
        if (imageUrl == null || imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) {
            postDongTai(imageUrl);
        } else {
            DealUpLoadCompleteImage dealUpLoadCompleteImage = new DealUpLoadCompleteImage();
            ArrayList<String> mRemoteUrl = new ArrayList<>();
            // mRemoteUrl is created only for this call and is not read afterwards.
            FileUploadUtils.UploadImages(CosApp.getInstance().requestQueue, imageUrl, mRemoteUrl, dealUpLoadCompleteImage, null);
        }
    }

    /**
     * Needs a logged-in post user for the session id; a null text becomes an empty string, and the
     * title and target url become the source name and link.
     */
    private void postDongTai(String remoteUrl) {
        PostDongtaiRequest.PostParam param = new PostDongtaiRequest.PostParam();
        param.params.sid = CosApp.getmTiebaUser().getSid();
        String text = "";
        if (!StringUtils.isEmpty(shareContent.mText)) {
            text = shareContent.mText;
        }
        param.params.content = text;
        param.params.src_name = shareContent.mTitle;
        param.params.src_link = shareContent.mTargetUrl;
        // The image url gets a "|i" suffix; with no image the field is left unset.
        if (remoteUrl != null)
            param.params.remoto = remoteUrl + "|i";

        PostDongtaiRequest request = new PostDongtaiRequest(new DealPostListener(), param);
        CosApp.getInstance().requestQueue.add(request);
    }

    /**
     * Upload callback: on success the feed post uses the storage prefix plus the returned key, on
     * failure it falls back to the local path.
     */
    class DealUpLoadCompleteImage implements UpCompletionHandler {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
            if (!info.isOK()) {
                LogUtils.d("sgl", "failed");
                postDongTai(imageUrl);
            } else {
                postDongTai(Constants.PRE_QINIU + key);
            }
        }
    }

    /**
     * Asks the server about a reward using id_2, type 9 and time, all set by the reward variant of
     * sharePic.
     */
    public void getRewardTime() {
        ShareRewardRequest request = new ShareRewardRequest(new RequestHandler<ShareRewardModel>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUI.toastMessage(getActivity(), error.getMessage());
            }

            @Override
            public void onResponse(ShareRewardModel response) {
                if (response != null) {
                    ShareRewardModel result = response.getShareTweet();
                    // The reward dialog opens only when status is 0, a dialog was given and the
                    // result carries a url.
                    if (result.getStatus() == 0 && dialog != null && !StringUtils.isEmpty(result.getUrl())) {
                        dialog.setTitle(result.getMsg(), result.getUrl());
                        dialog.show();
                    }
                }
            }
        }, ShareRewardRequest.getRewardTime(id_2, 9, time));
        CosApp.requestQueue.add(request);
    }

    /**
     * Maps platformStype 1 to 7 to a label resource, and any other value to an empty string; e.g.
     * 2 gives R.string.zj.
     */
    private String getFrom() {
        return platformStype == 1 ? mActivity.getString(R.string.info) : platformStype == 2 ? mActivity.getString(R.string.zj)
                : platformStype == 3 ? mActivity.getString(R.string.other_pic) : platformStype == 4 ? mActivity.getString(R.string.tieba_2)
                : platformStype == 5 ? mActivity.getString(R.string.guess_detail_bet) : platformStype == 6 ? mActivity.getString(R.string.esport_main_qms)
                : platformStype == 7 ? mActivity.getString(R.string.duel_str) : "";
    }
}
