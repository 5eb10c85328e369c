/*
 * Feeds a grid of share targets from two parallel lists of resource ids, one of drawables and one
 * of strings. The count comes from the image list alone, so the name list must be at least as
 * long.
 */
package com.nd.cosbox.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.cosbox.R;

import java.util.ArrayList;

/**
 * 分享弹窗的表格：每格一个平台图标和名称，两个列表按位置对应，由分享弹窗维护
 */
public class ShareAdapter extends BaseAdapter {
    private Activity mContext;
    private ArrayList<Integer> mImgList;
    private ArrayList<Integer> mNameList;

    public ShareAdapter(Activity context, ArrayList<Integer> imgList, ArrayList<Integer> nameList) {
        mContext = context;
        mImgList = imgList;
        mNameList = nameList;
    }

    @Override
    public int getCount() {
        return mImgList.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns the name's string resource id, not its text. Item ids are plain
        // positions.
        return mNameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_share, null);
        }
        ((ImageView) convertView.findViewById(R.id.icon)).setImageResource(mImgList.get(position));
        ((TextView) convertView.findViewById(R.id.name)).setText(mNameList.get(position));
        return convertView;
    }
}
