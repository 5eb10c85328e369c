/*
 * Stand-in for PagedDragDropGrid (ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGrid),
 * written from the app's calls: shows the adapter's cells page by page in a grid of the adapter's
 * column count; a sideways fling turns the page, and a long press picks a cell up, which follows
 * the finger and, dropped on another cell of the page, makes the adapter swap the two.
 */
package ca.laplanete.mobile.pageddragdropgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class PagedDragDropGrid extends ViewGroup {

    private PagedDragDropGridAdapter mAdapter;
    /** The cells of each page, in the adapter's order. */
    private final List<List<View>> mCells = new ArrayList<List<View>>();
    private final Scroller mScroller;
    private final int mTouchSlop;
    private int mCurrentPage;
    private float mDownX;
    private float mDownY;
    private boolean mPaging;
    /** The cell being dragged, with its page and index, or null. */
    private View mDragged;
    private int mDraggedPage;
    private int mDraggedIndex;

    public PagedDragDropGrid(Context context) {
        this(context, null);
    }

    public PagedDragDropGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagedDragDropGridAdapter adapter) {
        mAdapter = adapter;
        notifyDataSetChanged();
    }

    /** Takes the cells from the adapter again. */
    public void notifyDataSetChanged() {
        removeAllViews();
        mCells.clear();
        mDragged = null;
        if (mAdapter == null) {
            return;
        }
        for (int page = 0; page < mAdapter.pageCount(); page++) {
            List<View> cells = new ArrayList<View>();
            mCells.add(cells);
            for (int index = 0; index < mAdapter.itemCountInPage(page); index++) {
                View cell = mAdapter.view(page, index);
                if (cell.getParent() instanceof ViewGroup) {
                    ((ViewGroup) cell.getParent()).removeView(cell);
                }
                final int cellPage = page;
                final int cellIndex = index;
                cell.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mDragged = v;
                        mDraggedPage = cellPage;
                        mDraggedIndex = cellIndex;
                        v.bringToFront();
                        v.setAlpha(0.7f);
                        return true;
                    }
                });
                cells.add(cell);
                addView(cell);
            }
        }
        mCurrentPage = Math.min(mCurrentPage, Math.max(0, mCells.size() - 1));
        scrollTo(mCurrentPage * getWidth(), 0);
    }

    private int columns() {
        return Math.max(1, mAdapter.columnCount());
    }

    private int cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / columns();
    }

    private int cellHeight() {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            height = Math.max(height, getChildAt(i).getMeasuredHeight());
        }
        return height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int rows = 0;
        int cellHeight = 0;
        if (mAdapter != null) {
            int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / columns();
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                cellHeight = Math.max(cellHeight, getChildAt(i).getMeasuredHeight());
            }
            for (List<View> cells : mCells) {
                rows = Math.max(rows, (cells.size() + columns() - 1) / columns());
            }
        }
        int height = rows * cellHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mAdapter == null) {
            return;
        }
        int cellWidth = cellWidth();
        int cellHeight = cellHeight();
        for (int page = 0; page < mCells.size(); page++) {
            List<View> cells = mCells.get(page);
            for (int index = 0; index < cells.size(); index++) {
                View cell = cells.get(index);
                int left = page * getWidth() + getPaddingLeft() + (index % columns()) * cellWidth;
                int top = getPaddingTop() + (index / columns()) * cellHeight;
                cell.layout(left, top, left + cellWidth, top + cellHeight);
            }
        }
        scrollTo(mCurrentPage * getWidth(), 0);
    }

    /** The index on the current page of the cell under x, y, or -1. */
    private int indexAt(float x, float y) {
        int column = (int) ((x - getPaddingLeft()) / Math.max(1, cellWidth()));
        int row = (int) ((y - getPaddingTop()) / Math.max(1, cellHeight()));
        if (column < 0 || column >= columns() || row < 0) {
            return -1;
        }
        int index = row * columns() + column;
        return mCurrentPage < mCells.size() && index < mCells.get(mCurrentPage).size() ? index : -1;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mPaging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragged != null) {
                    return true;
                }
                if (mCells.size() > 1 && Math.abs(ev.getX() - mDownX) > mTouchSlop
                        && Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
                    mPaging = true;
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragged != null) {
                    mDragged.setTranslationX(ev.getX() - mDownX);
                    mDragged.setTranslationY(ev.getY() - mDownY);
                } else if (mPaging) {
                    scrollTo((int) (mCurrentPage * getWidth() - (ev.getX() - mDownX)), 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragged != null) {
                    View dragged = mDragged;
                    dragged.setTranslationX(0);
                    dragged.setTranslationY(0);
                    dragged.setAlpha(1f);
                    int target = ev.getAction() == MotionEvent.ACTION_UP ? indexAt(ev.getX(), ev.getY()) : -1;
                    // Only a drop on another cell of the page where the drag began calls
                    // swapItems. This stub never turns the page or moves a cell to another page
                    // while a cell is held near the grid's edge, which the library does.
                    if (target >= 0 && target != mDraggedIndex && mDraggedPage == mCurrentPage) {
                        mAdapter.swapItems(mCurrentPage, mDraggedIndex, target);
                        notifyDataSetChanged();
                    } else {
                        mDragged = null;
                        requestLayout();
                    }
                } else if (mPaging) {
                    float dx = ev.getX() - mDownX;
                    if (Math.abs(dx) > getWidth() / 4) {
                        mCurrentPage = Math.max(0, Math.min(mCells.size() - 1, mCurrentPage + (dx < 0 ? 1 : -1)));
                    }
                    mScroller.startScroll(getScrollX(), 0, mCurrentPage * getWidth() - getScrollX(), 0);
                    postInvalidate();
                    mPaging = false;
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
