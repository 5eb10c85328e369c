/*
 * Inflates item_shop_exchang_log rows for a list of Address items and keeps each row's subviews in
 * a ViewHolder stored as the view's tag. Because of that cache, a recycled row skips the
 * findViewById lookups.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.model.Address;

import de.hdodenhof.circleimageview.CircleImageView;

public class ShopExchangLogAdapter extends BaseListAdapter<Address>   {

    private final LayoutInflater mInflater;
    private Context mContext;


    public ShopExchangLogAdapter(Context ctx) {
        mContext = ctx;
        mInflater = LayoutInflater.from(ctx);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when the list has no view to recycle. Otherwise the holder
        // created for that view earlier is taken back from its tag.
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_shop_exchang_log, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        return convertView;
    }


    /**
     * Holds the row's ten subviews, each looked up once when the row is inflated and reused for as
     * long as the view is recycled.
     */
    class ViewHolder {
        TextView tvChangLogName;
        TextView tvChangLogNum;
        TextView tvChangLogTime;
        CircleImageView civChangLogPhoto;
        TextView tvMark3;
        TextView tvMark31;
        TextView tvMark4;
        TextView tvChangLogCode;
        TextView tvChangLogCodesExpand;
        TextView tvChangLogCodes;

        ViewHolder(View view) {
            civChangLogPhoto = (CircleImageView) view.findViewById(R.id.civ_chang_log_photo);
            tvChangLogName = (TextView) view.findViewById(R.id.tv_chang_log_name);
            tvChangLogNum = (TextView) view.findViewById(R.id.tv_chang_log_num);
            tvChangLogTime = (TextView) view.findViewById(R.id.tv_chang_log_time);
            tvMark3 = (TextView) view.findViewById(R.id.tv_mark3);
            tvMark31 = (TextView) view.findViewById(R.id.tv_mark3_1);
            tvMark4 = (TextView) view.findViewById(R.id.tv_mark4);
            tvChangLogCode = (TextView) view.findViewById(R.id.tv_chang_log_code);
            tvChangLogCodesExpand = (TextView) view.findViewById(R.id.tv_chang_log_codes_expand);
            tvChangLogCodes = (TextView) view.findViewById(R.id.tv_chang_log_codes);
        }
    }
}
