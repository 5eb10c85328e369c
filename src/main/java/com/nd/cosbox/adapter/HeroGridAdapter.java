/*
 * Binds a replaceable list of HeroModel objects to grid cells that show an icon and a name, using
 * the item_hero_grid layout. Cells are reused through a ViewHolder kept in the view tag, and icons
 * come from the shared ImageLoader with the default display options. The list can be swapped with
 * setmHeroesList; the grid only shows the new list once the adapter is notified of the change.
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

public class HeroGridAdapter extends BaseAdapter {

	/**
	 * Replaces the backing list without notifying observers; call notifyDataSetChanged afterwards.
	 */
	public void setmHeroesList(List<HeroModel> mHeroesList) {
		this.mHeroesList = mHeroesList;
	}

	private List<HeroModel> mHeroesList;
	private final LayoutInflater mInflater;
	private final ImageLoader mImageLoader;
	private final DisplayImageOptions mDpOption;
	private Context mCtx;

	public HeroGridAdapter(List<HeroModel> mHeroesList, Context ctx) {
		mInflater = LayoutInflater.from(ctx);
		this.mHeroesList = mHeroesList;
		mImageLoader = ImageLoader.getInstance();
		mDpOption = CosApp.getDefaultImageOptions();
		this.mCtx = ctx;
	}

	@Override
	public int getCount() {
		// A null or empty list yields an empty grid instead of failing on size().
		if (mHeroesList == null || mHeroesList.isEmpty()) {
			return 0;
		}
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
			convertView = mInflater.inflate(R.layout.item_hero_grid, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HeroModel item = mHeroesList.get(position);

		String preUrl = (String) holder.mIvHeroImg.getTag();
		// The image load, the image tag and the name text are all written only when the icon URL
		// differs from the one tagged on this cell; a reused cell already tagged with the same URL
		// is returned untouched.
		if (TextUtils.isEmpty(preUrl) || !preUrl.equals(item.getIcon())) {
			mImageLoader.displayImage(item.getIcon(), holder.mIvHeroImg,
					mDpOption);
			holder.mIvHeroImg.setTag(item.getIcon());
			holder.mTvHeroName.setText(item.getName());
			holder.mTvHeroName.setTag(item.getName());
		}
		return convertView;
	}

	public static class ViewHolder {
		ImageView mIvHeroImg;
		TextView mTvHeroName;

		ViewHolder(View view) {
			mIvHeroImg = (ImageView) view.findViewById(R.id.herologo);
			mTvHeroName = (TextView) view.findViewById(R.id.hero_name);
		}
	}
}
