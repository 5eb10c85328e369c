/*
 * Shows news entries as rows with a title, a lead text and a thumbnail sized from the screen
 * width, and colours the text to mark entries that have been read. On each bind the read list is
 * fetched again from CommonUtils.getNewSid, and an entry counts as read when its newsid appears as
 * a whole comma-separated entry in that list. Further helpers find, replace or remove entries in
 * mData by equality, and return the last entry's id or a position's URL.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.model.NewsList;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.utils.CommonUtils;

public class NewsAdapter extends BaseListAdapter<NewsList.NewsEntry> {
    protected final Context mContext;

    private final LayoutInflater mInflater;

    /**
     * One quarter of the screen width, because COLUMN_NUMBER is 3. Example: 1080 px gives a 270 px
     * wide image, and getView sets its height to 270*9/16 = 151 px.
     */
    private final int mItemPicWidth;
    public static final int COLUMN_NUMBER = 3;




    private String mselectedNewSid=null;




    public NewsAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mItemPicWidth = Constants.mDisplay.widthPixels / (COLUMN_NUMBER + 1);
    }

    @Override
    public long getItemId(int position) {
        NewsList.NewsEntry item = (NewsList.NewsEntry) getItem(position);
        // Falls back to 0 when no item exists at the position.
        return item != null ? item.newsid : 0;
    }


    /**
     * Stores the id and invalidates the list. getView rereads the read list from CommonUtils on
     * each bind, which replaces the value stored here.
     */
    public void setSelectedPosition(String selectSid) {
        mselectedNewSid =selectSid;
        notifyDataSetInvalidated();
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_news, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NewsList.NewsEntry item = (NewsList.NewsEntry) getItem(position);

        if (item != null) {
            // The entry is stored under its own tag key; the holder stays in the plain tag.
            convertView.setTag(R.string.tag_new, item);

            // The title and the lead are each set only when they are non-empty.
            if (!TextUtils.isEmpty(item.newstitle)) {
                holder.mTvNewsTitle.setText(item.newstitle);
            }
            if (!TextUtils.isEmpty(item.newslead)) {
                holder.mContent.setText(item.newslead);

            }
            // The tag holds the URL last loaded into this image view, so an image is loaded only
            // when the URL differs, which avoids reloading on rebind.
            String preUrl = (String) holder.mIvNewsImg.getTag();
            ViewGroup.LayoutParams param = holder.mIvNewsImg.getLayoutParams();
            param.height = mItemPicWidth*9/16;
            param.width=mItemPicWidth;
            holder.mIvNewsImg.setLayoutParams(param);
            if (TextUtils.isEmpty(preUrl) || !preUrl.equals(item.newspic)) {
                mImageLoader.displayImage(item.newspic, holder.mIvNewsImg, mDpOption);
                holder.mIvNewsImg.setTag(item.newspic);
            }
            if (TextUtils.isEmpty(item.newspic)){
                holder.mIvNewsImg.setVisibility(View.GONE);
            } else {
                holder.mIvNewsImg.setVisibility(View.VISIBLE);
            }
            // Example: a stored value of "12,34," becomes ",12,34,", which contains ",34," but not
            // ",3,", so entry 34 counts as read and entry 3 does not.
            mselectedNewSid = CommonUtils.getNewSid(mContext);
            // Read state is a whole-entry test of the newsid against the stored comma-terminated list.
            if((","+mselectedNewSid).contains(","+item.newsid+",")){
                holder.mTvNewsTitle.setTextColor(mContext.getResources().getColor(R.color.tj_item_select_title));
                holder.mContent.setTextColor(mContext.getResources().getColor(R.color.tj_item_select_content));
                // Both branches set the same white background and differ only in text colours.
                convertView.setBackgroundResource(R.color.white);
            }else{
                holder.mTvNewsTitle.setTextColor(mContext.getResources().getColor(R.color.main_news_color));
                holder.mContent.setTextColor(mContext.getResources().getColor(R.color.news_line_white));
                convertView.setBackgroundResource(R.color.white);
            }

        }
        return convertView;
    }
    public void updateActivityEntry(NewsList.NewsEntry newEntry) {
        // indexOf relies on NewsEntry equality, so the replacement lands only on an entry that
        // equals the new one.
        int index = mData.indexOf(newEntry);
        if (index >= 0) {
            mData.set(index, newEntry);
        }
    }
    public NewsList.NewsEntry findItem(NewsList.NewsEntry newEntry) {
        NewsList.NewsEntry result = null;
        int index = mData.indexOf(newEntry);
        if (index >= 0) {
            result = mData.get(index);
        }
        return result;
    }
    /**
     * Returns the newsid of the last entry, or 0 when getItem returns null for that position.
     */
    public long getLastId() {
        int count = getCount();
        NewsList.NewsEntry item = (NewsList.NewsEntry) getItem(count - 1);
        return item != null ? item.newsid : 0;
    }

    public String getUrl(int position) {
        NewsList.NewsEntry item = (NewsList.NewsEntry) getItem(position);
        return item != null ? item.newsurl : "";
    }
    /**
     * Only the backing list changes; the caller has to notify the adapter for the list to redraw.
     */
    public void deleteActivity(NewsList.NewsEntry meItemEntry) {
        mData.remove(meItemEntry);
    }



    public static class ViewHolder {
        ImageView mIvNewsImg;
        TextView mTvNewsTitle;
        TextView mContent;

        ViewHolder(View view) {
            mIvNewsImg = (ImageView) view.findViewById(R.id.newsPic);
            mTvNewsTitle = (TextView) view.findViewById(R.id.newsTitle);
            mContent = (TextView) view.findViewById(R.id.detail);
        }
    }
}
