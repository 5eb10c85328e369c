/*
 * Binds OfficialModel entries to item_contact rows and picks both a placeholder icon and a tap
 * destination from the entry's type. Type 5 opens the team invitation list, type 6 the duel
 * message list, and type 4 the feedback entry held in CosApp.tofeedBackInterface. Every other type
 * opens MessageSecretFragment with the entry's id in a bundle. All destinations except feedback
 * are hosted in BodyActivity under a title string resource.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.BodyActivity;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.model.OfficialModel;
import com.nd.cosbox.fragment.DuelMsgFragment;
import com.nd.cosbox.fragment.MessageSecretFragment;
import com.nd.cosbox.fragment.ZhanDuiInviteListFragment;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 加载官方联系人列表使用的适配器，内容布局是item_contact
 */
public class ContactOfficialAdapter extends BaseListAdapter<OfficialModel> {
    private Context context;
    public ContactOfficialAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final OfficialModel groupModel = mData.get(position);
        ViewHolder holder;
        if(convertView==null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        if(groupModel!=null){
           
            holder.tvName.setText(groupModel.getName());
            // type is final so the listener below can branch on it; it is read at bind time, not
            // when the row is tapped.
            final int type=groupModel.getType();
            // The placeholder given to the image options depends on type: 5 uses icon_msg_invite,
            // 6 uses icon_msg_sys, and anything else, including 4, falls back to default_icon.
            int resId = R.drawable.default_icon;
            if(type==5){
                resId = R.drawable.icon_msg_invite;
            }else if(type==6){
                resId = R.drawable.icon_msg_sys;
            }
            mImageLoader.displayImage(groupModel.getLogo(), holder.ivLogo, CosApp.getDefaultImageOptions(resId));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(type == 5){
                        BodyActivity.StartActivity(context, context.getResources().getString(R.string.team_message), ZhanDuiInviteListFragment.class, false);
                    }else if(type == 6){
                        BodyActivity.StartActivity(context, context.getString(R.string.duel_message), DuelMsgFragment.class, false);
                    }else if(type == 4){
                        CosApp.tofeedBackInterface.toFeedBack(v);
                    }else{
                        // The fragment receives the official account's id under the key "id".
                        Bundle bundle = new Bundle();
                        bundle.putString("id",groupModel.getId());
                        BodyActivity.StartActivity(context, context.getString(R.string.chat_contact_official_xms), MessageSecretFragment.class, false,bundle);
                    }
                }
            });
        }

        return convertView;
    }


    class ViewHolder{
        private CircleImageView ivLogo;
        private TextView tvName;

        ViewHolder(View parentView){
            ivLogo = (CircleImageView)parentView.findViewById(R.id.iv_head);
            tvName = (TextView)parentView.findViewById(R.id.tv_name);
        }
    }
}
