/*
 * Shows a full-width drop-down list of round names under a title bar and reports the row that is
 * tapped. The constructor builds the list, its adapter and the click handling, and makes the popup
 * focusable and closable by an outside touch. showAtLocation then anchors it below the given view.
 */
package com.nd.cosbox.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.nd.cosbox.R;
import com.nd.cosbox.adapter.PopGameEndAdapter;

import java.util.List;

/**
 * 赛后数据的轮次选择：在标题栏下方列出各轮，选中后回调该轮的名称和轮次（从1开始）。
 */
public class PopupWindowGameEnd extends PopupWindow {

	public PopupWindowGameEnd(Context context, final List<String> gameList, final OperatCallBack callBack) {
		super(context);
		ListView listView = new ListView(context);
		listView.setBackgroundColor(context.getResources().getColor(R.color.white));
		PopGameEndAdapter adapter = new PopGameEndAdapter();
		adapter.setList(gameList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (callBack != null) {
					// List positions start at zero, so the first row reports round 1; position 2
					// gives gameList.get(2) with round 3. The popup closes even when no callback
					// was set.
					callBack.onClick(gameList.get(position), position + 1);
				}
				dismiss();
			}
		});
		setContentView(listView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background lets a touch outside the list close the popup.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
		setFocusable(true);
	}

	/**
	 * 显示在标题栏下方。
	 */
	public void showAtLocation(FrameLayout title) {
		showAsDropDown(title);
	}

	public interface OperatCallBack {
		void onClick(String gameRound, int round);
	}
}
