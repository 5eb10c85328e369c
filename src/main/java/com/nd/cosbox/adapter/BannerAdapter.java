/*
 * Binds banner entries to image views for a BGABanner and sends taps to one of two web-view
 * screens. Each item spans the full width at a 16:9 height, and loads its image through the shared
 * image loader when the entry has one.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.activity.WebCenterActivity;
import com.nd.cosbox.activity.WebViewForCenterActivity;
import com.nd.cosbox.business.graph.model.BannerList;
import com.nd.cosbox.utils.DisplayUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BannerAdapter implements BGABanner.Adapter<ImageView, BannerList.BannerEntry> {
    private Context mContext;

    public BannerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public void fillBannerItem(BGABanner banner, ImageView itemView, final BannerList.BannerEntry model, int position) {
        // Divides before multiplying, so the height is truncated: a 1080 px screen gives 1080 / 16
        // = 67, then 67 * 9 = 603 rather than 607.
        itemView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.getScreenWidth(mContext) / 16 * 9));
        if(model.getImage() != null) {
            ImageLoader.getInstance().displayImage(model.getImage().getUrl(), itemView, CosApp.getDefaultImageOptions());
        }
        // A listener is set on every fill, replacing the one left from the entry this view showed
        // before; an entry without a URL ignores taps.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击跳转
                    if (model.getUrl() == null) return;
                    Pattern p = Pattern.compile("news.portal.example");
                    Matcher m = p.matcher(model.getUrl());
                    Pattern p1 = Pattern.compile("newsportal.example");
                    Matcher m1 = p1.matcher(model.getUrl());
                    // A URL that contains either host pattern opens WebViewForCenterActivity with
                    // the right button and the URL as NEWS_ID; any other URL opens
                    // WebCenterActivity without the right button.
                    if (m.find() || m1.find()) {
                        Intent toDetailIntent = new Intent(mContext, WebViewForCenterActivity.class);
                        toDetailIntent.putExtra("TITLE", model.getName());
                        toDetailIntent.putExtra("url", model.getUrl());
                        toDetailIntent.putExtra("RIGHT_BTN", true);
                        toDetailIntent.putExtra("NEWS_ID", model.getUrl());
                        mContext.startActivity(toDetailIntent);
                    } else {
                        Intent toDetailIntent = new Intent(mContext, WebCenterActivity.class);
                        toDetailIntent.putExtra("TITLE", model.getName());
                        toDetailIntent.putExtra("url", model.getUrl());
                        toDetailIntent.putExtra("RIGHT_BTN", false);
                        mContext.startActivity(toDetailIntent);
                    }
            }
        });
    }
}
