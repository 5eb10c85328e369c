/*
 * Draws one row per received gift message: the sender's avatar with medals, a nickname colored by
 * a verification badge, the send time and the gift image. The row also shows the gift name with
 * its count and the total charm gained. Rows come from ViewHolder.get and the item list of
 * BaseListAdapter.
 */
package com.nd.cosbox.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.model.GiftMsgList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.ViewHolder;
import com.nd.cosbox.utils.TimeUtil;
import com.nd.cosbox.widget.PendantView;

public class GiftReciveAdapter extends BaseListAdapter {
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(parent.getContext(), convertView, parent, R.layout.item_gift_msg, position);
        PendantView photo = (PendantView) holder.getView(R.id.icon);
        TextView name = (TextView) holder.getView(R.id.name);
        TextView time = (TextView) holder.getView(R.id.time);

        ImageView img_gift = (ImageView) holder.getView(R.id.cover);
        TextView flower = (TextView) holder.getView(R.id.flower);
        TextView charm = (TextView) holder.getView(R.id.charm);
        ImageView mVIv = (ImageView) holder.getView(R.id.v);
        GiftMsgList.GiftMsg mGiftMsg = (GiftMsgList.GiftMsg) getItem(position);
        mImageLoader.displayImage(mGiftMsg.snd_avatar, photo.getIvHead(), mDpOption);
        CommonUI.setMetals(mGiftMsg.medal, photo);
        // Badge and name color are reset on each bind so recycled rows do not keep the previous
        // sender's look.
        mVIv.setVisibility(View.GONE);
        name.setTextColor(Color.parseColor("#36a6fa"));
        // Any medal switches to the ic_v_yellow badge and the second name color; a medal equal to
        // 1 anywhere in the list overrides that with ic_v_blue and the default color.
        if (mGiftMsg.medal != null && !mGiftMsg.medal.isEmpty()) {
            mVIv.setVisibility(View.VISIBLE);
            mVIv.setImageResource(R.drawable.ic_v_yellow);
            name.setTextColor(Color.parseColor("#faba40"));
            for (Integer medal : mGiftMsg.medal) {
                if (medal == 1) {
                    mVIv.setImageResource(R.drawable.ic_v_blue);
                    name.setTextColor(Color.parseColor("#36a6fa"));
                }
            }
        }
        mImageLoader.displayImage(mGiftMsg.gift_img, img_gift, mDpOption);
        name.setText(mGiftMsg.snd_nickname);
        time.setText(TimeUtil.format2HumanTime(mGiftMsg.stime));
        // Total charm is the per-gift charm times the count: 10 charm for 3 gifts shows 30.
        String meiliValue = String.valueOf(mGiftMsg.gift_charm * mGiftMsg.gift_num);
        String chatmStr = parent.getContext().getResources().getString(R.string.gift_send_num, meiliValue);
        charm.setText(chatmStr);
        CharSequence giftName = mGiftMsg.gift_name;
        // A missing name, or the literal text "null", is replaced with the taken-down label and
        // written back into the message so later binds reuse it.
        if (giftName == null || giftName .equals("null") ) {
            giftName = parent.getContext().getResources().getString(R.string.gift_be_take_down);
            mGiftMsg.gift_name = (String) giftName;
        }
        // A gift sent 3 times shows as its name followed by "*3".
        flower.setText(mGiftMsg.gift_name + "*" + mGiftMsg.gift_num);
        return holder.getConvertView();
    }

}
