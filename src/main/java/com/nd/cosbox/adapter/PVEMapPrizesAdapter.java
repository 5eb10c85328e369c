/*
 * Shows a map's drop rewards as icon-and-name rows in the pve_boss_item layout. Icons load
 * asynchronously through the shared image loader from a fixed remote path joined with each item's
 * icon name, using the app's default display options.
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
import com.nd.cosbox.model.PVEDropItemModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 关卡掉落奖励适配器。
 *
 */
public class PVEMapPrizesAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;

    /**
     * Backing list; getCount reads its size, so it must not be null.
     */
    private List<PVEDropItemModel> mPrizes;

    private final ImageLoader mImageLoader;

    private final DisplayImageOptions mDpOption;

    private Context mCtx;

    public PVEMapPrizesAdapter(List<PVEDropItemModel> itemList, Context ctx) {
        mInflater = LayoutInflater.from(ctx);
        mPrizes = itemList;
        mImageLoader = ImageLoader.getInstance();
        mDpOption = CosApp.getDefaultImageOptions();
        mCtx = ctx;
    }

    @Override
    public int getCount() {
        return mPrizes.size();
    }

    @Override
    public Object getItem(int position) {
        return mPrizes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.pve_boss_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PVEDropItemModel item = mPrizes.get(position);
        String preUrl = (String) holder.mBossImageView.getTag();
        // The name is set on every bind, since a recycled row may still hold another item's text.
        holder.mItemName.setText(item.getName());
        // The icon name stored in the tag lets a recycled row that already shows this icon skip a
        // new load.
        if (TextUtils.isEmpty(preUrl) || !preUrl.equals(item.getIcon())) {
            mImageLoader.displayImage("https://images.example/newscos/images/box/item/" + item.getIcon(),
                    holder.mBossImageView, mDpOption);
            // The tag is written right after the load starts, so the next bind of this view
            // compares against this item's icon.
            holder.mBossImageView.setTag(item.getIcon());
        }

        return convertView;
    }

    public class ViewHolder {
        ImageView mBossImageView;

        TextView mItemName;

        ViewHolder(View view) {
            mBossImageView = (ImageView) view.findViewById(R.id.boss_icon);
            mItemName = (TextView) view.findViewById(R.id.itemname);
        }
    }

}
