/*
 * Shows a horizontal row of tappable dot images that marks one selected position. createView adds
 * one ImageView per dot with the unselected drawable, tags each dot with its index and selects dot
 * 0. After that, setCurPoint and setImageViewSelected swap the drawables. A tap selects that dot
 * and reports to the ICallbackable given through setCallBack, passing back the caller's Message.
 * Only the constructors that take a count set the drawables.
 */
package com.nd.cosbox.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nd.cosbox.utils.CommonUtils;

/**
 * 进度小点
 */

public class DotView extends LinearLayout implements
        View.OnClickListener {

    public DotView(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        mContext = context;

        mDotWidth = CommonUtils.dip2px(context, mWidthDefault);
        mDotHeight = CommonUtils.dip2px(context, mHeightDefault);
    }

    /**
     * Sets no gravity here; dots default to 10dp square.
     */
    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        mContext = context;

        mDotWidth = CommonUtils.dip2px(context, mWidthDefault);
        mDotHeight = CommonUtils.dip2px(context, mHeightDefault);
    }

    public DotView(Context context, int p_count,
                   Drawable unselect_drawable, Drawable select_drawable) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        mContext = context;
        mDotCount = p_count;
        unselectDrawable = unselect_drawable;
        selectDrawable = select_drawable;

        mDotWidth = CommonUtils.dip2px(context, mWidthDefault);
        mDotHeight = CommonUtils.dip2px(context, mHeightDefault);
    }

    public DotView(Context context, int p_count,
                   Drawable unselect_drawable, Drawable select_drawable, int width, int height) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        mContext = context;
        mDotCount = p_count;
        unselectDrawable = unselect_drawable;
        selectDrawable = select_drawable;
        // width and height are used directly as pixels, with no dp conversion.
        mDotWidth = width;
        mDotHeight = height;
    }

    public void setDotCount(int p_count) {
        mDotCount = p_count;
    }

    public void setCallBack(ICallbackable cb, Message callContext) {
        mCallback = cb;
        mCallContext = callContext;
    }

    /**
     * Fewer than two dots adds nothing and leaves mImageViews unset. The array is filled from
     * child positions 0 up to count-1, so the dots are expected to be the first children.
     */
    public void createView(int p_count) {
        if (p_count > 1) {
            mDotCount = p_count;

            LinearLayout.LayoutParams lp = null;
            for (int i = 0; i < mDotCount; ++i) {
                ImageView iv = new ImageView(mContext);
                iv.setImageDrawable(unselectDrawable);
                iv.setClickable(true);
                iv.setOnClickListener(this);
                lp = new LinearLayout.LayoutParams(
                        mDotWidth, mDotHeight);
                // Each dot gets a 5dp margin on every side.
                lp.setMargins(CommonUtils.dip2px(mContext, 5), CommonUtils.dip2px(mContext, 5), CommonUtils.dip2px(mContext, 5), CommonUtils.dip2px(mContext, 5));
                lp.gravity = Gravity.CENTER;
                addView(iv, lp);
            }

            mImageViews = new ImageView[mDotCount];
            for (int i = 0; i < mDotCount; ++i) {
                mImageViews[i] = (ImageView) getChildAt(i);
                mImageViews[i].setPressed(false);
                mImageViews[i].setTag(i);
            }
            mCurSel = 0;
            mImageViews[mCurSel].setImageDrawable(selectDrawable);
        }
    }

    /**
     * Out-of-range or already-selected indices are ignored; otherwise every dot is reset and the
     * chosen one is marked. With 3 dots, setCurPoint(3) does nothing.
     */
    public void setCurPoint(int index) {
        if (index < 0 || index > mDotCount - 1) {
            return;
        }
        if (mCurSel == index) {
            return;
        }

        for (int i = 0; i < mDotCount; ++i) {
            mImageViews[i].setImageDrawable(unselectDrawable);
        }
        mImageViews[index].setImageDrawable(selectDrawable);
        mCurSel = index;
    }

    @Override
    public void onClick(View v) {
        // The index comes from the tag that createView set.
        int index = (Integer) v.getTag();
        if (mCurSel != index) {
            setCurPoint(index);
            // setCallBack must have been called before a tap changes the selection. The new
            // message copies only what, so a receiver needs getCurSel to learn the index.
            Message m = new Message();
            m.what = mCallContext.what;
            mCallback.handleCallBack(mCallContext, m);
        }
    }

    public int getCurSel() {
        return mCurSel;
    }

    /**
     * Unlike setCurPoint, this checks no range and leaves mCurSel unchanged, so getCurSel keeps
     * the earlier value.
     */
    public void setImageViewSelected(int select) {
        for (int i = 0; i < mDotCount; ++i) {
            mImageViews[i].setImageDrawable(unselectDrawable);
        }
        mImageViews[select].setImageDrawable(selectDrawable);
    }

    private int mDotCount = 0;
    private ImageView[] mImageViews;
    private Context mContext;
    protected Message mCallContext;
    protected ICallbackable mCallback;
    private int mCurSel;

    protected Drawable unselectDrawable;
    protected Drawable selectDrawable;
    protected int mDotWidth;
    protected int mDotHeight;
    private static final int mWidthDefault = 10;
    private static final int mHeightDefault = 10;

    public interface ICallbackable {
        Object handleCallBack(Message p_msg, Message p_args);
    }
}
