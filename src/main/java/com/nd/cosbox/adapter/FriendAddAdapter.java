/*
 * Lists users as follow suggestions in item_fans rows, using the data list, image loader and
 * avatar options inherited from BaseListAdapter. Each row shows the user's name and avatar plus a
 * description built from the name GetPhoneInfo returns for the user's telephone, or the raw number
 * when that name is empty. The follow button carries its row position as a tag. onClick reads that
 * tag, and doFollow sends the request through DealFollow with a DealFollowView callback. When the
 * callback fires, the user is removed from the list, the list is refreshed and a
 * NotifyContactAtten event is posted.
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
import com.nd.cosbox.business.deal.BaseInterceptor;
import com.nd.cosbox.business.deal.DealFollow;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.business.model.ServerStatus;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.utils.GetPhoneInfo;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.widget.PendantView;

import de.greenrobot.event.EventBus;

public class FriendAddAdapter extends BaseListAdapter<User> implements View.OnClickListener {

    private Context mContext;
    private final LayoutInflater mInflater;

    public FriendAddAdapter(Context ctx) {
        this.mContext = ctx;
        this.mInflater = LayoutInflater.from(mContext);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.item_fans, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        User user = mData.get(position);
        if (null != user) {
            viewHolder.mTvName.setText(user.getName());
            mImageLoader.displayImage(user.getAvatar(), viewHolder.mCivIcon.getIvHead(), mDpOptionHeadIcon);
            // Rewritten on every bind because recycled rows move between positions; the adapter
            // itself is the single shared listener.
            viewHolder.mIvRelation.setTag(R.string.tag_position, position);
            viewHolder.mIvRelation.setOnClickListener(this);
            String name = GetPhoneInfo.getPhoneName(user.getTelephone());
            if (StringUtils.isEmpty(name)) {
                name = user.getTelephone();
            }
            viewHolder.mTvDesc.setText(mContext.getString(R.string.friend_from,name));
        }
        return convertView;
    }

    void doFollow(User info, int positon) {
        DealFollow dealFollow = new DealFollow(mContext);
        DealFollowView dealFollowView = new DealFollowView();
        dealFollowView.info = info;
        dealFollowView.positon = positon;
        dealFollow.doFollow(0, info.uid + "", dealFollowView);
    }

    @Override public void onClick(View v) {
        // Reads the position tag written in getView; a view bound without it would fail on
        // unboxing null.
        int positon = (Integer) v.getTag(R.string.tag_position);
        switch (v.getId()) {
            case R.id.relation_btn:
                // Null entries are skipped rather than followed.
                User u = mData.get(positon);
                if (null != u) {
                    doFollow(mData.get(positon), positon);
                }
                break;
        }
    }

    private static class ViewHolder {
        private TextView mTvName;
        private PendantView mCivIcon;
        private ImageView mIvRelation;
        private TextView mTvDesc;

        ViewHolder(View view) {
            mCivIcon = (PendantView) view.findViewById(R.id.icon);
            mTvName = (TextView) view.findViewById(R.id.nickname);
            mIvRelation = (ImageView) view.findViewById(R.id.relation_btn);
            mTvDesc = (TextView) view.findViewById(R.id.desc);
            // Every button starts in the unfollowed style and getView never changes it; a followed
            // user is dropped from the list instead.
            mIvRelation.setImageResource(R.drawable.icon_zhubo_unfollow);
            mIvRelation.setBackgroundResource(R.drawable.bg_btn_unfollow);
        }
    }

    /**
     * Carries the user and row position for one follow request; intercept runs the base handling
     * before changing this adapter's data.
     */
    class DealFollowView extends BaseInterceptor<ServerStatus> {

        User info;
        int positon;

        @Override
        public void intercept(ServerStatus respone, int errorCode, String... params) {
            super.intercept(respone, errorCode, params);
            // Removes the followed user itself, so earlier removals that shift the list do not
            // matter. The list is then refreshed, and NotifyContactAtten is posted for other
            // listeners.
            mData.remove(info);
            notifyDataSetChanged();
            EventBusManager.NotifyContactAtten atten = new EventBusManager.NotifyContactAtten();
            EventBus.getDefault().post(atten);
        }
    }
}
