package com.nd.cosbox.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.activity.CosCommonWebViewActivity;
import com.nd.cosbox.business.model.NewsTitleEntry;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Pager of banner images. Each entry supplies its own ImageView, and that view is added to the
 * pager and later removed from it. If that view is already shown on another page, a new ImageView
 * is used for the page instead.
 */
public class TopAdapter extends PagerAdapter {
    private ArrayList<NewsTitleEntry> mTopicList;
    private final ImageLoader mImageLoader;
    private final DisplayImageOptions mDpOption;
    private Context mCtx;
    private int MAX_PAGENUM=5;
    public TopAdapter(ArrayList<NewsTitleEntry> mTopicList,int mAX_PAGENUM,final Context ctx){
        this.mTopicList = mTopicList;
        MAX_PAGENUM = mAX_PAGENUM;
        mImageLoader = ImageLoader.getInstance();
        mDpOption = CosApp.getDefaultImageOptions();
        mCtx=ctx;
    }
    @Override
    public int getCount() {
        // A null or empty list shows no pages. Otherwise the count is MAX_PAGENUM whatever the
        // list size, and positions wrap onto the list.
        if (mTopicList == null||mTopicList.size()==0) {
            return 0;
        }
        else
        return MAX_PAGENUM;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
// Position will keep growing as you swipe, we just need a position between (0 to number of pages)
        final int tmpPosition = (mTopicList.size() + (position % (mTopicList.size()))) % (mTopicList.size());
        // With 3 entries, positions 0..4 map to entries 0, 1, 2, 0, 1.
        ImageView iv = mTopicList.get(tmpPosition).getIv();
        if (iv.getParent() != null) {
            iv = new ImageView(container.getContext());
        }
        ((ViewPager) container).addView(iv);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mImageLoader.displayImage(mTopicList.get(tmpPosition).getImage(),iv );
        // The listener captures tmpPosition, so a tap opens the entry this page was built for.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent= new Intent(mCtx, CosCommonWebViewActivity.class);
                intent.putExtra("TITLE", mTopicList.get(tmpPosition).getTitle());
                intent.putExtra("URL", mTopicList.get(tmpPosition).getUrl());
                intent.putExtra("RIGHT_BTN", true);
                intent.putExtra("ISGETSID", false);
                intent.putExtra("IMAGE_URL", mTopicList.get(tmpPosition).getImage());

                mCtx.startActivity(intent);
            }
        });
        // Must return the view added above, because isViewFromObject compares by identity.
        return iv;
    }
}
