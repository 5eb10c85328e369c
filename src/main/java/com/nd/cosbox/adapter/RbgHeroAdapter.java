/*
 * Shows a list of battle heroes, one row per BattleHeros entry, using the item_rbg_heroes layout.
 * For each row, getView looks the entry's type up in Hero_Table to get a HeroModel, then fills in
 * the name, the level label and the icon. The icon URL is also kept as the image view's tag, so a
 * recycled row only asks ImageLoader to load again when the URL changes. The list can be swapped
 * with setmHeroesList, which does not call notifyDataSetChanged itself.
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
import com.nd.cosbox.business.model.BattleHeros;
import com.nd.cosbox.database.table.Hero_Table;
import com.nd.cosbox.model.HeroModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RbgHeroAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	private List<BattleHeros> mHeroesList;
	private Context mCtx;
	private final ImageLoader				mImageLoader;
    private final DisplayImageOptions		mDpOption;
	
	public void setmHeroesList(List<BattleHeros> mHeroesList) {
		this.mHeroesList = mHeroesList;
	}

	public RbgHeroAdapter(List<BattleHeros> heroes, Context context) {
		mInflater = LayoutInflater.from(context);
		mHeroesList = heroes;
		mImageLoader = ImageLoader.getInstance();
        mDpOption = CosApp.getDefaultImageOptions();
        mCtx = context;
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows instead of throwing.
		return (null != mHeroesList && !mHeroesList.isEmpty()) ? mHeroesList
				.size() : 0;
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
	public View getView(int position, View rowView, ViewGroup parent) {
		ViewHolder holder;
		if (rowView == null) {
			rowView = mInflater.inflate(R.layout.item_rbg_heroes, null);
			holder = new ViewHolder(rowView);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		// If the hero lookup throws or returns null, the row keeps whatever text and image the
		// recycled view already had.
		Hero_Table hero_Table = new Hero_Table(mCtx);
		HeroModel heroModel = null;
		try {
			heroModel = hero_Table.getHeroById(mHeroesList.get(position).getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(heroModel!=null){
			holder.mHeroName.setText(heroModel.getName());
			// For example, a level of 12 reads Lv12.
			holder.level.setText("Lv"+mHeroesList.get(position).getLev());
			String string = (String) holder.mIvHeroImg.getTag();
			// Compare against the URL last shown in this view, so scrolling back to the same hero
			// does not restart the same image load.
			if(TextUtils.isEmpty(string)||!string.equals(heroModel.getIcon())){
				mImageLoader.displayImage(heroModel.getIcon(), holder.mIvHeroImg, mDpOption);
				holder.mIvHeroImg.setTag(heroModel.getIcon());
			}
			// The hero code is stored as a tag on the name view, beside the text it labels.
			holder.mHeroName.setTag(heroModel.getCode());
		}
		return rowView;
	}

	public static class ViewHolder {
		/* 英雄的头像 */
		ImageView mIvHeroImg;
		/* 英雄的名称 */
		TextView mHeroName;
		/* 英雄等级 */
		TextView level;
		/* 英雄战力 */
		TextView zhanli_exp;

		ViewHolder(View root) {
			mIvHeroImg = (ImageView) root.findViewById(R.id.rbg_herologo);
			mHeroName = (TextView) root.findViewById(R.id.tv_rbg_hero_name);
			level = (TextView) root.findViewById(R.id.tv_rbg_hero_level);
			zhanli_exp = (TextView) root.findViewById(R.id.tv_rbg_exp);
		}
	}
}
