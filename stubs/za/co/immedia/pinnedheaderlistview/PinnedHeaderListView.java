/*
 * Stand-in for PinnedHeaderListView (za.co.immedia.pinnedheaderlistview.PinnedHeaderListView),
 * written from the app's calls: a ListView over a SectionedBaseAdapter that draws the header of
 * the section at the top pinned there, pushed up by the next section's header.
 */
package za.co.immedia.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Item clicks give ListView's flat positions here, while the library's own OnItemClickListener
 * reports the section and the position within it.
 */
public class PinnedHeaderListView extends ListView {

    private View mPinnedHeader;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Here the top section's header is always pinned, while the library can turn pinning off with
     * setPinHeaders.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        ListAdapter inner = adapter instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
        if (!(inner instanceof SectionedBaseAdapter) || getChildCount() == 0) {
            return;
        }
        SectionedBaseAdapter sections = (SectionedBaseAdapter) inner;
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (first < 0 || first >= sections.getCount()
                || sections.isSectionHeader(first) && getChildAt(0).getTop() >= getPaddingTop()) {
            return;
        }
        int section = sections.getSectionForPosition(first);
        mPinnedHeader = sections.getSectionHeaderView(section, mPinnedHeader, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        ViewGroup.LayoutParams lp = mPinnedHeader.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mPinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        int height = mPinnedHeader.getMeasuredHeight();
        mPinnedHeader.layout(0, 0, width, height);

        int offset = 0;
        for (int i = 1; i < getChildCount(); i++) {
            int position = first + i;
            if (position < sections.getCount() && sections.isSectionHeader(position)) {
                int top = getChildAt(i).getTop();
                if (top < getPaddingTop() + height) {
                    offset = top - getPaddingTop() - height;
                }
                break;
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        mPinnedHeader.draw(canvas);
        canvas.restore();
    }
}
