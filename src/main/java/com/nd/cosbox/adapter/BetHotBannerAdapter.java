/*
 * Fills each slide of a BGABanner with a Bet's banner image and opens that bet's guess detail
 * screen when the slide is tapped. Each slide's height is derived from the screen width so that
 * slides keep a 16 by 9 shape.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.activity.GuessDetailActivity;
import com.nd.cosbox.business.graph.model.Bet;
import com.nd.cosbox.utils.DisplayUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * 顶部滚动图片
 *
 */
public class BetHotBannerAdapter implements BGABanner.Adapter<ImageView, Bet> {
    private Context mContext;

    /**
     * Width part of the 16:9 ratio that fillBannerItem uses to compute slide height.
     */
    private static final int SCREEN_WIDTH_RADIO = 16;

    public BetHotBannerAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public void fillBannerItem(BGABanner banner, ImageView itemView, final Bet model, final int position) {
        // The width is divided by 16 before multiplying by 9, so integer truncation happens first:
        // a 1080 px screen gives 1080/16 = 67, then 603 px.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtil.getScreenWidth(mContext) / SCREEN_WIDTH_RADIO * 9);
        itemView.setLayoutParams(lp);
        // A bet without a banner skips the load.
        if (model.getBanner() != null) {
            ImageLoader.getInstance()
                    .displayImage(model.getBanner().getUrl(), itemView, CosApp.getDefaultImageOptions());
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing while CosApp has no game user. Otherwise an analytics event is
                // logged and the detail screen starts with the bet's match, the bet, -1 and the
                // slide position.
                if (CosApp.getGameUser() != null) {
                    MobclickAgent.onEvent(mContext,"guess_guanjun");//押注冠军
                    GuessDetailActivity.start(mContext, model.getMatch(),model,-1,position);
                }
            }
        });
    }
}
