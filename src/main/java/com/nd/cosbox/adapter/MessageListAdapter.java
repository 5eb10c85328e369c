/*
 * Binds the chat list: one row per conversation with avatar, title, last message time, unread
 * count and a preview of the last message. The chat type chooses whose avatar and name are shown
 * and whether the sender prefix appears. dealMsgTypeContent turns a message's JSON payload into a
 * short label for media, red packet and share types, and otherwise falls back to the plain
 * content.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.model.RedPacket;
import com.nd.cosbox.chat.database.model.Message;
import com.nd.cosbox.chat.database.model.MsgUnRead;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.TimeUtil;
import com.rockerhieu.emojicon.EmojiconTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class MessageListAdapter extends BaseListAdapter<MsgUnRead> {
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MsgUnRead message = mData.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (message != null) {
            setMsgNumView(holder.mIvNum, message.getNum());
            holder.mTvMsgChatTime.setText(TimeUtil.formatUnix2HumanTime(message.getSendTime()));

            int chatType = message.getChatType();
            // The sender prefix is hidden by default and shown only for group rows, so recycled
            // rows never keep it from a group chat.
            holder.tvName.setVisibility(View.GONE);
            // A single chat shows the other person's avatar and name.
            if (chatType == 0) {// single chat
                mImageLoader.displayImage(message.getAvatar(), holder.mCivMsgChat, CosApp.getDefaultImageOptions(R.drawable.default_icon));
                holder.mTvMsgChatName.setText(message.getName());
                holder.mTvMsgContent.setText(dealMsgTypeContent(message, parent.getContext()));

            } else if (chatType == 2 || chatType == 1) {// group chat
                mImageLoader.displayImage(message.getTitleLogo(), holder.mCivMsgChat, CosApp.getDefaultImageOptions(R.drawable.default_icon));
                holder.mTvMsgChatName.setText(message.getTitleName());
                holder.tvName.setText(message.getName() + ":");
                holder.mTvMsgContent.setText(dealMsgTypeContent(message, parent.getContext()));
                holder.tvName.setVisibility(View.VISIBLE);
            } else if(chatType == 4){
                holder.mTvMsgChatName.setText(message.getName());
                holder.mTvMsgContent.setText("");
                holder.mTvMsgChatTime.setText("");
            }

        }
        return convertView;
    }

    /**
     * Shows the unread badge only when num is not zero. For example, 5 becomes "5 " and 120
     * becomes "99+". Zero hides the badge.
     */
    void setMsgNumView(TextView mIvNum, int num) {
        if (num != 0) {
            if (num > 99) {
                mIvNum.setText("99+");
            } else {
                mIvNum.setText(num + " ");
            }
            mIvNum.setVisibility(View.VISIBLE);
        } else {
            mIvNum.setVisibility(View.GONE);
        }
    }

    /**
     * Starts from the stored content and, when a JSON msg exists, parses it into a Message and
     * replaces the content with a label by type. Type 0 keeps the original text, and any type not
     * handled below gets the unknown-message label.
     */
    String dealMsgTypeContent(MsgUnRead message, Context context) {
        String content = message.getContent();
        if (!StringUtils.isNullEmpty(message.getMsg())) {
            Message entity = new Gson().fromJson(message.getMsg(), Message.class);
            if (entity != null) {
                if (entity.getType() == 3) { // video
                    content = context.getString(R.string.shiping);
                } else if (entity.getType() == 4) {//voice
                    content = context.getString(R.string.yuyin);
                } else if (entity.getType() == 1) { //img
                    content = context.getString(R.string.tupian);
                } else if (entity.getType() == 5) { //redpacket
                    // A payload that fails to parse is caught here, and the label then falls back
                    // to the generic red packet text without a description.
                    RedPacket redPacket = null;
                    try {
                        redPacket = new Gson().fromJson(entity.getContent(), RedPacket.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (redPacket != null) {
                        content = context.getString(R.string.chat_red, redPacket.getDesc());
                    } else {
                        content = context.getString(R.string.chat_red);
                    }
                } else if (entity.getType() == 6) { //red packet taken
                    // isSend 1 picks "you took their packet" wording, and any other value picks
                    // "they took yours". Both use the row's name.
                    if (entity.getIsSend() == 1) {
                        content =context.getString(R.string.red_you_take_who_s_red, message.getName());
                    } else {
                        content =  context.getString(R.string.red_who_take_your_red, message.getName());
                    }
                } else if (entity.getType() == 7) {
                    content =  context.getString(R.string.share_title);
                } else if (entity.getType() != 0) {
                    content =  context.getString(R.string.unkown_msg);
                }
            }
        }
        return content;
    }

    class ViewHolder {
        public CircleImageView mCivMsgChat;
        public TextView mTvMsgChatName;
        public TextView mTvMsgChatTime;
        public TextView mIvNum;
        public TextView tvName;
        public EmojiconTextView mTvMsgContent;

        ViewHolder(View parentView) {
            mCivMsgChat = (CircleImageView) parentView.findViewById(R.id.iv_head);
            mTvMsgContent = (EmojiconTextView) parentView.findViewById(R.id.tv_content);
            mIvNum = (TextView) parentView.findViewById(R.id.tv_num);
            tvName = (TextView) parentView.findViewById(R.id.tv_name_group);
            mTvMsgChatName = (TextView) parentView.findViewById(R.id.tv_name);
            mTvMsgChatTime = (TextView) parentView.findViewById(R.id.tv_time);
        }
    }
}
