/*
 * Shows a pull-to-refresh list of streamers with one featured streamer in a header card above the
 * rows. The header is fetched by refreshHeaderData when the view is inflated and again on every
 * reset. The list pages come from genRequest, while the base class handles paging, caching and the
 * adapter. mZhuBoModel is the state shared by header rendering, the click handlers, the subscribe
 * flow and incoming EventBus events. A subscribe click asks for confirmation, then sends a
 * SubscribeRequest, and a successful response flips both the stored status and the icon.
 */
package com.nd.cosbox.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.OtherPersonActivity;
import com.nd.cosbox.activity.SimplePlayActivity;
import com.nd.cosbox.adapter.ZhuBoAdapter;
import com.nd.cosbox.business.SubscribeRequest;
import com.nd.cosbox.business.ZhuBoHeadRequest;
import com.nd.cosbox.business.ZhuBoListRequest;
import com.nd.cosbox.business.model.ServerStatus;
import com.nd.cosbox.business.model.ZhuBoModel;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.cache.Cache;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.DensityUtil;
import com.nd.cosbox.widget.CustomDialog;
import com.nd.thirdlibs.ndvolley.Request;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 主播列表
 */
public class ZhuBoFragment extends PullToRefreshNetListFragment implements View.OnClickListener {
    private ImageLoader mImageLoader;
    private DisplayImageOptions mDpOption;

    private LinearLayout mZhubo_head_content_ll;
    private TextView mZhiboTimeTV;
    private ImageView mengban;
    private ImageView mhUserLogoIv;
    private TextView mhNmameTv, mhBioTv, mhAageTv, mhTimeTv;
    private View mHeadView;

    private ImageView mImgLiving, mImgSub;
    /**
     * Holds the featured streamer from the latest header response and is null until that response
     * arrives. A sub_status of 1 means subscribed and 0 means not subscribed; both the icons and
     * the dialog text rely on this.
     */
    private ZhuBoModel mZhuBoModel;

    /** EventBus监听，预约成功之后，更新预约状态 */
    public void onEventMainThread(EventBusManager.NotifySub event) {
        // When the event is about the featured streamer, only the header icon and the stored
        // status change, with no network call. An event about any other streamer reloads the list
        // so its rows show the new state.
        if (mZhuBoModel != null && event.id.equals(mZhuBoModel.getUid())) {
            if (event.sub == 1) {
                mImgSub.setImageResource(R.drawable.img_head_unsubscribe);
                mImgSub.setVisibility(View.VISIBLE);
                mZhuBoModel.setSub_status(1);
            } else if (event.sub == 0) {
                mZhuBoModel.setSub_status(0);
                mImgSub.setImageResource(R.drawable.img_head_subscribe);
                mImgSub.setVisibility(View.VISIBLE);
            }
        } else {
            // Going back to page 0 before loading makes the reload start over from the first page
            // instead of appending to the list.
            mCurrentPage = 0;
            loadData();
        }
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_zhubo_list, null);
        // Registered here and unregistered in onDestroy, so events stop reaching the fragment once
        // it is destroyed.
        EventBus.getDefault().register(this);
        initData();
        return view;
    }

    @Override
    protected void initProperties() {
        super.initProperties();
        // Paging starts at 0, so the first page that genRequest builds asks for offset 0.
        mCurrentPage = 0;
        mInitPage = 0;
        // The base class caches the list under this key, and getCacheList reads the same key back.
        mCacheKey = "zhubo_list";
    }

    @Override
    protected void initViews() {
        super.initViews();
        mHeadView = mActivity.getLayoutInflater().inflate(R.layout.layout_zhuo_bo_header, null);
        mZhubo_head_content_ll = (LinearLayout) mHeadView.findViewById(R.id.zhubo_head_content_ll);
        mZhiboTimeTV = (TextView) mHeadView.findViewById(R.id.zhubo_url);
        // 为界面添加文字阴影
        CommonUI.setTextShadowBg(mZhiboTimeTV);
        mZhubo_head_content_ll.setOnClickListener(this);
        mZhiboTimeTV.setOnClickListener(this);
        mhUserLogoIv = (ImageView) mHeadView.findViewById(R.id.header_userlogo);
        setLogoParms(mhUserLogoIv);
        mhNmameTv = (TextView) mHeadView.findViewById(R.id.header_name);
        mhBioTv = (TextView) mHeadView.findViewById(R.id.header_bio);
        mhAageTv = (TextView) mHeadView.findViewById(R.id.herader_age);
        mhTimeTv = (TextView) mHeadView.findViewById(R.id.user_time);
        mImgLiving = (ImageView) mHeadView.findViewById(R.id.header_living);
        mImgLiving.setOnClickListener(this);
        mImgSub = (ImageView) mHeadView.findViewById(R.id.header_sub);
        mImgSub.setOnClickListener(this);
        ((ListView) mListView.getRefreshableView()).addHeaderView(mHeadView);
    }

    /** 设置头图头像的宽高，取屏幕宽度减去边距后的一半 */
    void setLogoParms(ImageView mhUserLogoIv) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        ViewGroup.LayoutParams params = mhUserLogoIv.getLayoutParams();
        // The image is square. For example, on a screen 1080 pixels wide at density 3, 42dp is 126
        // pixels, so each side is (1080 - 126) / 2 = 477 pixels.
        params.height = ((dm.widthPixels - DensityUtil.dip2px(mActivity, 42)) / 2);
        params.width = ((dm.widthPixels - DensityUtil.dip2px(mActivity, 42)) / 2);
        mhUserLogoIv.setLayoutParams(params);
    }

    private void initData() {
        mImageLoader = ImageLoader.getInstance();
        mDpOption = CosApp.getDefaultImageOptions();
        // 请求头图
        refreshHeaderData();
    }

    private void refreshHeaderData() {
        ZhuBoHeadRequest.PostParam param = new ZhuBoHeadRequest.PostParam();
        // Without a signed-in user the request is still sent, but with no sid, after a toast
        // asking the user to log in again.
        if (CosApp.getmTiebaUser() != null) {
            param.params.sid = CosApp.getmTiebaUser().getSid();
        } else {
            CommonUI.toastMessage(mActivity, mActivity.getString(R.string.again_login));
        }
        ZhuBoHeadRequest request = new ZhuBoHeadRequest(new Response.Listener<ZhuBoModel>() {
            @Override
            public void onResponse(ZhuBoModel response) {
                // 头信息请求更新成功
                if (response != null) {
                    mZhuBoModel = response;
                    setHeadData(mZhuBoModel);
                } else {
                    CommonUI.toastMessage(mActivity, R.string.zhubo_main_is_null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUI.toastMessage(mActivity, error.getMessage());
            }
        }, param);
        // The response fills mZhuBoModel, which the click handlers and the subscribe flow read
        // afterwards.
        mRequestQuee.add(request);
    }

    /** 将头图主播的个人信息设置到头图上 */
    private void setHeadData(ZhuBoModel model) {
        if (!TextUtils.isEmpty(model.getAvatar())) {
            mImageLoader.displayImage(model.getAvatar(), mhUserLogoIv, mDpOption);
        }
        if (!TextUtils.isEmpty(model.getNickname())) {
            mhNmameTv.setText(model.getNickname());
        }
        if (!TextUtils.isEmpty(model.getAge())) {
            // The age is hidden when it is "0" or equals the baomi string. An empty age leaves its
            // visibility as it was.
            if (!"0".equals(model.getAge()) && !mActivity.getString(R.string.baomi).equals(model.getAge())) {
                mhAageTv.setVisibility(View.VISIBLE);
                mhAageTv.setText(model.getAge() + mActivity.getString(R.string.sui));
            } else {
                mhAageTv.setVisibility(View.INVISIBLE);
            }
        }
        if (!TextUtils.isEmpty(model.getBio())) {
            mhBioTv.setText(model.getBio());
        }
        if (!TextUtils.isEmpty(model.getLive_time())) {
            mhTimeTv.setText(model.getLive_time());
        }
        // 设置正在直播图片
        if (model.getLive_status() == 1) {
            mImgLiving.setVisibility(View.VISIBLE);
            Glide.with(mActivity).load(R.drawable.img_living).into(mImgLiving);
        } else {
            mImgLiving.setVisibility(View.GONE);
        }
        // 设置 订阅与非订阅图片
        boolean isMe = false;
        if (CosApp.getmTiebaUser() != null && CosApp.getmTiebaUser().getUid().equals(model.getUid())) {
            isMe = true;
        }
        // The subscribe icon is only updated for a streamer other than the signed-in user. For the
        // user's own card, or for any status other than 0 or 1, the icon keeps its current state.
        if (model.getSub_status() == 1 && !isMe) {
            // 已经订阅
            mImgSub.setImageResource(R.drawable.img_head_unsubscribe);
            mImgSub.setVisibility(View.VISIBLE);
        } else if (model.getSub_status() == 0 && !isMe) {
            // 没有订阅
            mImgSub.setImageResource(R.drawable.img_head_subscribe);
            mImgSub.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        // Both the time text and the living badge open the featured streamer's stream.
        if (view.getId() == R.id.zhubo_url || view.getId() == R.id.header_living) {
            // 进入头图的直播间
            if (mZhuBoModel != null) {
                // A Huya streamer needs a live status of 1 and a stream URL to play. Any other
                // streamer is opened through its live_room with CommonUtils.starForVideo2.
                if (mZhuBoModel.isHuya()) {
                    if (mZhuBoModel.getLive_status() == 1 && mZhuBoModel.getPlay_stream() != null) {
                        // 播放虎牙视频流(直播间)
                        SimplePlayActivity.startSimplePlayActivty(mActivity, mZhuBoModel.getPlay_stream(), "",
                                mZhuBoModel.getHuya_id(), 1);
                    } else {
                        CommonUI.toastMessage(mActivity, mActivity.getString(R.string.no_living));
                    }
                } else {
                    // 跳转移动直播
                    if (mZhuBoModel.getLive_room() != null) {
                        MobclickAgent.onEvent(mActivity, "zb_video");
                        CommonUtils.starForVideo2(mZhuBoModel.getLive_room(), mActivity);
                    } else {
                        CommonUI.toastMessage(mActivity, mActivity.getString(R.string.no_set_live));
                    }
                }
            }
        } else if (view.getId() == R.id.zhubo_head_content_ll) {
            // 跳转主播信息界面
            if (mZhuBoModel != null && mZhuBoModel.getUid() != null) {
                HashMap<String, String> map = new HashMap<>();
                map.put("name", mZhuBoModel.getNickname());
                MobclickAgent.onEvent(mActivity, "video_child", map);
                MobclickAgent.onEvent(mActivity, "video_main");
                Intent intent = new Intent(mActivity, OtherPersonActivity.class);
                intent.putExtra("uid", mZhuBoModel.getUid());
                intent.putExtra("title", mZhuBoModel.getNickname());
                mActivity.startActivity(intent);
            } else {
                CommonUI.toastMessage(mActivity, mActivity.getString(R.string.zhubo_no_info));
            }
        } else if (view.getId() == R.id.header_sub) {
            // 预约订阅
            String dialogTitle = null;
            // 如果已经订阅，则此次操作为取消订阅
            if (mZhuBoModel.getSub_status() == 1) {
                // 是否取消主播订阅
                dialogTitle = mActivity.getResources().getString(R.string.is_cancel_subsrcibe);
            } else if (mZhuBoModel.getSub_status() == 0) {
                // 是否订阅此主播
                dialogTitle = mActivity.getResources().getString(R.string.is_subscribe);
            }
            CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
            builder.setMessage(dialogTitle);
            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    MobclickAgent.onEvent(mActivity, "zhubo_sub");
                    // Subscribe runs only after the user confirms. Cancelling just closes the
                    // dialog.
                    Subscribe(mZhuBoModel, mImgSub);
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    @Override
    protected ArrayList getCacheList() {
        // Reads the JSON cached under mCacheKey. Gson needs the TypeToken to know that the
        // elements are ZhuBoModel, because generic types are erased at runtime.
        String str = Cache.newCache(getActivity(), Cache.CacheType.File).get(mCacheKey);
        return new Gson().fromJson(str, new TypeToken<List<ZhuBoModel>>() {
        }.getType());
    }

    @Override
    protected Request<?> genRequest(String... params) {
        ZhuBoListRequest.PostParam param = new ZhuBoListRequest.PostParam();
        // Pages hold 20 items each, so page 0 starts at 0 and page 2 starts at 40.
        param.params.start = mCurrentPage * 20;
        if (CosApp.getmTiebaUser() != null) {
            param.params.sid = CosApp.getmTiebaUser().getSid();
        }

        // The fragment is both the success and the error listener, so the base class handles the
        // response.
        ZhuBoListRequest request = new ZhuBoListRequest(this, this, param);
        return request;
    }

    @Override
    protected ZhuBoAdapter getAdapter() {
        return new ZhuBoAdapter(getActivity(), mListView);
    }

    @Override
    protected PullToRefreshListView getListView() {
        return (PullToRefreshListView) mView.findViewById(R.id.lv_zhubo_list);
    }

    /** 预约订阅方法 */
    private void Subscribe(final ZhuBoModel model, final ImageView imageView) {
        SubscribeRequest.PostParam postParam = new SubscribeRequest.PostParam();
        if (CosApp.getmTiebaUser() != null) {
            postParam.params.sid = CosApp.getmTiebaUser().getSid();
        }
        postParam.params.auid = model.getUid();
        // 如果已经订阅，则此次操作为取消订阅
        if (model.getSub_status() == 1) {
            postParam.params.type = 0;
        } else if (model.getSub_status() == 0) {
            postParam.params.type = 1;
        }
        SubscribeRequest subscribeRequest = new SubscribeRequest(new Response.Listener<ServerStatus>() {
            @Override
            public void onResponse(ServerStatus response) {
                if (response != null && response.isSuccess()) {
                    // 成功
                    if (model.getSub_status() == 1) {
                        imageView.setImageResource(R.drawable.img_head_subscribe);
                        // 之前是预约，提示取消预约成功
                        CommonUI.toastMessage(mActivity, mActivity.getString(R.string.dingyu_cancel));
                        model.setSub_status(0);
                    } else if (model.getSub_status() == 0) {
                        // 提示预约成功
                        imageView.setImageResource(R.drawable.img_head_unsubscribe);
                        CommonUI.toastMessage(mActivity, mActivity.getString(R.string.dingyue_success));
                        model.setSub_status(1);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUI.toastMessage(mActivity, error.getMessage());
            }
        }, postParam);
        mRequestQuee.add(subscribeRequest);
    }

    @Override
    public void reset() {
        // A reset, such as a pull to refresh, also fetches the header again, so the header and the
        // list refresh together.
        super.reset();
        refreshHeaderData();
    }
}
