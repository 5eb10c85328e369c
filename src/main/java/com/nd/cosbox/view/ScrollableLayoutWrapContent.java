/*
 * Measures a ScrollableLayout so that its content can fill the screen while the header scrolls
 * fully out of view. The header's height, measured each pass, gives the scroll range maxY, which
 * is added to the height measured on the next pass. setWrapHead switches on a mode that subtracts
 * the display height from both the scroll range and the header height.
 */
package com.nd.cosbox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.scrollablelayout.ScrollableLayout;

public class ScrollableLayoutWrapContent extends ScrollableLayout {

	public ScrollableLayoutWrapContent(Context context) {
		super(context);
	}

	public ScrollableLayoutWrapContent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollableLayoutWrapContent(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The maxY added here is the value left by the previous pass. For example, a 300 px header
		// and a 1000 px parent give an exact height of 1300 on the following pass.
		super.onMeasure(widthMeasureSpec,View.MeasureSpec.makeMeasureSpec(
				View.MeasureSpec.getSize(heightMeasureSpec)+maxY, View.MeasureSpec.EXACTLY));

		// 获取头部视图实例
		mHeadView = getChildAt(0);
		// 测量头部视图，调用child.measure()
		measureChildWithMargins(mHeadView, widthMeasureSpec, 0, 0, 0);
		// 获取最大滚动值
		maxY = mHeadView.getMeasuredHeight(); // 让内容部分充满屏幕剩余部分，并且头部视图可以全部滑出屏幕
		
		
		mHeadHeight = mHeadView.getMeasuredHeight();
		
		//填满剩余部分
		if(iswrapHead){
			WindowManager wm=(WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);           
        	int height=wm.getDefaultDisplay().getHeight();           
        	if(maxY>height){
        		maxY=maxY-height;
        		mHeadHeight = mHeadHeight-height;
        	}else{
        		mHeadHeight = 0;
        		maxY = 0;
        		
        	}
		}
		
		
	}
	
	boolean iswrapHead;
	/**
	 * The flag only affects onMeasure, so it takes effect on the next measure pass.
	 */
	public void setWrapHead() {
		 iswrapHead = true;
		 invalidate();
	 }
	
}
