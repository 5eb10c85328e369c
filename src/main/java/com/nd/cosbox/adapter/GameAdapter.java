/*
 * Renders each game entry as a row: a logo sized from the screen width, a status badge picked from
 * the entry's state, and the name, description and regular and post season durations formatted
 * into string resources. Images load through the inherited mImageLoader with mDpOption.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.model.GameList;
import com.nd.cosbox.common.Constants;

public class GameAdapter extends BaseListAdapter
{
	LayoutInflater	mInflater;
	Context	mContext;
	/**
	 * Logo width in pixels, a quarter of the screen width, fixed when the adapter is built.
	 */
	int					mItemPicWidth;

	public GameAdapter(Context context)
	{
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mItemPicWidth = Constants.mDisplay.widthPixels / 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A fresh row and holder are built on every call; convertView is not reused and the holder
		// is not stored on the view.
		View contentView = mInflater.inflate(R.layout.item_game, null);
		ViewHolder holder = new ViewHolder(contentView);
		GameList.GameEntity Item = (GameList.GameEntity) getItem(position);

		ViewGroup.LayoutParams PicLayoutParams = holder.newsPic.getLayoutParams();
		// Height keeps a 16:9 ratio with integer division: a 1080-pixel screen gives width 270 and
		// height 270 * 9 / 16 = 151.
		PicLayoutParams.height = mItemPicWidth * 9 / 16;
		PicLayoutParams.width = mItemPicWidth;
		holder.newsPic.setLayoutParams(PicLayoutParams);
		mImageLoader.displayImage(Item.logo, holder.newsPic, mDpOption);

		// States 0, 1 and 2 pick the waiting, in-progress and ended badges; any other value leaves
		// the badge the layout defines.
		if (Item.state == 0)
		{
			holder.label.setImageResource(R.drawable.icon_game_wait);
		}
		else if (Item.state == 1)
		{
			holder.label.setImageResource(R.drawable.icon_game_ing);
		}
		else if (Item.state == 2)
		{
			holder.label.setImageResource(R.drawable.icon_game_end);
		}
		holder.newsTitle.setText(Item.name);
		holder.detail.setText(Item.desc);
		holder.regular.setText(mContext.getString(R.string.regular_season_game_name, Item.regular_season_duration));
		holder.post.setText(mContext.getString(R.string.post_season_game_name, Item.playoffs_duration));
		return contentView;
	}

	public static class ViewHolder
	{

		ImageView	newsPic;
		ImageView	label;
		TextView		newsTitle;
		TextView		detail;
		TextView		regular;
		TextView		post;

		ViewHolder(View root)
		{
			newsPic = (ImageView) root.findViewById(R.id.newsPic);
			label = (ImageView) root.findViewById(R.id.label);
			newsTitle = (TextView) root.findViewById(R.id.newsTitle);
			detail = (TextView) root.findViewById(R.id.detail);
			regular = (TextView) root.findViewById(R.id.regular);
			post = (TextView) root.findViewById(R.id.post);
		}
	}
}
