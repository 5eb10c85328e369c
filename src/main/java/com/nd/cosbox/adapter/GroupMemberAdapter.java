/*
 * Binds group member tiles in a list. Each User row shows either a member's avatar and name or an
 * add or remove icon, chosen by getGroupMemberType(). Tapping a member tile opens that person's
 * profile. Tapping an add or remove tile opens SelectGroupMemberActivity with the tile's type, the
 * group id given at construction and the list last passed to setCurUserList, which starts empty.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.OtherPersonActivity;
import com.nd.cosbox.activity.SelectGroupMemberActivity;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.model.User;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberAdapter extends BaseListAdapter<User> {

    private Context context;
    private String groupId;

    public GroupMemberAdapter(Context context, String groupId) {
        this.context = context;
        this.groupId = groupId;
    }

    /**
     * Handed to the member-selection screen on add or remove taps; it stays an empty list until
     * setCurUserList replaces it.
     */
    private List<User> curUserList = new ArrayList<>();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final User user = mData.get(position);
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_member, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Type 0 shows the name and avatar. Types 1 and 2 hide the name with INVISIBLE, which
        // keeps the tile size, and clear the avatar with a transparent placeholder so the add or
        // remove drawable set as background shows through.
        if (user != null) {
            final int type = user.getGroupMemberType();
            if (type == 0) {
                viewHolder.tvName.setVisibility(View.VISIBLE);
                viewHolder.tvName.setText(user.getName());
                mImageLoader.displayImage(user.getAvatar(), viewHolder.ivLogo, CosApp.getDefaultImageOptions(R.drawable.default_icon));
            } else if (type == 1) {
                viewHolder.tvName.setVisibility(View.INVISIBLE);
                mImageLoader.displayImage("", viewHolder.ivLogo, CosApp.getDefaultImageOptions(R.color.trans));
                viewHolder.ivLogo.setBackgroundResource(R.drawable.icon_add_member);
            } else if (type == 2) {
                viewHolder.tvName.setVisibility(View.INVISIBLE);
                mImageLoader.displayImage("", viewHolder.ivLogo, CosApp.getDefaultImageOptions(R.color.trans));
                viewHolder.ivLogo.setBackgroundResource(R.drawable.icon_del_member);
            }
            // The listener is attached again on every bind, so a recycled view acts on the user at
            // this position; type is captured as a final local for the callback.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type == 0) {
                        Intent intent = new Intent(context, OtherPersonActivity.class);
                        intent.putExtra("uid", user.getUidString());
                        intent.putExtra("title", user.getName());
                        context.startActivity(intent);
                    } else {
                        SelectGroupMemberActivity.startActivity(context, type, curUserList, groupId);
                    }
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        private CircleImageView ivLogo;
        private TextView tvName;

        ViewHolder(View convertView) {
            ivLogo = (CircleImageView) convertView.findViewById(R.id.iv_head);
            tvName = (TextView) convertView.findViewById(R.id.tv_name);
        }
    }

    /**
     * The reference is stored as given, so changes the caller makes to that list are seen on the
     * next add or remove tap.
     */
    public void setCurUserList(List<User> curUserList) {
        this.curUserList = curUserList;
    }

}
