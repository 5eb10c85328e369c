/*
 * A wrap-content popup listing strings, one row each; tapping a row passes its position and text
 * to a callback and closes the popup. init inflates a list layout and binds each string into a row
 * through a CommonAdapter subclass.
 */
package com.nd.cosbox.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.common.CommonAdapter;
import com.nd.cosbox.common.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class RankPopWindow extends PopupWindow
{
	private Context mContext;

	private ListView mListView;

	private CommonAdapter adapter;

	private List<String> list = new ArrayList<String>();

	public RankPopWindow(Context context ,List<String> list,final ClickCallBack back)
	{
		super(context);
		this.mContext = context;
		this.back = back;
		// Replaces the empty default list and is handed to the adapter as is.
		this.list = list;
		init();
	}

	private void init()
	{
		View view = LayoutInflater.from(mContext).inflate(R.layout.layout_list, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000); //背景可以设置成透明，使背景不那么突兀
		setBackgroundDrawable(dw);
		mListView = (ListView)view.findViewById(R.id.listview);
		// The context is cast to Activity, so callers must pass an Activity.
		adapter = new CommonAdapter<String>((Activity)mContext,list,R.layout.layout_rank_text){

			@Override
			public void convert(final ViewHolder helper, final String item) {
				TextView textView = (TextView) helper.getView(R.id.tv_name);
				textView.setText(item);
				// Each bind installs a fresh listener; the position is read from the holder at
				// click time.
				helper.getConvertView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(back!=null){
							back.onItemClick(helper.getPosition(),item);
						}
						// The popup closes even when no callback is set.
						RankPopWindow.this.dismiss();
					}
				});
			}
		};
		mListView.setAdapter(adapter);
	}

	private ClickCallBack back;
	public interface ClickCallBack{
		void onItemClick(int position,String item);
	}
}
