/*
 * Fills a news row from a NewsList.NewsEntry through the CommonAdapter convert hook. Each row gets
 * a picture sized from the screen width, a title, a summary, a date, a category tag and a tap
 * handler. The activity passed to the constructor is kept as the context for the tap handler.
 */
package com.nd.cosbox.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.business.model.NewsList;
import com.nd.cosbox.common.CommonAdapter;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.common.ViewHolder;
import com.nd.cosbox.utils.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HeroNewsAdapter extends CommonAdapter<NewsList.NewsEntry> {

    private Context context;

    public HeroNewsAdapter(Activity activity, List<NewsList.NewsEntry> mData, int itemLayoutId) {
        super(activity, mData, itemLayoutId);
        this.context = activity;
    }

    @Override
    public void convert(ViewHolder holder, final NewsList.NewsEntry entry) {
        // A null entry leaves the reused row as it was.
        if (entry == null) {
            return;
        }

        // The picture takes a quarter of the screen width at a 16:9 ratio: on a 1080-pixel-wide
        // screen that is 270 by 270*9/16 = 151 pixels, rounded down by integer division.
        int mItemPicWidth = Constants.mDisplay.widthPixels / 4;
        ImageView newspic = (ImageView) holder.getView(R.id.newsPic);
        ViewGroup.LayoutParams param = newspic.getLayoutParams();
        param.height = mItemPicWidth * 9 / 16;
        param.width = mItemPicWidth;
        newspic.setLayoutParams(param);
        ImageLoader.getInstance().displayImage(entry.newspic, newspic, CosApp.getDefaultImageOptions());

        TextView newsTitle = (TextView) holder.getView(R.id.newsTitle);
        newsTitle.setText(entry.newstitle);

        TextView mContent = (TextView) holder.getView(R.id.detail);
        mContent.setText(entry.newscontent);

        TextView mTvTime = (TextView) holder.getView(R.id.time);
        // Keeps the first ten characters of lastmoddate, so it must be at least that long or
        // substring throws.
        mTvTime.setText(entry.lastmoddate.substring(0, 10));

        TextView tip = (TextView) holder.getView(R.id.tips);
        tip.setText(entry.kindname);

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.startWebViewForVideo(entry.newsurl, entry.newsid, context);
            }
        });

    }

}
