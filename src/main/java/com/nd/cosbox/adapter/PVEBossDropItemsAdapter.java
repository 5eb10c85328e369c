/*
 * Shows a boss's drop items as a list of rows, each with an icon fetched by the shared ImageLoader
 * and the item's name. Rows are recycled through a ViewHolder stored in the row's tag.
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

public class PVEBossDropItemsAdapter extends BaseAdapter {

    private List<PVEDropItemModel> mDropItems;
    private final LayoutInflater mInflater;
    private final ImageLoader mImageLoader;
    private final DisplayImageOptions mDpOption;
    private Context mCtx;

    public PVEBossDropItemsAdapter(List<PVEDropItemModel> itemModels, Context mCtx) {
        this.mInflater = LayoutInflater.from(mCtx);
        // Kept as given; getCount calls size on it, so it must not be null.
        this.mDropItems = itemModels;
        this.mImageLoader = ImageLoader.getInstance();
        this.mDpOption = CosApp.getDefaultImageOptions();
        this.mCtx = mCtx;
    }

    @Override
    public int getCount() {
        return mDropItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mDropItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder, so the child lookups run only when a row
        // is first inflated.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.pve_boss_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PVEDropItemModel pveDropItemModel = mDropItems.get(position);
        // The image view's own tag holds the icon name last shown. A null or empty tag, or one
        // that differs from the item's icon, triggers a fresh load.
        String preUrl = (String) holder.mBossImageView.getTag();
        //添加名称
        holder.mName.setText(pveDropItemModel.getName());
        if (TextUtils.isEmpty(preUrl) || !preUrl.equals(pveDropItemModel.getIcon())) { //只有当该ImageView中无图或者图的url与当前要显示的图url不同时，才去下载加载图片
            // The request URL is a fixed base path with the item's icon name appended, displayed
            // with the app's default image options.
            mImageLoader.displayImage("https://img.example/newscos/images/box/item/" + pveDropItemModel.getIcon(), holder.mBossImageView, mDpOption);
        }

        return convertView;
    }

    public class ViewHolder {

        ImageView mBossImageView;
        TextView mName;

        ViewHolder(View view) {
            mBossImageView = (ImageView) view.findViewById(R.id.boss_icon);
            mName = (TextView) view.findViewById(R.id.itemname);
        }
    }
}
