/*
 * Stand-in for PinnedSectionListView (com.hb.views), written from the app's calls: a ListView
 * whose adapter marks some view types as section rows; the section row of the rows on screen is
 * drawn pinned at the top, pushed up by the next section row.
 */
package com.hb.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedSectionListView extends ListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        /** True when rows of this view type are section rows to pin. */
        boolean isItemViewTypePinned(int viewType);
    }

    private View mPinnedView;
    private int mPinnedViewType = -1;

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isPinned(ListAdapter adapter, PinnedSectionListAdapter sections, int position) {
        int type = adapter.getItemViewType(position);
        return type >= 0 && sections.isItemViewTypePinned(type);
    }

    /**
     * The pinned row is only drawn here: a tap on it reaches the row underneath, whereas the
     * library passes a tap on the pinned row to the item click listener. No shadow is drawn under
     * it either, unlike the library's default.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        ListAdapter inner = adapter instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
        if (!(inner instanceof PinnedSectionListAdapter) || getChildCount() == 0) {
            return;
        }
        PinnedSectionListAdapter sections = (PinnedSectionListAdapter) inner;
        int first = getFirstVisiblePosition();
        int pinned = -1;
        for (int p = Math.min(first, adapter.getCount() - 1); p >= 0; p--) {
            if (isPinned(adapter, sections, p)) {
                pinned = p;
                break;
            }
        }
        if (pinned < 0 || pinned == first && getChildAt(0).getTop() >= getPaddingTop()) {
            return;
        }
        int type = adapter.getItemViewType(pinned);
        mPinnedView = adapter.getView(pinned, type == mPinnedViewType ? mPinnedView : null, this);
        mPinnedViewType = type;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        ViewGroup.LayoutParams lp = mPinnedView.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mPinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        int height = mPinnedView.getMeasuredHeight();
        mPinnedView.layout(0, 0, width, height);

        // The next section row on screen pushes the pinned one up.
        int offset = 0;
        for (int i = 1; i < getChildCount(); i++) {
            if (first + i < adapter.getCount() && isPinned(adapter, sections, first + i)) {
                int top = getChildAt(i).getTop();
                if (top < getPaddingTop() + height) {
                    offset = top - getPaddingTop() - height;
                }
                break;
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        mPinnedView.draw(canvas);
        canvas.restore();
    }
}
