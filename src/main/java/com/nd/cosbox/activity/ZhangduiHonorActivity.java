/*
 * Shows a team honor page made of an icon image and a list of HonorModel rows, both taken from the
 * launching Intent. All the work happens in initView during onCreate. The adapter binds each row's
 * time, game and title in convert, and the image loader fetches the icon only when its URL is
 * present. The back button finishes the activity.
 */
package com.nd.cosbox.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.business.model.HonorModel;
import com.nd.cosbox.common.CommonAdapter;
import com.nd.cosbox.common.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ZhangduiHonorActivity extends BaseNetActivity {

	Context mCtx;
	TextView mTitle;
	ImageView icon;
	String iconString;
	ListView listView;
	CommonAdapter<HonorModel> honorAdapter;
	/**
	 * Starts as an empty list but is replaced in initView by the Intent's parcelable list, which
	 * is null when the launcher sent no honor extra.
	 */
	ArrayList<HonorModel> honorList = new ArrayList<HonorModel>();

	DisplayImageOptions mDpOption;
	ImageLoader mImageLoader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhandui_honor);
		mCtx = this;
		initView();
		initData();
	}

	private void initData() {

	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.tvTitle);
		mTitle.setText(getResources().getString(R.string.zdry));
		findViewById(R.id.btnBack).setOnClickListener(this);
		icon = (ImageView) findViewById(R.id.icon);
		iconString = getIntent().getStringExtra("icon");
		honorList = getIntent().getParcelableArrayListExtra("honor");
		listView = (ListView) findViewById(R.id.honor_list);
		// convert fills one row, taking the three text views from the holder and setting each from
		// the row's HonorModel.
		honorAdapter = new CommonAdapter<HonorModel>(mCtx, honorList, R.layout.item_zhandui_honor) {
            @Override
            public void convert(ViewHolder holder, HonorModel item) {
                TextView time = (TextView) holder.getView(R.id.time);
                TextView game = (TextView) holder.getView(R.id.game);
                TextView honor = (TextView) holder.getView(R.id.honor);
                time.setText(item.getTime());
                game.setText(item.getGame());
                honor.setText(item.getTitle());
            }
		};
		listView.setAdapter(honorAdapter);

		mImageLoader = ImageLoader.getInstance();
		mDpOption = CosApp.getDefaultImageOptions(R.drawable.default_icon);  
		// TextUtils.isEmpty treats null and an empty string alike, so a missing icon extra leaves
		// the ImageView as inflated and starts no load.
		if(!TextUtils.isEmpty(iconString)){
			mImageLoader.displayImage(iconString,  icon, mDpOption);
		}

	}

	public void clickToGoBack() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// super.onClick is not called here, so only btnBack gets a response from this handler.
		switch (v.getId()) {
		case R.id.btnBack:
			clickToGoBack();
			break;
		}
	}
}
