/*
 * Shows a flat list of chapter maps as rows of four chapter buttons, so each adapter position is a
 * row, not a chapter. getCount rounds the chapter count up to whole rows and records the leftover
 * count in mRemainder, and getView maps row i to chapters 4i through 4i+3. Each chapter map
 * supplies "name", "is_new" and "pictures". A new badge shows on a chapter flagged is_new until
 * the stored checked flag is set, which setIsSelected does when a new chapter is chosen. Chapter
 * taps go to the fragment, which reads the chapter index from the tapped view's tag.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.fragment.base.BaseFragment;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ManhuaAdapter extends BaseListAdapter<Map> {
    private Context mCtx;
    /**
     * Local copy of the stored checked flag. It is re-read through CommonUtils for each bound
     * chapter, so the stored value decides the badges.
     */
    private boolean mIsSelected = false;
    private LayoutInflater mInflater;
    private int mItemWidth;
    private BaseFragment mFragment;
    /**
     * Number of chapters in the last, partial row, set as a side effect of each getCount call.
     */
    private int mRemainder;

    public ManhuaAdapter(BaseFragment fragment) {
        mCtx = fragment.getActivity();
        mFragment = fragment;
        mInflater = LayoutInflater.from(mCtx);
        mItemWidth = DisplayUtil.getItemWidth(mFragment.getActivity(), 4, 10);
    }

    /**
     * Exposes the backing list of chapter maps.
     */
    public List getList() {
        return mData;
    }

    @Override
    public int getCount() {
        int size = mData.size();
        mRemainder = size % 4;
        // Rounds up to whole rows. For example, 10 chapters give 10 / 4 = 2 full rows plus 1 row
        // for the remainder of 2, so 3 rows.
        return size / 4 + (mRemainder == 0 ? 0 : 1);
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.item_chapters, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // First chapter index in this row. Row 2 starts at chapter 8.
        int index = i * 4;
        int j = 0;
        for (int size = holder.getChapterViews().size(); j < size; j++) {
            TextView tv = holder.getChapterViews().get(j);
            RelativeLayout mRlContainer = holder.getContainerViews().get(j);
            // Slots past the last chapter become INVISIBLE rather than GONE, so they still take
            // their space in the row.
            if (index + j < mData.size()) {
                mRlContainer.setVisibility(View.VISIBLE);
                tv.setOnClickListener(mFragment);
                tv.setText(getName(index + j));
                // The absolute chapter index is stored as the tag so the fragment's click handler
                // can tell which chapter was tapped.
                tv.setTag(index + j);
                mIsSelected = CommonUtils.getManHuaChecked(mCtx);
                // size is 4 because the holder's list always holds four views, so i * size + j is
                // the same chapter index as index + j.
                if (getIsNew(i * size + j) && !mIsSelected)
                    holder.getIsNewViews().get(j).setVisibility(View.VISIBLE);
                else
                    holder.getIsNewViews().get(j).setVisibility(View.GONE);
            } else {
                mRlContainer.setVisibility(View.INVISIBLE);
            }
        }
        if (getCount() == i + 1){
            for (int k = mRemainder; k < mRemainder; k++) {
                TextView tv = holder.getChapterViews().get(k);
                View view2 = (View) tv.getParent();
                view2.setVisibility(View.INVISIBLE);
            }
        }
        return view;
    }

    /**
     * Returns an empty name for an index past the end, and otherwise the string form of the "name"
     * entry.
     */
    private String getName(int position) {
        if (position >= mData.size())
            return "";

        return mData.get(position).get("name").toString();
    }

    /**
     * Returns an empty list for an out-of-range index, and otherwise the "pictures" entry cast to
     * a string list.
     */
    public ArrayList<String> getPictures(int position) {
        if (position >= mData.size()) return new ArrayList<>();
        return (ArrayList<String>) mData.get(position).get("pictures");
    }

    /**
     * A chapter counts as new only when its "is_new" value parses to 1. Indexes past the end are
     * never new.
     */
    public boolean getIsNew(int position) {
        if (position < mData.size())
            return Integer.parseInt(mData.get(position).get("is_new").toString()) == 1;
        return false;
    }

    /**
     * Choosing a chapter that is not flagged new changes nothing. Choosing a new one stores the
     * checked flag and invalidates the list, after which getView hides the new badge in every slot
     * it binds.
     */
    public void setIsSelected(int chapter) {

        if (getIsNew(chapter)) {
            mIsSelected = true;
            CommonUtils.setManHuaChecked(mCtx, true);
            notifyDataSetInvalidated();
        }
    }

    /**
     * Holds the four slots of one row. The getters build their lists lazily in slot order, so
     * index j in each list refers to the same slot.
     */
    public static class ViewHolder {
        private RelativeLayout mRlContainer1;
        private RelativeLayout mRlContainer2;
        private RelativeLayout mRlContainer3;
        private RelativeLayout mRlContainer4;
        private TextView mTvChapter1;
        private TextView mTvChapter2;
        private TextView mTvChapter3;
        private TextView mTvChapter4;
        private ArrayList<TextView> mChapterViews;
        private ImageView mIvIsNew1;
        private ImageView mIvIsNew2;
        private ImageView mIvIsNew3;
        private ImageView mIvIsNew4;

        private ArrayList<ImageView> mIsNewViews;
        private ArrayList<RelativeLayout> mContainerViews;

        ViewHolder(View coverView) {
            mRlContainer1 = (RelativeLayout) coverView.findViewById(R.id.rl_container1);
            mRlContainer2 = (RelativeLayout) coverView.findViewById(R.id.rl_container2);
            mRlContainer3 = (RelativeLayout) coverView.findViewById(R.id.rl_container3);
            mRlContainer4 = (RelativeLayout) coverView.findViewById(R.id.rl_container4);
            mTvChapter1 = (TextView) coverView.findViewById(R.id.chapter1);
            mTvChapter2 = (TextView) coverView.findViewById(R.id.chapter2);
            mTvChapter3 = (TextView) coverView.findViewById(R.id.chapter3);
            mTvChapter4 = (TextView) coverView.findViewById(R.id.chapter4);
            mIvIsNew1 = (ImageView) coverView.findViewById(R.id.iv_is_new1);
            mIvIsNew2 = (ImageView) coverView.findViewById(R.id.iv_is_new2);
            mIvIsNew3 = (ImageView) coverView.findViewById(R.id.iv_is_new3);
            mIvIsNew4 = (ImageView) coverView.findViewById(R.id.iv_is_new4);
        }

        public ArrayList<RelativeLayout> getContainerViews() {
            if (null == mContainerViews) {
                ArrayList<RelativeLayout> views = new ArrayList<>();
                views.add(mRlContainer1);
                views.add(mRlContainer2);
                views.add(mRlContainer3);
                views.add(mRlContainer4);
                mContainerViews = views;
            }
            return mContainerViews;
        }

        public ArrayList<TextView> getChapterViews() {
            if (null == mChapterViews) {
                ArrayList<TextView> chapterViews = new ArrayList<>();
                chapterViews.add(mTvChapter1);
                chapterViews.add(mTvChapter2);
                chapterViews.add(mTvChapter3);
                chapterViews.add(mTvChapter4);
                mChapterViews = chapterViews;
            }
            return mChapterViews;
        }

        public ArrayList<ImageView> getIsNewViews() {
            if (null == mIsNewViews) {
                ArrayList<ImageView> views = new ArrayList<>();
                views.add(mIvIsNew1);
                views.add(mIvIsNew2);
                views.add(mIvIsNew3);
                views.add(mIvIsNew4);
                mIsNewViews = views;
            }
            return mIsNewViews;
        }
    }
}
