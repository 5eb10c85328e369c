/*
 * Binds WeiboUserEntity items to item_contact rows that show an avatar and a nickname, and makes
 * each row open a one-to-one chat with that user. The uid is converted to a string for
 * ChatActivity.startChat, and the nickname and avatar are passed along unchanged.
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
import com.nd.cosbox.business.model.WeiboUserList;
import com.nd.cosbox.chat.ChatActivity;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 加载联系人列表使用的适配器，内容布局是item_contact
 */
public class ContactAttenAdapter extends BaseListAdapter<WeiboUserList.WeiboUserEntity> {
    private Context context;
    public ContactAttenAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // message is final so that the click listener created below can capture it.
        final WeiboUserList.WeiboUserEntity message = mData.get(position);
        ViewHolder holder;
        if(convertView==null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        if(message!=null){
            mImageLoader.displayImage(message.avatar, holder.ivLogo, CosApp.getDefaultImageOptions(R.drawable.default_icon));
            holder.tvName.setText(message.nickname);
            // A new listener is set on every bind, so a recycled row always opens a chat with the
            // entry it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatActivity.startChat(context,String.valueOf(message.uid),message.nickname,message.avatar);
                }
            });
        }

        return convertView;
    }


    /**
     * Holds the avatar and name views, looked up once for each inflated row.
     */
    class ViewHolder{
        public CircleImageView ivLogo;
        public TextView tvName;

        ViewHolder(View parentView){
            ivLogo = (CircleImageView)parentView.findViewById(R.id.iv_head);
            tvName = (TextView)parentView.findViewById(R.id.tv_name);
        }
    }
}
