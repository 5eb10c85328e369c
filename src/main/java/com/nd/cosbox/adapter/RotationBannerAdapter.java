/*
 * Fills each banner slide with an image sized to a 16:9 box across the screen width and makes it
 * open the linked content on tap. A tap records an analytics event and then branches. Video
 * entries go to the video web view when they have a URL. Other entries with a URL open either
 * WebViewForCenterActivity, with the news id, or WebCenterActivity, depending on whether the URL
 * matches one of two patterns.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.WebCenterActivity;
import com.nd.cosbox.activity.WebViewForCenterActivity;
import com.nd.cosbox.business.model.NewsTitleEntry;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.DisplayUtil;
import com.nd.cosbox.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RotationBannerAdapter implements BGABanner.Adapter<ImageView, NewsTitleEntry> {

	private Context mContext;

	public RotationBannerAdapter(Context context) {
		this.mContext = context;
	}

    @Override
    public void fillBannerItem(BGABanner banner, ImageView itemView, final NewsTitleEntry model, int position) {
        itemView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                DisplayUtil.getScreenWidth(mContext)/16*9));

        ImageLoader.getInstance().displayImage(model.getImage(),itemView, CosApp.getDefaultImageOptions());
        itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "135358");
				// An entry counts as video when its second title equals the localized video
				// string.
				if (model.secondtitle != null && model.secondtitle.equals(mContext.getString(R.string.video))) {
					if(!StringUtils.isEmpty(model.getUrl())) {
						CommonUtils.startWebViewForVideo(model.getUrl(), model.newsId, mContext);
					}
				} else if (model.getUrl() != null) {
					// find() matches anywhere in the URL, and each unescaped dot in the pattern
					// matches any character.
					Pattern pattern = Pattern.compile("news.portal.example");
					Matcher matcher = pattern.matcher(model.getUrl());
					Pattern pattern2 = Pattern.compile("newsportal.example");
					Matcher matcher2 = pattern2.matcher(model.getUrl());
					if (matcher.find() || matcher2.find()) {
						Intent toDetailIntent = new Intent(mContext, WebViewForCenterActivity.class);
						toDetailIntent.putExtra("TITLE", model.getTitle());
						toDetailIntent.putExtra("url", model.getUrl());
						toDetailIntent.putExtra("RIGHT_BTN", true);
						toDetailIntent.putExtra("NEWS_ID", model.newsId);
						mContext.startActivity(toDetailIntent);
					} else {
						Intent toDetailIntent = new Intent(mContext, WebCenterActivity.class);
						toDetailIntent.putExtra("TITLE", model.getTitle());
						toDetailIntent.putExtra("url", model.getUrl());
						toDetailIntent.putExtra("RIGHT_BTN", true);
						mContext.startActivity(toDetailIntent);
					}
				}
			}
		});
    }

}
