/*
 * Lists honor head frames for the user to choose from. Each frame shows a lock unless it is
 * available, a check mark on the position chosen through setSeclection, and an in-use label on the
 * frame the data marks as used. Binding a used row also records its code, which getUsedCode
 * returns, so that value depends on which rows have been drawn.
 */
package com.nd.cosbox.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.chat.database.model.HonorHeadUrl;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

public class ChooseHonorHeadAdapter extends BaseListAdapter<HonorHeadUrl> {
    /**
     * Selected position. -1 means nothing is selected, so no check mark shows.
     */
    private int clickTemp = -1;
    /**
     * Code of the in-use frame. It stays 0 until a row with used == 1 is bound, and afterwards
     * keeps the last such code.
     */
    private int usedCode = 0;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_honor_head,null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        HonorHeadUrl honorHeadUrl = mData.get(position);
        int type = honorHeadUrl.getType();
        ImageLoader.getInstance().displayImage(honorHeadUrl.getUrl(), viewHolder.ivLogo, CosApp.getDefaultImageOptions(R.drawable.default_head));
        // The label is cleared on every bind so that a recycled row does not keep "in use" from
        // another frame.
        viewHolder.tvUsed.setText("");
        // Type 2 hides the lock and sets the default honor icon on the image view. Type 1 only
        // hides the lock. Every other type shows the lock.
        if (type == 2){
            viewHolder.ivSuo.setVisibility(View.GONE);
            viewHolder.ivLogo.setImageResource(R.drawable.icon_honor_default);
        }else if (type == 1){
            viewHolder.ivSuo.setVisibility(View.GONE);
        }else{
            viewHolder.ivSuo.setVisibility(View.VISIBLE);
        }
        if (clickTemp == position){
            viewHolder.ivChoose.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the check mark's space, so the row layout does not
            // shift when the selection changes.
            viewHolder.ivChoose.setVisibility(View.INVISIBLE);
        }
        int used = honorHeadUrl.getUsed();

        if (used == 1){
            viewHolder.tvUsed.setText("使用中");
            usedCode = honorHeadUrl.getCode();
        }
        return convertView;
    }

    /**
     * Marks a single position as chosen and redraws every row so that the earlier check mark
     * disappears.
     */
    public void setSeclection(int position){
        clickTemp = position;
        notifyDataSetChanged();
    }

    /**
     * Reads the code recorded during binding, not the data list directly.
     */
    public int getUsedCode(){
        return usedCode;
    }
    class ViewHolder{
        private CircleImageView ivLogo;
        private ImageView ivChoose;
        private ImageView ivSuo;
        private TextView tvUsed;

        ViewHolder(View parentView){
           ivLogo = (CircleImageView)parentView.findViewById(R.id.iv_head);
            ivChoose = (ImageView)parentView.findViewById(R.id.iv_choose);
            ivSuo = (ImageView)parentView.findViewById(R.id.iv_close);
            tvUsed = (TextView)parentView.findViewById(R.id.tv_use);

        }
    }
}
