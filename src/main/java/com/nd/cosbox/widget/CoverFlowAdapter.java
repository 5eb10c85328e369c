/*
 * Adapter for a list of skins: each row shows a GameEntity's picture, loaded by Universal Image
 * Loader, and its skin name. setData swaps in a whole list and notifies the view. getView reuses
 * recycled rows, so every field is set again on each call.
 */
package com.nd.cosbox.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 皮肤封面流的Adapter：每项显示皮肤图片和皮肤名。
 */
public class CoverFlowAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Starts empty so getCount works before setData.
	 */
	private ArrayList<GameEntity> mData = new ArrayList<GameEntity>(0);

	public CoverFlowAdapter(Context context) {
		mContext = context;
	}

	public void setData(ArrayList<GameEntity> data) {
		// The list itself is kept, so the caller's later changes show only after another
		// notifyDataSetChanged; data must not be null.
		mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public GameEntity getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against parent without attaching, so the row gets layout params suited to
			// the parent.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_hero_skin, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.view_hero_skin);
		TextView name = (TextView) convertView.findViewById(R.id.view_hero_name);
		GameEntity entity = getItem(position);
		// Set on every call, reused rows included, so a recycled row does not keep the old skin.
		ImageLoader.getInstance().displayImage(entity.url, image, CosApp.getDefaultImageOptions());
		name.setText(entity.skinName);
		return convertView;
	}
}
