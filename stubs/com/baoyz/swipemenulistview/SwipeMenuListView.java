/*
 * Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview.SwipeMenuListView), written from the
 * app's calls: a ListView whose rows slide sideways under the finger to show a menu made by the
 * SwipeMenuCreator; tapping a menu item calls the OnMenuItemClickListener, and the menu closes
 * unless it returns true.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    /** 1: the menu is on the right and shows on a swipe to the left; -1: the other way round. */
    private int mDirection = 1;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mSwiping;
    private RowLayout mTouchRow;
    private RowLayout mOpenRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setSwipeDirection(int direction) {
        mDirection = direction >= 0 ? 1 : -1;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            startTouch(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && mTouchRow != null && mTouchRow.menuWidth() > 0) {
            // A sideways drag is taken from the row's own views.
            float dx = Math.abs(ev.getX() - mDownX);
            if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void startTouch(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mSwiping = false;
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        mTouchRow = child instanceof RowLayout ? (RowLayout) child : null;
        // A tap on another row closes the open one at once, and the touch still goes on to the
        // list, so it can click that row; the library slides the menu shut and cancels that touch
        // instead.
        if (mOpenRow != null && mOpenRow != mTouchRow) {
            mOpenRow.setOffset(0);
            mOpenRow = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                if (!mSwiping && mTouchRow != null && mTouchRow.menuWidth() > 0
                        && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mSwiping = true;
                    // The list stops handling this gesture: no scroll, no row click.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    int base = mTouchRow == mOpenRow ? -mDirection * mTouchRow.menuWidth() : 0;
                    mTouchRow.setOffset(base + (int) dx);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    // Open or closed is chosen only by whether the drag passed half the menu
                    // width, and the row jumps there at once; the library also opens on a fling in
                    // the menu's direction and slides the row with a scroller.
                    boolean open = Math.abs(mTouchRow.getOffset()) > mTouchRow.menuWidth() / 2;
                    mTouchRow.setOffset(open ? -mDirection * mTouchRow.menuWidth() : 0);
                    mOpenRow = open ? mTouchRow : null;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** A row: the adapter's view over the menu, slid sideways to show the menu. */
    private class RowLayout extends FrameLayout {
        private final LinearLayout mMenuView;
        private View mContentView;
        private SwipeMenu mMenu;
        private int mPosition;
        private int mOffset;

        RowLayout(Context context) {
            super(context);
            mMenuView = new LinearLayout(context);
            mMenuView.setOrientation(LinearLayout.HORIZONTAL);
            addView(mMenuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, mDirection > 0 ? Gravity.RIGHT : Gravity.LEFT));
        }

        void bind(View content, SwipeMenu menu, int position) {
            mPosition = position;
            if (content != mContentView) {
                if (mContentView != null) {
                    removeView(mContentView);
                }
                mContentView = content;
                if (content.getParent() instanceof ViewGroup) {
                    ((ViewGroup) content.getParent()).removeView(content);
                }
                addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            if (menu != mMenu) {
                mMenu = menu;
                mMenuView.removeAllViews();
                List<SwipeMenuItem> items = menu.getMenuItems();
                for (int i = 0; i < items.size(); i++) {
                    SwipeMenuItem item = items.get(i);
                    ImageView itemView = new ImageView(getContext());
                    itemView.setScaleType(ImageView.ScaleType.CENTER);
                    itemView.setImageDrawable(item.getIcon());
                    itemView.setBackgroundDrawable(item.getBackground());
                    final int index = i;
                    itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean keepOpen = mOnMenuItemClickListener != null
                                    && mOnMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index);
                            if (!keepOpen) {
                                setOffset(0);
                                if (mOpenRow == RowLayout.this) {
                                    mOpenRow = null;
                                }
                            }
                        }
                    });
                    mMenuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(),
                            ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
            setOffset(0);
        }

        int menuWidth() {
            int width = 0;
            if (mMenu != null) {
                for (SwipeMenuItem item : mMenu.getMenuItems()) {
                    width += item.getWidth();
                }
            }
            return width;
        }

        int getOffset() {
            return mOffset;
        }

        /** Slides the content by offset pixels, within the menu's width, uncovering the menu. */
        void setOffset(int offset) {
            int width = menuWidth();
            mOffset = mDirection > 0 ? Math.max(-width, Math.min(0, offset)) : Math.min(width, Math.max(0, offset));
            if (mContentView != null) {
                mContentView.setTranslationX(mOffset);
            }
            mMenuView.setTranslationX(mDirection > 0 ? width + mOffset : mOffset - width);
        }
    }

    /** Wraps each of the adapter's rows in a RowLayout with that row's menu. */
    private class MenuAdapter implements ListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowLayout row = convertView instanceof RowLayout ? (RowLayout) convertView : new RowLayout(getContext());
            View content = mAdapter.getView(position, row.mContentView, parent);
            SwipeMenu menu = row.mMenu;
            if (menu == null) {
                // The creator gets a menu with no view type here, while the library first sets it
                // from the adapter's getItemViewType, so one creator can build different menus for
                // different row types.
                menu = new SwipeMenu(getContext());
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
            }
            row.bind(content, menu, position);
            if (row == mOpenRow) {
                mOpenRow = null;
            }
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
