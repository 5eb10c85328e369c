/*
 * Shows recommended heroes as icon-and-name rows in the item_heroes layout. Each hero's icon value
 * goes unchanged to the shared image loader as the image address, and each row id is the hero
 * code.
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

/**
 * 关卡推荐英雄适配器。
 *
 */
public class PVEMapRecommendHerosAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;

    /**
     * Backing list; getCount reads its size, so it must not be null.
     */
    private List<HeroModel> mHeroModels;

    private final ImageLoader mImageLoader;

    private final DisplayImageOptions mDpOption;

    private Context mCtx;

    public PVEMapRecommendHerosAdapter(List<HeroModel> heroModels, Context ctx) {
        mInflater = LayoutInflater.from(ctx);
        mHeroModels = heroModels;
        mImageLoader = ImageLoader.getInstance();
        mDpOption = CosApp.getDefaultImageOptions();
        mCtx = ctx;
    }

    @Override
    public int getCount() {
        return mHeroModels.size();
    }

    @Override
    public Object getItem(int position) {
        return mHeroModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the hero code unboxed to int, so a null code fails here.
        return ((HeroModel) getItem(position)).getCode().intValue();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_heroes, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HeroModel item = mHeroModels.get(position);

        String preUrl = (String) holder.mHeroImageView.getTag();
        // Skips reloading when the tag already holds this hero's icon, so recycled rows keep their
        // image without a new request.
        if (TextUtils.isEmpty(preUrl) || !preUrl.equals(item.getIcon())) {
            mImageLoader.displayImage(item.getIcon(),
                    holder.mHeroImageView, mDpOption);
            // Records which icon the view was last asked to show.
            holder.mHeroImageView.setTag(item.getIcon());
        }

        // The name is rewritten on every bind because recycled rows may still show another hero.
        holder.mHeroNameTextView.setText(item.getName());

        return convertView;
    }

    public class ViewHolder {

        ImageView mHeroImageView;

        TextView mHeroNameTextView;

        ViewHolder(View view) {
            mHeroImageView = (ImageView) view.findViewById(R.id.herologo);
            mHeroNameTextView = (TextView) view.findViewById(R.id.heroname);
        }

    }

}
