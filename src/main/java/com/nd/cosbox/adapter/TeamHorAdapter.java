/*
 * Shows each Team as a logo and a name, and sends every row click to one listener supplied by the
 * caller. Because that listener is shared by all rows, getView stores each row's Team under the
 * R.string.tag_data key, and the listener has to read it back from the clicked view to know which
 * team was chosen.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.model.Team;

import de.hdodenhof.circleimageview.CircleImageView;

public class TeamHorAdapter extends BaseListAdapter<Team> {
    protected final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Caller-owned handler installed on every row; it receives the row view, not the position.
     */
    View.OnClickListener clickListener;

    public TeamHorAdapter(Context context, View.OnClickListener clickListener) {
        this.mContext = context;
        this.clickListener = clickListener;
        mInflater = LayoutInflater.from(mContext);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_team_hor, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Team item = (Team) getItem(position);
        holder.mTvName.setText(item.getName());
        mImageLoader.displayImage(item.getLogo(), holder.mCivLogo);

        // The plain tag already holds the ViewHolder, so the team goes under a keyed tag. It is
        // rewritten on each bind, so a recycled row never reports the team it showed before.
        convertView.setTag(R.string.tag_data, item);
        convertView.setOnClickListener(clickListener);

        return convertView;
    }


    public static class ViewHolder {
        CircleImageView mCivLogo;
        TextView mTvName;

        ViewHolder(View view) {
            mCivLogo = (CircleImageView) view.findViewById(R.id.civ_team_logo);
            mTvName = (TextView) view.findViewById(R.id.tv_team_name);
        }
    }
}
