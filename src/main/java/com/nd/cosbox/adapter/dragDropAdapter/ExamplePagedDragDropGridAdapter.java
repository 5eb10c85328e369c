/*
 * Supplies a single-page drag-and-drop grid with one TextView per channel, and each view call
 * builds a fresh cell. The current channel is highlighted by matching its name, and each cell's
 * tag holds its index for the shared click listener. swapItems reorders the shared list in place
 * and then calls the AfterDrag callback so the owner can react to the new order.
 */
package com.nd.cosbox.adapter.dragDropAdapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.nd.cosbox.R;

import java.util.Collections;
import java.util.List;

import ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGrid;
import ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGridAdapter;

/**
 * 频道排序表格的Adapter：所有频道在一页里，每格显示频道名，长按拖动交换位置。
 * 格子的tag是频道在列表中的位置，点击时交给调用方切换页面。
 */
public class ExamplePagedDragDropGridAdapter implements PagedDragDropGridAdapter {

    /** 每行的格数 */
    private static final int COLUMN_COUNT = 4;

    private Activity mContext;
    /** 与页面的Tab共用同一个列表，交换后Tab的顺序也跟着变 */
    private List<Item> mItems;
    private View.OnClickListener mOnClickListener;
    /** 当前显示的频道名，高亮显示 */
    private CharSequence mNowLabel;
    private AfterDrag mAfterDrag;

    /**
     * 拖动交换完成后的回调
     */
    public interface AfterDrag {
        void doAfter();
    }

    public ExamplePagedDragDropGridAdapter(Activity context, PagedDragDropGrid grid, List<Item> items, View.OnClickListener listener) {
        mContext = context;
        mItems = items;
        mOnClickListener = listener;
    }

    public void setNowLabel(CharSequence nowLabel) {
        mNowLabel = nowLabel;
    }

    public void setmAfterDrag(AfterDrag afterDrag) {
        mAfterDrag = afterDrag;
    }

    @Override
    public int pageCount() {
        return 1;
    }

    @Override
    public int itemCountInPage(int page) {
        return mItems.size();
    }

    @Override
    public View view(int page, int index) {
        Item item = mItems.get(index);
        TextView tv = new TextView(mContext);
        tv.setGravity(Gravity.CENTER);
        // Padding is 10dp converted to pixels; at density 2.0 this gives 20 px above and below the
        // text.
        int padding = (int) (10 * mContext.getResources().getDisplayMetrics().density);
        tv.setPadding(0, padding, 0, padding);
        tv.setText(item.getName());
        // Matching is by name, so two channels with the same name would both be highlighted. A
        // null mNowLabel highlights none.
        if (mNowLabel != null && mNowLabel.toString().equals(item.getName())) {
            tv.setTextColor(mContext.getResources().getColor(R.color.main_tab_selected));
        } else {
            tv.setTextColor(mContext.getResources().getColor(R.color.main_news_color));
        }
        // The index tag is what lets one shared listener tell which channel was tapped.
        tv.setTag(index);
        tv.setOnClickListener(mOnClickListener);
        return tv;
    }

    @Override
    public int columnCount() {
        return COLUMN_COUNT;
    }

    @Override
    public void swapItems(int page, int indexA, int indexB) {
        // The swap edits the caller's list directly. The page argument has no effect because there
        // is only one page.
        Collections.swap(mItems, indexA, indexB);
        if (mAfterDrag != null) {
            mAfterDrag.doAfter();
        }
    }
}
