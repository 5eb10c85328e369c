/*
 * Shows a list of members handed in through the launching Intent, one row per MemModel, under a
 * fixed title. onCreate sets the layout and then initView reads the "name" string and "mem"
 * parcelable list extras, builds a CommonAdapter whose convert fills each row, and shows the
 * no-data view when the list is null or empty. The back button goes through onClick to
 * clickToGoBack, which finishes the activity.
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
import com.nd.cosbox.business.model.MemModel;
import com.nd.cosbox.common.CommonAdapter;
import com.nd.cosbox.common.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ZhangduiNumberActivity extends BaseNetActivity implements View.OnClickListener {

	Context mCtx;
	TextView mTitle;

	View tvNoData;
	ListView listView;
	String name;
	ArrayList<MemModel> memList = new ArrayList<MemModel>();
	CommonAdapter<MemModel> memAdapter;
	ImageLoader mImageLoader;
	DisplayImageOptions mDpOption;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mCtx = this;

		setContentView(R.layout.activity_zhandui_number);

		initView();
		initData();
	}

	private void initData() {
	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.tvTitle);
		mTitle.setText(getResources().getString(R.string.zdcy));

		findViewById(R.id.btnBack).setOnClickListener(this);
		name = this.getIntent().getStringExtra("name");
		// Replaces the empty list made at field init, so memList may become null when the extra is
		// absent; the check at the end of this method covers that case.
		memList = this.getIntent().getParcelableArrayListExtra("mem");

		tvNoData = (View)findViewById(R.id.tvNoData);
		listView = (ListView)findViewById(R.id.number_list);
		memAdapter = new CommonAdapter<MemModel>(mCtx, memList, R.layout.item_zhandui_number) {
			@Override public void convert(ViewHolder holder, MemModel item) {
				ImageView headicon = holder.getView(R.id.headicon);
				TextView name = holder.getView(R.id.name);
				TextView info = holder.getView(R.id.info);
				// With no avatar URL the row gets the default icon explicitly, so a recycled row
				// does not keep another member's image.
				if (!TextUtils.isEmpty(item.getAvatar()))
					mImageLoader.displayImage(item.getAvatar(), headicon, mDpOption);
				else {
					headicon.setImageResource(R.drawable.default_icon);
				}
				name.setText(item.getTeammateID());
				String infoString = "";
				// orderby 1 adds a prefix of the activity's name field (the local TextView here is
				// also called name) plus the captain label; e.g. name "A", old 20, position "mid",
				// heroes "x" gives "A" + captain + ",20,mid,x;".
				if(item.getOrderby() == 1) {
					infoString += (ZhangduiNumberActivity.this.name + getResources().getString(R.string.captain) + ",");
				}
				infoString += item.getOld() + ",";
				infoString += item.getMasterPosition() + ",";
				infoString += item.getMasterHeros() + ";";
				info.setText(infoString);
			}
		};
		listView.setAdapter(memAdapter);
		// Set after the adapter is built; convert reads these two fields, so they need to hold
		// values before any row is drawn.
		mImageLoader = ImageLoader.getInstance();
		mDpOption = CosApp.getDefaultImageOptions(R.drawable.default_icon);
		if(memList == null || memList.isEmpty()) {
			tvNoData.setVisibility(View.VISIBLE);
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
		int id = v.getId();
		if(id == R.id.btnBack) {
			clickToGoBack();
		}
	}
}
