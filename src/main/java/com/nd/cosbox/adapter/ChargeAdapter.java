/*
 * Renders each Charge as a grid cell showing its diamond count and price. setCharges replaces the
 * data and refreshes the grid through setList.
 */
package com.nd.cosbox.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.model.Charge;

import java.util.List;

/**
 * 充值页的金额表格：每格显示可得的钻石数和价格，第一格默认选中
 */
public class ChargeAdapter extends BaseListAdapter<Charge> {

    public void setCharges(List<Charge> charges) {
        setList(charges);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_charge, null);
        }
        Charge charge = mData.get(position);
        ((TextView) convertView.findViewById(R.id.tv_num)).setText(charge.getDiament());
        ((TextView) convertView.findViewById(R.id.tv_price)).setText(charge.getPrice());
        // The chosen background depends only on position. Cell 0 always gets the chosen background
        // and no other cell ever does, whatever cell is tapped.
        convertView.setBackgroundResource(position == 0 ? R.drawable.bg_charge_choosen : R.drawable.bg_item_charge);
        return convertView;
    }
}
