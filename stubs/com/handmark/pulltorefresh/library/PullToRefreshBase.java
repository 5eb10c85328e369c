/*
 * Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library.PullToRefreshBase),
 * written from the app's calls. A vertical layout holding a loading header, the refreshable view
 * and a loading footer. Pulling past the header (or footer) height, or a call to setRefreshing,
 * starts a refresh and calls the OnRefreshListener2; onRefreshComplete ends it.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Only these four modes exist here. The library's Mode also has MANUAL_REFRESH_ONLY and the
     * older names PULL_DOWN_TO_REFRESH and PULL_UP_TO_REFRESH.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Sets the loading drawable of both the header and the footer. */
    public class LoadingLayoutProxy {
        /**
         * The proxy only sets the loading drawable. The library's proxy also sets the pull,
         * release, refreshing and last-updated labels and the text typeface.
         */
        public void setLoadingDrawable(Drawable drawable) {
            mHeaderLayout.setLoadingDrawable(drawable);
            mFooterLayout.setLoadingDrawable(drawable);
        }
    }

    private static final float FRICTION = 2.0f;
    private static final int SCROLL_DURATION = 250;

    private final T mRefreshableView;
    private final FrameLayout mRefreshableViewWrapper;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    private final LoadingLayoutProxy mLoadingLayoutProxy = new LoadingLayoutProxy();
    private final int mLoadingHeight;
    private final int mTouchSlop;
    private final Scroller mScroller;

    private Mode mMode = Mode.PULL_FROM_START;
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private boolean mRefreshing;
    private OnRefreshListener2<T> mOnRefreshListener;
    private View mEmptyView;

    private float mInitialY;
    private float mLastY;
    private boolean mIsBeingDragged;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    /**
     * The pull-to-refresh attributes in XML (mode, header background, loading drawable and so on)
     * are not read here, unlike in the library, which applies them. attrs only reach the
     * refreshable view.
     */
    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context);
        mLoadingHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());

        mRefreshableView = createRefreshableView(context, attrs);
        // The view takes the XML attributes (divider, fillViewport ...), but the id, visibility,
        // padding and background stay with this view.
        mRefreshableView.setId(View.NO_ID);
        mRefreshableView.setVisibility(View.VISIBLE);
        mRefreshableView.setPadding(0, 0, 0, 0);
        mRefreshableView.setBackgroundDrawable(null);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mHeaderLayout = new LoadingLayout(context, true);
        mFooterLayout = new LoadingLayout(context, false);
        // Header and footer sit outside the visible area; pulling scrolls this view to show them.
        LayoutParams headerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mLoadingHeight);
        headerParams.topMargin = -mLoadingHeight;
        LayoutParams footerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mLoadingHeight);
        footerParams.bottomMargin = -mLoadingHeight;
        super.addView(mHeaderLayout, -1, headerParams);
        super.addView(mRefreshableViewWrapper, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(mFooterLayout, -1, footerParams);
    }

    /** Makes the view that is refreshed (a ListView, GridView, ScrollView ...). */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its first content, so a pull down may start. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view shows its last content, so a pull up may start. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    /** Children declared in XML go into the refreshable view when it is a plain container. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mRefreshableView instanceof ViewGroup && !(mRefreshableView instanceof AdapterView)) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    @Override
    public void removeView(View view) {
        if (view != null && view == mEmptyView) {
            mRefreshableViewWrapper.removeView(view);
            mEmptyView = null;
            if (mRefreshableView instanceof AdapterView) {
                ((AdapterView<?>) mRefreshableView).setEmptyView(null);
            }
            mRefreshableView.setVisibility(View.VISIBLE);
        } else {
            super.removeView(view);
        }
    }

    /** Shows the given view in place of the refreshable view while its adapter is empty. */
    protected void setEmptyViewInternal(View emptyView) {
        if (mEmptyView != null && mEmptyView != emptyView) {
            mRefreshableViewWrapper.removeView(mEmptyView);
        }
        mEmptyView = emptyView;
        if (emptyView != null) {
            if (emptyView.getParent() instanceof ViewGroup) {
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            mRefreshableViewWrapper.addView(emptyView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (mRefreshableView instanceof AdapterView) {
            ((AdapterView<?>) mRefreshableView).setEmptyView(emptyView);
        }
    }

    public LoadingLayoutProxy getLoadingLayoutProxy() {
        return mLoadingLayoutProxy;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
        mCurrentMode = mode == Mode.BOTH ? Mode.PULL_FROM_START : mode;
    }

    /** The direction the next refresh started by setRefreshing reports. */
    public final void setCurrentMode(Mode mode) {
        mCurrentMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    public final void setRefreshing() {
        setRefreshing(true);
    }

    /**
     * Starts a refresh in the current mode and calls the listener. With doScroll the header (or
     * footer) scrolls into view.
     */
    public final void setRefreshing(boolean doScroll) {
        if (!mRefreshing) {
            startRefresh(doScroll);
        }
    }

    public final void onRefreshComplete() {
        if (mRefreshing) {
            mRefreshing = false;
            mHeaderLayout.reset();
            mFooterLayout.reset();
            // hidden at once: the scroll back would wait for the next drawing
            mScroller.abortAnimation();
            // The library instead scrolls the header or footer back out of view smoothly when the
            // refresh completes.
            scrollTo(0, 0);
        }
    }

    private void startRefresh(boolean doScroll) {
        mRefreshing = true;
        boolean fromEnd = mCurrentMode == Mode.PULL_FROM_END;
        (fromEnd ? mFooterLayout : mHeaderLayout).refreshing();
        if (doScroll) {
            smoothScrollTo(fromEnd ? mLoadingHeight : -mLoadingHeight);
        }
        // The listener is called at once. In the library, when doScroll is true, it is called only
        // after the header or footer has finished scrolling into view.
        if (mOnRefreshListener != null) {
            if (fromEnd) {
                mOnRefreshListener.onPullUpToRefresh(this);
            } else {
                mOnRefreshListener.onPullDownToRefresh(this);
            }
        }
    }

    private void smoothScrollTo(int y) {
        mScroller.abortAnimation();
        mScroller.startScroll(0, getScrollY(), 0, y - getScrollY(), SCROLL_DURATION);
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = mLastY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    float diff = ev.getY() - mLastY;
                    if (Math.abs(diff) > mTouchSlop) {
                        if (diff > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                            beginDrag(ev.getY(), Mode.PULL_FROM_START);
                        } else if (diff < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                            beginDrag(ev.getY(), Mode.PULL_FROM_END);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    private void beginDrag(float y, Mode direction) {
        mInitialY = mLastY = y;
        mIsBeingDragged = true;
        mCurrentMode = direction;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch, e.g. over an empty view.
                mInitialY = mLastY = ev.getY();
                return mMode.permitsPullFromStart() && isReadyForPullStart()
                        || mMode.permitsPullFromEnd() && isReadyForPullEnd();
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    float diff = ev.getY() - mLastY;
                    if (diff > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                        beginDrag(ev.getY(), Mode.PULL_FROM_START);
                    } else if (diff < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                        beginDrag(ev.getY(), Mode.PULL_FROM_END);
                    }
                }
                if (mIsBeingDragged) {
                    mLastY = ev.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (Math.abs(getScrollY()) >= mLoadingHeight && ev.getAction() == MotionEvent.ACTION_UP) {
                        startRefresh(true);
                    } else {
                        mHeaderLayout.reset();
                        mFooterLayout.reset();
                        smoothScrollTo(0);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private void pullEvent() {
        int distance = Math.round((mLastY - mInitialY) / FRICTION);
        if (mCurrentMode == Mode.PULL_FROM_END) {
            int value = Math.max(0, -distance);
            scrollTo(0, value);
            mFooterLayout.pulled(value >= mLoadingHeight);
        } else {
            int value = Math.min(0, -distance);
            scrollTo(0, value);
            mHeaderLayout.pulled(-value >= mLoadingHeight);
        }
    }

    /** The header or footer: an optional loading image, a spinner and a label. */
    private static class LoadingLayout extends LinearLayout {
        private final boolean mHeader;
        private final ImageView mImage;
        private final ProgressBar mProgress;
        private final TextView mLabel;

        LoadingLayout(Context context, boolean header) {
            super(context);
            mHeader = header;
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            mImage = new ImageView(context);
            mImage.setVisibility(View.GONE);
            addView(mImage);
            mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            mProgress.setVisibility(View.GONE);
            addView(mProgress);
            mLabel = new TextView(context);
            mLabel.setPadding(16, 0, 16, 0);
            addView(mLabel);
            reset();
        }

        void setLoadingDrawable(Drawable drawable) {
            mImage.setImageDrawable(drawable);
            mImage.setVisibility(drawable != null && mProgress.getVisibility() != View.VISIBLE
                    ? View.VISIBLE : View.GONE);
        }

        void pulled(boolean releaseToRefresh) {
            if (releaseToRefresh) {
                // These labels are fixed text, whereas the library takes its labels from string
                // resources.
                mLabel.setText(mHeader ? "松开刷新" : "松开加载");
            } else {
                mLabel.setText(mHeader ? "下拉刷新" : "上拉加载更多");
            }
        }

        void refreshing() {
            mProgress.setVisibility(View.VISIBLE);
            mImage.setVisibility(View.GONE);
            mLabel.setText(mHeader ? "正在刷新…" : "正在加载…");
        }

        void reset() {
            mProgress.setVisibility(View.GONE);
            mImage.setVisibility(mImage.getDrawable() != null ? View.VISIBLE : View.GONE);
            pulled(false);
        }
    }
}
