/*
 * Stand-in for SlidingUpPanelLayout (com.sothree.slidinguppanel.SlidingUpPanelLayout) as the app
 * calls it, with setPanelSlideListener: of its two children the first fills the layout and the
 * second is a panel at the bottom, of which a strip shows; dragging the panel up slides it open
 * over the first child, dragging it down closes it, and the listener hears the slide.
 */
package com.sothree.slidinguppanel;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class SlidingUpPanelLayout extends ViewGroup {

    public interface PanelSlideListener {
        /** slideOffset: 0 closed, 1 open. */
        void onPanelSlide(View panel, float slideOffset);

        void onPanelExpanded(View panel);

        void onPanelCollapsed(View panel);

        /**
         * Never called by this stub, which has no anchor point.
         */
        void onPanelAnchored(View panel);

        /**
         * Never called by this stub, which has no hidden state.
         */
        void onPanelHidden(View panel);
    }

    private final ViewDragHelper mDragHelper;
    /** Height of the strip of the closed panel that stays in view. */
    private final int mPanelHeight;
    private PanelSlideListener mPanelSlideListener;
    private View mPanel;
    private float mSlideOffset;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fixed at 68dp, the library's default; the library's umanoPanelHeight attribute is not
        // read here.
        mPanelHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 68,
                getResources().getDisplayMetrics());
        mDragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == mPanel;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                return Math.max(expandedTop(), Math.min(top, collapsedTop()));
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return slideRange();
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                mSlideOffset = slideRange() == 0 ? 0 : (float) (collapsedTop() - top) / slideRange();
                if (mPanelSlideListener != null) {
                    mPanelSlideListener.onPanelSlide(mPanel, mSlideOffset);
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                boolean open = yvel < 0 || yvel == 0 && mSlideOffset > 0.5f;
                mDragHelper.settleCapturedViewAt(releasedChild.getLeft(), open ? expandedTop() : collapsedTop());
                invalidate();
            }

            @Override
            public void onViewDragStateChanged(int state) {
                if (state == ViewDragHelper.STATE_IDLE && mPanelSlideListener != null && mPanel != null) {
                    if (mSlideOffset >= 1f) {
                        mPanelSlideListener.onPanelExpanded(mPanel);
                    } else if (mSlideOffset <= 0f) {
                        mPanelSlideListener.onPanelCollapsed(mPanel);
                    }
                }
            }
        });
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        mPanelSlideListener = listener;
    }

    private int collapsedTop() {
        return getHeight() - getPaddingBottom() - mPanelHeight;
    }

    private int expandedTop() {
        return mPanel == null ? collapsedTop() : Math.min(collapsedTop(), getHeight() - getPaddingBottom() - mPanel.getMeasuredHeight());
    }

    private int slideRange() {
        return collapsedTop() - expandedTop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        mPanel = getChildCount() > 1 ? getChildAt(1) : null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childHeight = child == mPanel ? innerHeight : innerHeight - (mPanel != null ? mPanelHeight : 0);
            LayoutParams lp = child.getLayoutParams();
            int heightSpec = child == mPanel && lp.height == LayoutParams.WRAP_CONTENT
                    ? MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.AT_MOST)
                    : MeasureSpec.makeMeasureSpec(lp.height > 0 ? Math.min(lp.height, childHeight) : childHeight, MeasureSpec.EXACTLY);
            child.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY), heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int top = child == mPanel
                    ? collapsedTop() - Math.round(mSlideOffset * slideRange())
                    : getPaddingTop();
            // No shadow is drawn above the panel and no fade over the first child, unlike the
            // library, which draws both by default.
            child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mDragHelper.processTouchEvent(ev);
        return mPanel != null && mDragHelper.isViewUnder(mPanel, (int) ev.getX(), (int) ev.getY())
                || mDragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
}
