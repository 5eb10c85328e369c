/*
 * Lists UnproSchedule items as rows showing a name and a month.day date range, with one row marked
 * as selected. The selected row is the one whose position equals index, which is set through
 * setIndex; getView chooses the selector and state backgrounds from that comparison. Each row
 * carries its item and position as tags and passes clicks to the listener given at construction.
 * addList and setSelectorBg offer a separate path that restyles recorded image views directly.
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
import com.nd.cosbox.business.graph.model.UnproSchedule;
import com.nd.cosbox.utils.TimeUtil;

import java.util.ArrayList;

public class ScheduleHorAdapter extends BaseListAdapter<UnproSchedule> {
    protected final Context mContext;
    private final LayoutInflater mInflater;
    View.OnClickListener clickListener;
    /**
     * Selector image views recorded by addList, each at most once, and reset by setSelectorBg.
     */
    ArrayList<ImageView> images = new ArrayList<>();
    ArrayList<ImageView> states = new ArrayList<>();
    /**
     * Position of the selected row. -1 matches no position, so no row is highlighted.
     */
    private int index = -1;


    public ScheduleHorAdapter(Context context, View.OnClickListener clickListener) {
        super();
        mContext = context;
        this.clickListener = clickListener;
        mInflater = LayoutInflater.from(mContext);
    }

    public static class ViewHolder {
        ImageView mIvState, mVIv, mIvSelector;
        TextView mTvName, mTvTime;

        ViewHolder(View view) {

            mIvState = (ImageView) view.findViewById(R.id.iv_state);
            mIvSelector = (ImageView) view.findViewById(R.id.iv_selector);
            mTvName = (TextView) view.findViewById(R.id.tv_name);
            mTvTime = (TextView) view.findViewById(R.id.tv_time);
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_schedule_hor, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //添加数据源
        UnproSchedule item = (UnproSchedule) getItem(position);
        holder.mTvName.setText(item.getName());
        // Start and end are multiplied by 1000 before formatting; the L suffix keeps the product
        // in long arithmetic.
        holder.mTvTime.setText(getTimeToString(item.getStartTime() * 1000L, item.getEndTime() * 1000L));
        // Both branches set backgrounds because a recycled row may still show an earlier
        // highlight.
        if (index == position) {
            holder.mIvSelector.setBackgroundResource(R.drawable.icon_selector);
            holder.mIvState.setBackgroundResource(R.drawable.icon_intergral_pointer);
        } else {
            holder.mIvSelector.setBackgroundResource(R.color.white);
            holder.mIvState.setBackgroundResource(R.drawable.icon_record_big);
        }
        convertView.setTag(R.string.tag_data, item);
        // The position tag tells the shared click listener which row was tapped.
        convertView.setTag(R.string.tag_position, position);
        convertView.setOnClickListener(clickListener);
        return convertView;
    }

    //格式化起止时间
    private String getTimeToString(long beginTime, long endTime) {
        return TimeUtil.longToDate(beginTime, "MM.dd")
                + " - " + TimeUtil.longToDate(endTime, "MM.dd");
    }

    /**
     * Adds each view to its list unless that same instance is already there (compared by
     * reference). An empty list is replaced with a new one holding just the given view.
     */
    void addList(ImageView view, ImageView state) {

        if (images == null || images.size() == 0) {
            images = new ArrayList<>();
            images.add(view);
        } else {
            boolean isInclude = false;
            for (ImageView imageView : images) {
                if (imageView == view) {
                    isInclude = true;
                }
            }
            if (!isInclude) {
                images.add(view);
            }

        }

        if (states == null || states.size() == 0) {
            states = new ArrayList<>();
            states.add(state);
        } else {
            boolean isInclude = false;
            for (ImageView imageView : states) {
                if (imageView == state) {
                    isInclude = true;
                }
            }
            if (!isInclude) {
                states.add(state);
            }
        }
    }

    /**
     * Resets every recorded view to the white selector and record-icon backgrounds, then marks
     * only the given pair as selected. The given views do not need to have been recorded first.
     */
    public void setSelectorBg(ImageView view, ImageView state) {

        for (ImageView imageView : images) {
            imageView.setBackgroundResource(R.color.white);
        }
        for (ImageView imageView : states) {
            imageView.setBackgroundResource(R.drawable.icon_record_big);
        }
        view.setBackgroundResource(R.drawable.icon_selector);
        state.setBackgroundResource(R.drawable.icon_intergral_pointer);
    }

    /**
     * Rows change only when the list rebinds, because getView reads index while binding.
     */
    public void setIndex(int index) {
        this.index = index;
    }
}
