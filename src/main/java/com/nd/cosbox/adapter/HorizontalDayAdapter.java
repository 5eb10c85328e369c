/*
 * Drives a horizontal strip of day labels from UnproGame.DayNum items and tracks one selected
 * position, drawn orange while every other day is gray. Tapping a different day updates the
 * selection, redraws the strip and posts a NotifyGetDayTeam event on the default EventBus. Calling
 * setCurrentPosition changes the highlight without posting any event.
 */
package com.nd.cosbox.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.model.UnproGame;
import com.nd.cosbox.common.EventBusManager;

import de.greenrobot.event.EventBus;

public class HorizontalDayAdapter extends BaseListAdapter<UnproGame.DayNum> implements View.OnClickListener {

    private LayoutInflater layoutInflater;
    /**
     * Starts at 0, so the first day is highlighted before any tap or setter call.
     */
    int currentPosition = 0;

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        // Only redraws the strip; unlike onClick, it posts no event.
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            layoutInflater = LayoutInflater.from(parent.getContext());
            convertView = layoutInflater.inflate(R.layout.item_day, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        UnproGame.DayNum time = mData.get(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.tvDay.setText(time.getPlayTime());
        // The day, position and label are stored under string-resource keys so that onClick, the
        // single shared listener, can recover which row was tapped.
        holder.tvDay.setTag(R.string.tag_day, time);
        holder.tvDay.setTag(R.string.tag_position, position);
        holder.tvDay.setTag(R.string.tag_view, holder.tvDay);
        holder.tvDay.setOnClickListener(this);
        // highlight the selected day
        if(currentPosition == position)
            holder.tvDay.setTextColor(holder.tvDay.getResources().getColor(R.color.orange));
        else
            holder.tvDay.setTextColor(holder.tvDay.getResources().getColor(R.color.color_gray_c66));
        return convertView;
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag(R.string.tag_position);
        UnproGame.DayNum time = (UnproGame.DayNum) v.getTag(R.string.tag_day);
        // Tapping the day that is already selected does nothing, so no duplicate request event is
        // sent.
        if (currentPosition != position) {
            // The position is updated before the event is built, so the event carries the newly
            // selected position.
            currentPosition = position;
            notifyDataSetChanged();
            notifyRequestNewDayTeam(time);
        }
    }

    void notifyRequestNewDayTeam(UnproGame.DayNum time) {
        EventBusManager.NotifyGetDayTeam event = new EventBusManager.NotifyGetDayTeam();
        event.time = time;
        event.position = currentPosition;
        EventBus.getDefault().post(event);
    }

    protected class ViewHolder {
        public TextView tvDay;

        public ViewHolder(View view) {
            tvDay = (TextView) view.findViewById(R.id.tv_day);
        }
    }
}
