/*
 * A full-screen popup that shows one of two tab strips, type or status, and reports the tapped
 * tab's text and index to a callback before closing. The constructor inflates the layout, wires
 * both strips and the background in initView, picks the visible strip with showPopView, then
 * selects the starting tab on both strips. Tapping the background only dismisses. showAtLocation
 * re-selects the tab on both strips and drops the popup below the anchor view.
 */
package com.nd.cosbox.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.cosbox.R;

/**
 * 比赛赛事Pop
 */
public class PopupWindowMatch extends PopupWindow implements
		MyTabWidget.OnMyTabSelectionChanged {
	/**
	 * Receives each selection; while it is null, a tab tap neither reports anything nor closes the
	 * popup.
	 */
	private OperatCallBack mOperatListener;
	private MyTabWidget mLyType;
	private MyTabWidget mLyStatus;

	private LinearLayout ly_background;
    private View view ;

	@Override
	public void onTabSelectionChanged(int tabIndex, boolean clicked) {

		// Stays empty when no visible strip has a tab at this index; the type strip is checked
		// last, so its text wins if both strips are visible.
		String curText = "";
		if (mLyStatus.getVisibility()==View.VISIBLE) {
			if (mLyStatus.getChildTabViewAt(tabIndex)!=null) {
				TextView textView = (TextView) mLyStatus.getChildTabViewAt(tabIndex);
				curText = textView.getText().toString().trim();
			}
		}

		if (mLyType.getVisibility()==View.VISIBLE) {
			if (mLyType.getChildTabViewAt(tabIndex)!=null) {
				TextView textView = (TextView) mLyType.getChildTabViewAt(tabIndex);
				curText = textView.getText().toString().trim();
			}
		}

		if (mOperatListener != null) {
			mOperatListener.onClick(curText, tabIndex);
			dismiss();
		}
	}

	@SuppressLint("InflateParams")
	public PopupWindowMatch(Context context, int curClick, int curIndex,
							OperatCallBack operatListener) {
		super(context);
		mOperatListener = operatListener;
		LayoutInflater inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.popup_match,
				null);
		this.setContentView(view);

		// Must run before showPopView and setCurrentTab, because it assigns the two strip fields
		// they use.
		initView(view);

		showPopView(curClick);

		// The same index is applied to both strips whichever of them is shown.
		mLyStatus.setCurrentTab(curIndex);
		mLyType.setCurrentTab(curIndex);


		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.anim.abc_fade_in);
		ColorDrawable dw = new ColorDrawable(33000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
	}

	public void initView(View view) {
		mLyType=(MyTabWidget)view.findViewById(R.id.ly_type);
		mLyStatus =(MyTabWidget)view.findViewById(R.id.ly_status);

		ly_background =(LinearLayout)view.findViewById(R.id.ly_background);

		mLyStatus.setSelectionChangedListener(this);

		mLyType.setSelectionChangedListener(this);

		ly_background.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/******************************
	 * 按类型显示对应的选项卡
	 ******************************/
	private void showPopView(int type) {
		// Any value other than 1 or 2 leaves both strips as inflated.
		switch (type) {
			case 1://type
				mLyType.setVisibility(View.VISIBLE);
				mLyStatus.setVisibility(View.GONE);
				break;
			case 2://status
				mLyType.setVisibility(View.GONE);
				mLyStatus.setVisibility(View.VISIBLE);
				break;
		}
	}

	/******************************
	 * 点击事件
	 ******************************/
	public interface OperatCallBack {
		void onClick(String curString, int curPosition);
	}

	public void showAtLocation(View parent, int curIndex)
	{
		mLyType.setCurrentTab(curIndex);
		mLyStatus.setCurrentTab(curIndex);
		// A measure with zero (unspecified) specs sizes the content to its own wants before it is
		// shown.
		this.view.measure(0, 0);
		showAsDropDown(parent);
	}
}
