/*
 * Binds a list of HeroModel objects to rows that show a hero's name and icon. getView inflates a
 * row once, keeps its two views in a ViewHolder stored as the row's tag, and reuses both when the
 * list hands the row back. Icons are fetched through the shared ImageLoader with the app's default
 * options. The image view's tag records the last requested URL, so a reused row skips reloading an
 * icon it already shows.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.model.HeroModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HeroAdapter extends BaseAdapter {
	private List<HeroModel> mHeroesList;
	private final LayoutInflater mInflater;
	private final ImageLoader mImageLoader;
	private final DisplayImageOptions mDpOption;
	private Context mCtx;

	public HeroAdapter(List<HeroModel> mHeroesList, Context ctx) {
		mInflater = LayoutInflater.from(ctx);
		this.mHeroesList = mHeroesList;
		mImageLoader = ImageLoader.getInstance();
		mDpOption = CosApp.getDefaultImageOptions();
		this.mCtx = ctx;
	}

	@Override
	public int getCount() {
		// The list is read without a null check, so it must be set before the adapter is attached.
		return mHeroesList.size();
	}

	@Override
	public Object getItem(int position) {
		return mHeroesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_heroes, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HeroModel item = mHeroesList.get(position);
		holder.mTvHeroName.setText(item.getName());

		// The tag holds the icon URL last requested for this image view; an empty tag or a
		// different URL starts a new load.
		String preUrl = (String) holder.mIvHeroImg.getTag();
		if (TextUtils.isEmpty(preUrl) || !preUrl.equals(item.getIcon())) {
			mImageLoader.displayImage(item.getIcon(), holder.mIvHeroImg,
					mDpOption);
			holder.mIvHeroImg.setTag(item.getIcon());
		}

		return convertView;
	}

	public static class ViewHolder {

		ImageView mIvHeroImg;
		TextView mTvHeroName;

		ViewHolder(View view) {
			mIvHeroImg = (ImageView) view.findViewById(R.id.herologo);
			mTvHeroName = (TextView) view.findViewById(R.id.heroname);
		}
	}
}
