/*
 * Plays a live stream in a VideoView and shows a gift bar under it. Two lookups run in the
 * background at start. One finds the streamer's user record from the platform host id, and the
 * other fetches the gift list and selects its first entry. The send button sends one gift only
 * after both have returned. Playback starts when the stream is prepared and stops in onDestroy.
 */
package com.nd.cosbox.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.business.deal.CommonSendGiftRequest;
import com.nd.cosbox.business.model.Gift;
import com.nd.cosbox.business.model.ZhuBoModel;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.ImageGridUtils;
import com.nd.thirdlibs.ndvolley.RequestQueue;

import java.util.List;

/**
 * 直播播放页：播放主播的视频流，下方是礼物栏，选中礼物后可以送给该主播。
 * Intent参数："url" 视频流地址，"title" 标题，"privatehost" 主播在直播平台的id，"plat" 平台类型（见CommonSendGiftRequest）
 */
public class SimplePlayActivity extends BaseNetActivity {
    public static final String PARAM_URL = "url";
    public static final String PARAM_TITLE = "title";
    public static final String PARAM_PRIVATEHOST = "privatehost";
    public static final String PARAM_PLAT = "plat";

    private VideoView mVideoView;
    private View mLoading;
    /** 选中的礼物 */
    private Gift mGift;
    /** 平台主播对应的用户，送礼物时要用 */
    private ZhuBoModel mZhuBo;

    /**
     * 礼物栏点击某个礼物
     */
    public interface ClickGiftItem {
        void onClickItem(Gift gift);
    }

    /**
     * Packs the four values into the extras that onCreate reads.
     */
    public static void startSimplePlayActivty(Context context, String url, String title, String privatehost, int platType) {
        Intent intent = new Intent(context, SimplePlayActivity.class);
        intent.putExtra(PARAM_URL, url);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_PRIVATEHOST, privatehost);
        intent.putExtra(PARAM_PLAT, platType);
        context.startActivity(intent);
    }

    /**
     * 斗鱼的房间地址是网页，用视频网页打开
     */
    public static void startVideoPlay(String url, String title, Context context, RequestQueue queue) {
        // Hands the page URL to CommonUtils.startWebViewForVideo and does not open this activity.
        CommonUtils.startWebViewForVideo(url, context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_play);
        setLeftButtonVisibility(View.VISIBLE);
        setTitle(getIntent().getStringExtra(PARAM_TITLE));
        mLoading = findViewById(R.id.loading_progress);
        mVideoView = (VideoView) findViewById(R.id.video_view);
        // Playback waits for preparation, and the loading view is hidden at that point.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mLoading.setVisibility(View.GONE);
                mVideoView.start();
            }
        });
        mVideoView.setVideoURI(Uri.parse(getIntent().getStringExtra(PARAM_URL)));
        findViewById(R.id.tv_send).setOnClickListener(this);

        String privatehost = getIntent().getStringExtra(PARAM_PRIVATEHOST);
        // Without a host id no lookup runs, so mZhuBo stays null and gifts cannot be sent.
        if (!TextUtils.isEmpty(privatehost)) {
            // A missing plat extra falls back to CommonSendGiftRequest.HUYA_PLAT.
            CommonSendGiftRequest.getZhuBoInfo(this, privatehost, getIntent().getIntExtra(PARAM_PLAT, CommonSendGiftRequest.HUYA_PLAT),
                    new CommonSendGiftRequest.CallBack() {
                        @Override
                        public void callBack(ZhuBoModel result) {
                            mZhuBo = result;
                        }
                    });
        }
        final LinearLayout llGift = (LinearLayout) findViewById(R.id.ll_gift);
        CommonSendGiftRequest.getGiftDatas(this, new CommonSendGiftRequest.GiftDataCallBack() {
            @Override
            public void giftDatas(List<Gift> datas) {
                // 第一个礼物默认选中
                mGift = datas.get(0);
                // Builds the gift views into llGift, and each tap replaces the selected gift.
                ImageGridUtils.setVideoGift(SimplePlayActivity.this, datas, llGift, new ClickGiftItem() {
                    @Override
                    public void onClickItem(Gift gift) {
                        mGift = gift;
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Sending needs both a selected gift and a resolved streamer.
        if (v.getId() == R.id.tv_send && mGift != null && mZhuBo != null) {
            // Sends one gift to the streamer's uid parsed as an int. The callbacks are empty, so
            // this page shows no feedback for the result.
            CommonSendGiftRequest.sendGift(this, mGift, Integer.parseInt(mZhuBo.getUid()), 1, new CommonSendGiftRequest.SendGiftCallBack() {
                @Override
                public void sendHunBi(String gold) {
                }

                @Override
                public void sendAccount(String shuiguo) {
                }

                @Override
                public void otherResult() {
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the stream when the page goes away.
        mVideoView.stopPlayback();
    }
}
