/*
 * Draws a translucent full-screen mask over the activity's decor view, cuts a rectangular or
 * circular hole over each registered target view, and draws that target's guide image beside the
 * hole. The builder methods only fill the lists and fields. show adds the view to the decor, and
 * all geometry is worked out in onDraw from the targets' current screen positions. A tap anywhere
 * on the mask removes it from its parent.
 */
package com.nd.cosbox.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手引导蒙层：盖在整个界面上，把要介绍的View挖空高亮，并在旁边画出引导图；点一下蒙层就消失。
 */
public class HighLightGuideView extends View {

	/**
	 * 高亮区域为矩形
	 */
	public static final int VIEWSTYLE_RECT = 0;
	/**
	 * 高亮区域为圆形
	 */
	public static final int VIEWSTYLE_CIRCLE = 1;

	private final Activity mActivity;
	/**
	 * Kept index-aligned with mGuideRes, so the guide image at index i belongs to the target at
	 * index i.
	 */
	private final List<View> mTargetViews = new ArrayList<View>();
	private final List<Integer> mGuideRes = new ArrayList<Integer>();
	/**
	 * 不高亮任何View时，整屏居中显示的引导图
	 */
	private int mNoHighLightRes;
	private int mHighLightStyle = VIEWSTYLE_RECT;
	private int mMaskColor = 0xB2000000;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private HighLightGuideView(Activity activity) {
		super(activity);
		mActivity = activity;
		// The CLEAR mode sets the mask pixels under each shape to transparent, and that is what
		// makes the hole.
		mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		// The mask takes every tap, so the screen below stays untouched until it is dismissed.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((ViewGroup) getParent()).removeView(HighLightGuideView.this);
			}
		});
	}

	public static HighLightGuideView builder(Activity activity) {
		return new HighLightGuideView(activity);
	}

	/**
	 * @param view 要高亮的View
	 * @param guideRes 显示在它下方（下方放不下时在上方）的引导图
	 */
	public HighLightGuideView addHighLightGuidView(View view, Integer guideRes) {
		mTargetViews.add(view);
		mGuideRes.add(guideRes);
		return this;
	}

	public HighLightGuideView addNoHighLightGuidView(Context context, int guideRes) {
		mNoHighLightRes = guideRes;
		return this;
	}

	public HighLightGuideView setHighLightStyle(int style) {
		mHighLightStyle = style;
		return this;
	}

	/**
	 * @param colorRes 蒙层颜色的资源id
	 */
	public HighLightGuideView setMaskColor(int colorRes) {
		// The colour resource is resolved at once and replaces the default 0xB2000000 mask colour.
		mMaskColor = getResources().getColor(colorRes);
		return this;
	}

	public void show() {
		FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();
		// The view draws into its own software layer, so the CLEAR paint erases only the mask this
		// view drew and the screen below shows through the holes.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		decor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(mMaskColor);
		// Targets report screen coordinates, so this view's own screen position is subtracted to
		// get canvas coordinates. Example: a target at (100, 300) under a mask at (0, 50) gets a
		// hole starting at (100, 250).
		int[] self = new int[2];
		getLocationOnScreen(self);
		for (int i = 0; i < mTargetViews.size(); i++) {
			View target = mTargetViews.get(i);
			int[] location = new int[2];
			target.getLocationOnScreen(location);
			RectF rect = new RectF(location[0] - self[0], location[1] - self[1],
					location[0] - self[0] + target.getWidth(), location[1] - self[1] + target.getHeight());
			if (mHighLightStyle == VIEWSTYLE_CIRCLE) {
				// The radius is half the longer side, so a 200x80 target gets a circle of radius
				// 100 centred on it, which reaches past its shorter sides.
				canvas.drawCircle(rect.centerX(), rect.centerY(), Math.max(rect.width(), rect.height()) / 2, mClearPaint);
			} else {
				canvas.drawRect(rect, mClearPaint);
			}
			Bitmap guide = BitmapFactory.decodeResource(getResources(), mGuideRes.get(i));
			if (guide != null) {
				// The guide is centred on the hole and then clamped inside the view. Example: a
				// 300-wide image under a hole centred at x=100 would start at -50, so it is moved
				// to 0.
				float left = Math.max(0, Math.min(rect.centerX() - guide.getWidth() / 2f, getWidth() - guide.getWidth()));
				// The guide goes below the hole when the whole image fits above the bottom edge;
				// otherwise its bottom is aligned with the hole's top.
				float top = rect.bottom + guide.getHeight() <= getHeight() ? rect.bottom : rect.top - guide.getHeight();
				canvas.drawBitmap(guide, left, top, mPaint);
			}
		}
		// Zero means no centred guide was set. Any other id draws its image in the middle of the
		// view, on top of the mask.
		if (mNoHighLightRes != 0) {
			Bitmap guide = BitmapFactory.decodeResource(getResources(), mNoHighLightRes);
			if (guide != null) {
				canvas.drawBitmap(guide, (getWidth() - guide.getWidth()) / 2f, (getHeight() - guide.getHeight()) / 2f, mPaint);
			}
		}
	}
}
