/*
 * Renders official-account messages with their title, description and publish time through a
 * ViewHolder kept as the tag. Each row gets a click listener that opens the message URL, titled
 * with the message title, through OpenRouter.
 */
package com.nd.cosbox.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.model.OfficialModel;
import com.nd.cosbox.router.OpenRouter;
import com.nd.cosbox.utils.TimeUtil;

/**
 * 官方号的消息列表：标题、摘要和发布时间，有链接的消息点击后打开网页
 */
public class OfficialMessageAdapter extends BaseListAdapter<OfficialModel> {
    private Context mContext;

    public OfficialMessageAdapter(Context context) {
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_official_message, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final OfficialModel message = mData.get(position);
        holder.tvTitle.setText(message.getTitle());
        holder.tvDesc.setText(message.getDesc());
        holder.tvTime.setText(TimeUtil.timestamp2String(message.getPublishedDate()));
        // A new listener is set on every bind so that it captures the message at the current
        // position. Keeping a recycled row's earlier listener would open the message that row
        // showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows with no URL still take the click but do nothing. The cast to Activity
                // requires that the adapter was built with an Activity context.
                if (!TextUtils.isEmpty(message.getUrl())) {
                    OpenRouter.openSimpleCenterActitity((Activity) mContext, message.getTitle(), message.getUrl());
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tvTitle;
        TextView tvDesc;
        TextView tvTime;

        ViewHolder(View view) {
            tvTitle = (TextView) view.findViewById(R.id.title);
            tvDesc = (TextView) view.findViewById(R.id.desc);
            tvTime = (TextView) view.findViewById(R.id.time);
        }
    }
}
