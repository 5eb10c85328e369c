/*
 * Feeds NewsList.NewsEntry rows into a list, each row showing a picture, tag text, title, lead and
 * date. The list is supplied through setList and extended by addList, both of which notify the
 * view; the lookup and edit helpers act on that same list but leave notification to the caller.
 * getView reuses rows through a ViewHolder kept as the row tag, and keeps the last image URL on
 * the ImageView tag to avoid reloading the same picture.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.business.model.NewsList;
import com.nd.cosbox.common.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ZhanduiHonorListAdapter extends BaseAdapter {
    protected List<NewsList.NewsEntry> mList;
    protected final Context mContext;

    private final LayoutInflater mInflater;
    private final int mItemPicHeight;
    private final ImageLoader mImageLoader;
    private final DisplayImageOptions mDpOption;

    public static final int COLUMN_NUMBER = 3;

    /**
     * The listView is read only for its left padding when sizing pictures.
     */
    public ZhanduiHonorListAdapter(Context context, PullToRefreshListView listView) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mImageLoader = ImageLoader.getInstance();
        mDpOption = CosApp.getDefaultImageOptions();

        int width = Constants.mDisplay.widthPixels;
        // Left padding is doubled to stand for both sides; e.g. 1080 px wide with 20 px padding
        // gives 1040, so mItemPicHeight is 1040 / 3 = 346 px by integer division.
        width -= listView.getPaddingLeft() * 2;
        mItemPicHeight = width / COLUMN_NUMBER;
    }

    public void setList(List<NewsList.NewsEntry> list) {
        // Keeps the caller's list itself, so changes the caller later makes to it appear here
        // after the next notify.
        mList = list;
        notifyDataSetChanged();
    }

    public void addList(ArrayList<NewsList.NewsEntry> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions, including -1, return null instead of throwing, which getItemId,
        // getLastId and getUrl rely on.
        return ( mList != null && position < getCount() && position >= 0 ) ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        NewsList.NewsEntry item = (NewsList.NewsEntry) getItem(position);
        return item != null ? item.newsid : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.item_news, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        NewsList.NewsEntry item = (NewsList.NewsEntry) getItem(position);
        if (item == null) return convertView;

        // Each text is set only when a value exists, so an empty field keeps whatever the recycled
        // row already showed.
        if(!TextUtils.isEmpty(item.newstitle)){
        	holder.mTvNewsTitle.setText(item.newstitle);
        	holder.mTvNewsTitle.setTypeface(CosApp.typeFace);
        }     
        if(!TextUtils.isEmpty(item.newslead)){
        	holder.mContent.setText(item.newslead);
        	holder.mContent.setTypeface(CosApp.typeFace);
        }
        if(!TextUtils.isEmpty(item.lastmoddate)){
        	holder.mTvTime.setText(item.lastmoddate.substring(0, 10));
        	holder.mTvTime.setTypeface(CosApp.typeFace);
        }
        // The ImageView tag holds the URL last requested for this view; reloading only when it
        // differs keeps recycled rows from reloading the same picture.
        String preUrl = (String) holder.mIvNewsImg.getTag();
		if(TextUtils.isEmpty(preUrl) || !preUrl.equals(item.newspic)){
			mImageLoader.displayImage(item.newspic, holder.mIvNewsImg, mDpOption);
			holder.mIvNewsImg.setTag(item.newspic);
		}
		holder.mTips.setText(item.kindname);
		holder.mTips.setTypeface(CosApp.typeFace);
        // Rows without a picture URL hide the image view entirely rather than leaving a blank
        // slot.
        if (TextUtils.isEmpty(item.newspic)){
        	holder.mIvNewsImg.setVisibility(View.GONE);

        } else {
        	holder.mIvNewsImg.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public void updateActivityEntry(NewsList.NewsEntry first) {
        // indexOf matches by NewsEntry.equals, and the stored element is swapped for the argument;
        // nothing notifies the view here.
        int index = mList.indexOf(first);
        if (index >= 0) {
            mList.set(index, first);
        }
    }

    public NewsList.NewsEntry findItem(NewsList.NewsEntry entry) {
        int index = mList.indexOf(entry);
        if (index >= 0) {
            return mList.get(index);
        }
        return null;
    }

    public long getLastId() {
        int count = getCount();
        // With an empty list this asks for position -1, which getItem turns into null, so the
        // result is 0.
        NewsList.NewsEntry item = (NewsList.NewsEntry) getItem(count - 1);
        return item != null ? item.newsid : 0;
    }

    public void deleteActivity(NewsList.NewsEntry entry) {
        // Removal also goes by equals and does not refresh the view.
        mList.remove(entry);
    }

    public String getUrl(int position) {
    	NewsList.NewsEntry item = (NewsList.NewsEntry) getItem(position);
        // Missing positions yield an empty string rather than null.
        return item != null ? item.newsurl : "";
    }
    public static class ViewHolder{

        ImageView mIvNewsImg;
        TextView mTips;
        TextView mTvNewsTitle;
        TextView mContent;
        TextView mTvTime;
        ViewHolder(View view) {
            mIvNewsImg = (ImageView) view.findViewById(R.id.newsPic);
        	mTvNewsTitle = (TextView) view.findViewById(R.id.newsTitle);
        	mTvTime = (TextView)view.findViewById(R.id.time);
        	mTips = (TextView) view.findViewById(R.id.tips);
        	mContent = (TextView)view.findViewById(R.id.detail);
        }
    }
}
