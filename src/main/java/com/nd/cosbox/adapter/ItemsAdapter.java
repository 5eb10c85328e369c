/*
 * Feeds a sticky-header grid from three lists. getView draws each item's icon and name from the
 * flat mItems list. getHeaderId maps a flat position to its group index, and getHeaderView uses
 * that index to pick the type name drawn above the group. Grid positions are always indexes into
 * mItems, and the item count comes from that list alone.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.model.ItemModel;
import com.nd.cosbox.model.ItemTypeModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import stickygridheaders.StickyGridHeadersSimpleAdapter;

/**
 * 装备表格的Adapter：按类型分组，每组上方是类型名的头部。
 * 三个列表按组的顺序对应：第i组的类型是itemTypes[i]，装备数是groupNums[i]，装备在items中连续排列。
 */
public class ItemsAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    private List<ItemTypeModel> mItemTypes;
    private List<ItemModel> mItems;
    private List<Integer> mGroupNums;
    private Context mCtx;
    private final LayoutInflater mInflater;
    private final ImageLoader mImageLoader;
    private final DisplayImageOptions mDpOption;

    public ItemsAdapter(List<ItemTypeModel> itemTypes, List<ItemModel> items, List<Integer> groupNums, Context context) {
        mItemTypes = itemTypes;
        mItems = items;
        mGroupNums = groupNums;
        mCtx = context;
        mInflater = LayoutInflater.from(context);
        mImageLoader = ImageLoader.getInstance();
        mDpOption = CosApp.getDefaultImageOptions();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    /**
     * 条目id是装备编号，点击时用它打开装备详情
     */
    @Override
    public long getItemId(int position) {
        // Ids are item codes rather than positions, so a click handler gets the code directly from
        // the id argument.
        return mItems.get(position).getCode();
    }

    /**
     * 头部id是所在组的序号：依次减去各组的装备数，直到落在某一组内
     */
    @Override
    public long getHeaderId(int position) {
        // Example with groupNums [3, 5, 2] and position 4: the running count first reaches 3, and
        // since 4 is not below it the group becomes 1. The count then reaches 8, 4 is below it,
        // and the header id is 1. A position at or past the total returns the size of groupNums.
        int group = 0;
        int count = 0;
        for (Integer num : mGroupNums) {
            count += num;
            if (position < count) {
                break;
            }
            group++;
        }
        return group;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Headers are inflated with the parent and attachToRoot false, so the layout params
            // from item_sec apply.
            convertView = mInflater.inflate(R.layout.item_sec, parent, false);
        }
        TextView tvSec = (TextView) convertView.findViewById(R.id.sec);
        // The header id doubles as an index into mItemTypes, which is why the type list has to
        // follow group order.
        ItemTypeModel type = mItemTypes.get((int) getHeaderId(position));
        // 搜索结果只有一组，类型编号为-1
        if (type.code == -1) {
            tvSec.setText(mCtx.getString(R.string.search_result));
        } else {
            tvSec.setText(type.getName());
        }
        return convertView;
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
        ItemModel item = mItems.get(position);
        // ImageLoader loads the icon asynchronously into the holder's view and uses the default
        // options.
        mImageLoader.displayImage(item.getIcon(), holder.mIvIcon, mDpOption);
        holder.mTvName.setText(item.getName());
        return convertView;
    }

    /**
     * Keeps the two views found once per inflated item_heroes row. The herologo and heroname ids
     * come from that layout.
     */
    static class ViewHolder {
        ImageView mIvIcon;
        TextView mTvName;

        ViewHolder(View view) {
            mIvIcon = (ImageView) view.findViewById(R.id.herologo);
            mTvName = (TextView) view.findViewById(R.id.heroname);
        }
    }
}
