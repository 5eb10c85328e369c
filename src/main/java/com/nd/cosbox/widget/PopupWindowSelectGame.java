/*
 * A full-screen popup listing game seasons or zones; tapping a row hands that model to a callback
 * and closes, and tapping elsewhere on the content closes it. The constructor stores the list and
 * the current marker before initView builds the adapter from them. setCurrent can later change the
 * marker and refresh the rows.
 */
package com.nd.cosbox.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.nd.cosbox.R;
import com.nd.cosbox.adapter.PopGameSelectAdapter;
import com.nd.cosbox.business.graph.model.GameSeasonModel;

import java.util.ArrayList;

/**
 * 选游戏季或分区POP
 */
public class PopupWindowSelectGame extends PopupWindow implements AdapterView.OnItemClickListener,View.OnClickListener{
	private ListView listView;

	PopGameSelectAdapter gameEndAdapter;
	private OperatCallBack mOperatListener;
	private  View view ;
	/**
	 * Shared by the adapter and onItemClick, so a row's position indexes straight into this list.
	 */
	ArrayList<GameSeasonModel> games;
	/**
	 * Handed to the adapter's setCurrent; it is stored before initView so the first adapter gets
	 * it.
	 */
	String current;
	@Override
	public void onClick(View v) {
		dismiss();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GameSeasonModel tag = (GameSeasonModel)games.get(position);
		// A null entry or a missing listener leaves the popup open.
		if (mOperatListener != null && tag!=null) {
			mOperatListener.onClick(tag);
			dismiss();
		}
	}

	@SuppressLint("InflateParams")
	public PopupWindowSelectGame(Context context,ArrayList<GameSeasonModel> games,
								 OperatCallBack operatListener,String position) {
		super(context);
		this.games=games;
		mOperatListener = operatListener;
		current=position;
		LayoutInflater inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.popup_select_game,
				null);
		this.setContentView(view);

		initView();

		this.setAnimationStyle(R.anim.abc_fade_in);
		ColorDrawable dw = new ColorDrawable(33000000);
		// 设置弹出窗体的宽
		this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		this.setBackgroundDrawable(dw);
		this.setFocusable(true);
	}
	
	private void initView() {
		// Relies on setContentView having run first in the constructor.
		View view = getContentView();
		view.setOnClickListener(this);
		listView = (ListView) view.findViewById(R.id.lv_qufu);
		listView.setOnItemClickListener(this);
		gameEndAdapter = new PopGameSelectAdapter();
        gameEndAdapter.setCurrent(current);
		gameEndAdapter.setList(games);
		listView.setAdapter(gameEndAdapter);
	}

	/******************************
	 * 点击事件
	 ******************************/
	public interface OperatCallBack {
		void onClick(GameSeasonModel child);
	}

	public void showAtLocation(View parent)
	{
		showAsDropDown(parent, 0, 0);
	}

	public String getCurrent() {
		return current;
	}

	public void setCurrent(String current) {
		this.current = current;
		// Before initView the adapter is null and only the field changes; afterwards the rows are
		// redrawn.
		if(gameEndAdapter!=null){
			gameEndAdapter.setCurrent(current);
			gameEndAdapter.notifyDataSetChanged();
		}
	}
}
