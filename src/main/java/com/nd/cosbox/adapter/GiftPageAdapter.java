/*
 * Splits a gift list into pages for a ViewPager, each page a GridView backed by its own
 * GiftItemAdapter over the same list with that page's number. A tap on any cell reads the absolute
 * index tagged on the cell and reports the gift through OnClickItemGift. It then clears the
 * selection on every page built so far and marks the gift on the tapped page. setPageSize must be
 * called with a positive value before the pager asks for a count. The style setters must come
 * before pages are built to reach them.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.nd.cosbox.R;
import com.nd.cosbox.business.model.Gift;

import java.util.ArrayList;
import java.util.List;

public class GiftPageAdapter extends PagerAdapter {
    private List<Gift> gifts;
    private OnClickItemGift itemGift;
    private Context context;
    private int pageSize = 0;
    /**
     * Grid column count; 3 unless setNumColumns changes it.
     */
    private int numColumns = 3;
    private LayoutInflater mInflater;
    private int mItemPicWidth = -1;
    private int mGiftNameColor = 0;
    /**
     * Holds every page view built by instantiateItem; destroyItem takes a view off the pager but
     * leaves it in this list.
     */
    private List<View> views = new ArrayList<View>();

    public GiftPageAdapter(Context context, OnClickItemGift itemGift) {
        this.context = context;
        this.itemGift = itemGift;
        mInflater = LayoutInflater.from(context);
    }

    public void setList(List<Gift> data) {
        gifts = data;
        notifyDataSetChanged();
    }

    public void setmItemPicWidth(int mItemPicWidth) {
        this.mItemPicWidth = mItemPicWidth;

    }

    public void setmGiftNameColor(int mGiftNameColor) {
        this.mGiftNameColor = mGiftNameColor;

    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
    }

    @Override
    public int getCount() {
        int ret = 0;
        if (gifts != null) {
            int size = gifts.size();
            // Rounds up: 10 gifts at pageSize 8 give 1 full page plus 1 for the remainder, 2 in
            // all; a pageSize of 0 throws ArithmeticException.
            ret = size / pageSize;
            if (size % pageSize != 0) {
                ret += 1;
            }
        }
        return ret;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as its key.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {

        View view = mInflater.inflate(R.layout.item_gift_grid, null);
        GridView gridView = (GridView) view.findViewById(R.id.gridview);
        gridView.setNumColumns(numColumns);
        final GiftItemAdapter adapter = new GiftItemAdapter(context);
        gridView.setAdapter(adapter);
        // Page number and size are set before setList, whose notifyDataSetChanged draws the grid
        // with the right slice.
        adapter.setPageNo(i, pageSize);
        if (mItemPicWidth != -1) {
            adapter.setmItemPicWidth(mItemPicWidth);
        }
        if (mGiftNameColor != 0) {
            adapter.setmGiftNameColor(mGiftNameColor);
        }
        adapter.setList(gifts);
        views.add(view);
        gridView.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tag holds the absolute index in the full list, not the grid position.
                int index = (int)view.getTag(R.string.tag_position);
                Gift gift = gifts.get(index);
                if (itemGift != null)
                {
                    itemGift.clickItemGift(gift);
                }

                //更新所有的显示数据
                for (int i = 0; i < views.size(); i++) {
                    GridView grid = (GridView) views.get(i).findViewById(R.id.gridview);
                    GiftItemAdapter giftItemAdapter = (GiftItemAdapter) grid.getAdapter();
                    // -1 matches no index, which clears the highlight on each page before the
                    // tapped one is set.
                    giftItemAdapter.setSelectNum(-1);
                }
                adapter.setSelectNum(index);
            }
        });

        viewGroup.addView(view);


        return view;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object o) {
        viewGroup.removeView((View) o);
    }



    public interface OnClickItemGift {
        public void clickItemGift(Gift gift);
    }
}
