/*
 * Shows a grid of hero skins from a JSONArray of integer skin codes. Each bind reads the code at
 * its position, looks the skin up through a new HeroSkin_Table, and loads its icon into the cell's
 * image view via the shared ImageLoader. It reuses the item_hero_grid layout and keeps a
 * ViewHolder in the view tag.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.database.table.HeroSkin_Table;
import com.nd.cosbox.model.HeroSkinModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;

public class HeroSkinAdapter extends BaseAdapter {

	/**
	 * Replaces the skin codes without notifying observers; call notifyDataSetChanged afterwards.
	 */
	public void setmHeroesList(JSONArray skins) {
		this.mSkins = skins;
	}

	private JSONArray mSkins;
	private final LayoutInflater mInflater;
	private final ImageLoader mImageLoader;
	private final DisplayImageOptions mDpOption;
	private Context mCtx;

	public HeroSkinAdapter(JSONArray skins, Context ctx) {
		mInflater = LayoutInflater.from(ctx);
		this.mSkins = skins;
		mImageLoader = ImageLoader.getInstance();
		mDpOption = CosApp.getDefaultImageOptions();
		this.mCtx = ctx;
	}

	@Override
	public int getCount() {
		return mSkins == null ? 0 : mSkins.length();
	}

	/**
	 * Returns the skin code boxed as an Integer, or 0 when the entry at this position cannot be
	 * read as a number.
	 */
	@Override
	public Object getItem(int position) {
		int code = 0;
		try {
			code = mSkins.getInt(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code;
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
		// An unreadable entry leaves code at 0, which is then looked up like any other code.
		int code = 0;
		try {
			code = mSkins.getInt(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HeroSkin_Table skin_table = new HeroSkin_Table(mCtx);
		HeroSkinModel skin = skin_table.getSkinsByCode(code);

		Log.e("getHeroList", "getSkinList:" + code);
		// When no skin matches the code, the cell is returned without touching its image, so a
		// reused cell keeps the icon it last showed.
		if (skin != null) {
			Log.e("getHeroList", "skin:" + skin.getIcon());
			ImageView imageView = new ImageView(mCtx);
			// The icon name from the table is appended to a fixed base path to form the image URL.
			mImageLoader.displayImage("https://img.example/images/box/skin/" + skin.getIcon(),
					holder.mIvHeroImg, mDpOption);

			WindowManager wm = (WindowManager) mCtx
					.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getWidth();
			@SuppressWarnings("deprecation")
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					wm.getDefaultDisplay().getWidth() / 3,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			imageView.setLayoutParams(params);
		}
		return convertView;
	}

	public static class ViewHolder {
		ImageView mIvHeroImg;

		ViewHolder(View view) {
			mIvHeroImg = (ImageView) view.findViewById(R.id.herologo);
		}
	}
}
