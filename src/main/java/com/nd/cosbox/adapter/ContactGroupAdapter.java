/*
 * Binds GroupModel items to item_contact rows that show the group name and logo, and makes each
 * row start a group chat when tapped. The chat is opened with the group's name, logo and id plus
 * the current game user's name and avatar. CosApp supplies the user details at click time, not at
 * bind time.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.model.GroupModel;
import com.nd.cosbox.chat.ChatActivity;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 加载群组列表使用的适配器，内容布局是item_contact
 */
public class ContactGroupAdapter extends BaseListAdapter<GroupModel> {
    private Context context;
    public ContactGroupAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GroupModel groupModel = mData.get(position);
        ViewHolder holder;
        if(convertView==null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        if(groupModel!=null){
            // The label uses getGroupName, while the chat call below passes getName.
            holder.tvName.setText(groupModel.getGroupName());
            mImageLoader.displayImage(groupModel.getLogo(), holder.ivLogo, CosApp.getDefaultImageOptions(R.drawable.default_icon));
            // The listener is replaced on every bind, so a recycled row starts the chat for the
            // group it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatActivity.startGroupChat(context,groupModel.getName(),groupModel
                            .getLogo(),groupModel.getId(),CosApp.getGameUser().getName(),CosApp.getGameUser().getAvatar(),String.valueOf(2));
                }
            });
        }

        return convertView;
    }


    /**
     * Holds the logo and name views, looked up once for each inflated row.
     */
    class ViewHolder{
        private CircleImageView ivLogo;
        private TextView tvName;

        ViewHolder(View parentView){
            ivLogo = (CircleImageView)parentView.findViewById(R.id.iv_head);
            tvName = (TextView)parentView.findViewById(R.id.tv_name);
        }
    }
}
