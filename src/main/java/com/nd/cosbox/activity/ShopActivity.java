/*
 * Despite its name, a RecyclerView view holder: it inflates activity_shop and keeps references to
 * the shipping address row, the change-log row, the mark text inside each row and the goods grid.
 * These are exposed through getters so that an adapter can fill and wire them.
 */
package com.nd.cosbox.activity;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.cosbox.R;

public class ShopActivity extends RecyclerView.ViewHolder {
    /**收货地址*/
    private RelativeLayout rlShopAddress;
    private TextView tvMark1;
    private RelativeLayout rlShopChangelog;
    private TextView tvMark2;
    private GridView goodList;

    public ShopActivity(LayoutInflater li, ViewGroup v){
        // Inflates against the parent but does not attach to it, because the RecyclerView attaches
        // the item view itself.
        this(li.inflate(R.layout.activity_shop,v,false));
    }

    public ShopActivity(View itemView) {
        super(itemView);
        rlShopAddress = (RelativeLayout) itemView.findViewById(R.id.rl_shop_address);
        // Each mark label is looked up inside its own row, not across the whole item.
        tvMark1 = (TextView) rlShopAddress.findViewById(R.id.tv_mark1);
        rlShopChangelog = (RelativeLayout) itemView.findViewById(R.id.rl_shop_changelog);
        tvMark2 = (TextView) rlShopChangelog.findViewById(R.id.tv_mark2);
       goodList = (GridView) itemView.findViewById(R.id.good_list);
    }

    public RelativeLayout getRlShopChangelog() {
        return rlShopChangelog;
    }

    public RelativeLayout getRlShopAddress() {
        return rlShopAddress;
    }

    public TextView getTvMark1() {
        return tvMark1;
    }

    public TextView getTvMark2() {
        return tvMark2;
    }

    public GridView getGoodList() {
        return goodList;
    }
}
