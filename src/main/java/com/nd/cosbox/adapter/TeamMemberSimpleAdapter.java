/*
 * Shows members as avatar icons and opens a member's profile on a tap, either on the avatar or
 * anywhere on the row. With type 1, position 0 is drawn as the leader with a border and a mark, so
 * callers using that mode must put the leader first. Rows are inflated from the parent's context,
 * so no Context is needed at construction.
 */
package com.nd.cosbox.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.OtherPersonActivity;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.business.model.TiebaUser;
import com.nd.cosbox.utils.StringUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class TeamMemberSimpleAdapter extends BaseListAdapter<User> implements View.OnClickListener {
    private LayoutInflater layoutInflater;
    CickUser cickUser = new CickUser();
    private String leaderId;
    /**
     * A value of 1 turns on leader styling for position 0. The no-arg constructor leaves it at 0,
     * which never marks a leader.
     */
    int type;

    public TeamMemberSimpleAdapter() {

    }

    public TeamMemberSimpleAdapter(int type) {
        this.type = type;

    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id changes whenever items shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            layoutInflater = LayoutInflater.from(parent.getContext());
            convertView = layoutInflater.inflate(R.layout.item_team_number, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        User user = null;
        // With mData null, user stays null and the row takes the empty branch.
        if (mData != null) {
            user = (User) mData.get(position);
        }
        if (user != null) {
            String url = user.getAvatar();
            url = TiebaUser.getnewAvatar(url);
            mImageLoader.displayImage(url, holder.personIcon, mDpOptionHeadIcon);
            // Border and mark are reset in the else branch so a recycled row does not keep leader
            // styling.
            if (position == 0 && type == 1) {

                holder.personIcon.setBorderColor(parent.getContext().getResources().getColor(R.color.bg_leader_icon));
                holder.personIcon.setBorderWidth((int) parent.getContext().getResources().getDimension(R.dimen.common_2dp));
                holder.mIvLeaderMark.setVisibility(View.VISIBLE);


            } else {
                holder.personIcon.setBorderColor(0);
                holder.personIcon.setBorderWidth(0);
                holder.mIvLeaderMark.setVisibility(View.GONE);

            }
            holder.personIcon.setTag(R.string.tag_user, user);
            // The avatar uses the User tag and CickUser, while the rest of the row uses the uid
            // and name tags and the adapter's onClick. Both paths open the same profile screen.
            holder.personIcon.setOnClickListener(cickUser);
            convertView.setTag(R.string.tag_user_uid, user.getUid());
            convertView.setTag(R.string.tag_user_name, user.getName());
        } else {
            // A boxed 0L is stored instead of leaving the tag empty because onClick unboxes it
            // with a (long) cast, which would throw on null. A uid of 0 then fails the check
            // there, and the tap does nothing.
            convertView.setTag(R.string.tag_user_uid, 0L);
            convertView.setTag(R.string.tag_user_name, null);

        }
        convertView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        long uid = (long) v.getTag(R.string.tag_user_uid);
        String name = (String) v.getTag(R.string.tag_user_name);
        // Navigation needs both a non-zero uid and a non-empty name.
        if (uid != 0 && !StringUtils.isNullEmpty(name)) {
            Intent intent = new Intent(v.getContext(), OtherPersonActivity.class);
            intent.putExtra("uid", "" + uid);
            intent.putExtra("title", name);
            v.getContext().startActivity(intent);
        }
    }

    class CickUser implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            User user = (User) v.getTag(R.string.tag_user);
            // A uid of 0 is treated as no member, so the tap is ignored.
            if (user != null && user.getUid() != 0) {
                Intent intent = new Intent(v.getContext(), OtherPersonActivity.class);
                intent.putExtra("uid", "" + user.getUid());
                intent.putExtra("title", user.getName());
                v.getContext().startActivity(intent);
            }
        }
    }


    protected class ViewHolder {
        public CircleImageView personIcon;
        public ImageView mIvLeaderMark;

        public ViewHolder(View view) {
            personIcon = (CircleImageView) view.findViewById(R.id.person_icon);
            mIvLeaderMark = (ImageView) view.findViewById(R.id.iv_item_teamleader);

        }
    }

    public void setLeaderId(String leaderId) {
        this.leaderId = leaderId;


    }
}
