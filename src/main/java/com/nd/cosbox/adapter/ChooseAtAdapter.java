/*
 * Lists followed users for picking someone to mention. Rows are grouped under letter headers taken
 * from each user's firstChar. Tapping a row returns that user as a WbAtInfo extra named
 * "curat_user" with RESULT_OK and closes the screen. The context passed in must be an Activity,
 * because the tap casts it to finish. Section lookups scan the list in order, so headers group
 * correctly only when the list is sorted by firstChar.
 */
package com.nd.cosbox.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.business.model.WeiboUserList.WeiboUserEntity;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.utils.wbAtUtils.WbAtInfo;
import com.nd.cosbox.widget.PendantView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ChooseAtAdapter extends BaseAdapter {

    /**
     * The constructor and setList replace this list. It may become null, and getCount then reports
     * 0.
     */
    private List<WeiboUserEntity> attentions = new ArrayList<>();
    private Context mContext;

    public ChooseAtAdapter(Context context, List<WeiboUserEntity> list) {
        mContext = context;
        attentions = list;
    }

    @Override
    public int getCount() {
        return attentions == null ? 0 : attentions.size();
    }

    @Override
    public WeiboUserEntity getItem(int position) {
        return attentions == null ? null : attentions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fans, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final WeiboUserEntity info = attentions.get(position);
        // The user and position are stored as keyed tags on the row and the avatar, and the user
        // also on the relation button, so other handlers can read them from the view.
        holder.weiboUser.setTag(R.string.tag_user, info);
        holder.icon.setTag(R.string.tag_user, info);
        holder.weiboUser.setTag(R.string.tag_position, position);
        holder.icon.setTag(R.string.tag_position, position);
        holder.relationBtn.setTag(R.string.tag_user, info);

        ImageLoader.getInstance()
                .displayImage(info.avatar, holder.icon.getIvHead(), CosApp.getDefaultImageOptions(R.drawable.default_icon));
        holder.mVIv.setVisibility(View.GONE);
        // Medal views are cleared first so that a recycled row does not pile up medals from
        // earlier users.
        holder.mMedalLL.removeAllViews();
        // The header letter shows only on the first row whose firstChar matches this row's. With
        // firstChars A, A, B, rows 0 and 2 show a letter and row 1 does not.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            holder.letter.setVisibility(View.VISIBLE);
            holder.letter.setText(String.valueOf(info.firstChar));
        } else {
            holder.letter.setVisibility(View.GONE);
        }
        // Users without medals get the plain black nickname. Otherwise CommonUI.setMetals styles
        // the badge, nickname, medal row and avatar from the medal data.
        if (info.medal == null || info.medal.isEmpty()) {
            holder.nickname.setTextColor(mContext.getResources().getColor(R.color.common_black));
        } else {
            CommonUI.setMetals(info.medal, mContext, holder.mVIv, holder.nickname,holder.mMedalLL,holder.icon);
        }
        holder.nickname.setText(info.nickname);
        holder.desc.setText(info.sign);


        /*添加@某人*/
        holder.weiboUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the nickname and uid travel back to the caller.
                WbAtInfo user = new WbAtInfo();
                user.name = info.nickname;
                user.uid = info.uid;
                Intent intent = new Intent();
                intent.putExtra("curat_user", user);
                ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
                ((Activity) mContext).finish();
            }
        });

        return convertView;
    }

    /**
     * Linear scan comparing each user's firstChar, as a char code, with the section. It returns
     * the first matching index, or -1 when no user matches.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            char sortStr = attentions.get(i).firstChar;
            if (sortStr == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Swaps in a new list and redraws the rows at once.
     */
    public void setList(List<WeiboUserEntity> list) {
        attentions = list;
        notifyDataSetChanged();
    }

    /**
     * The section is the firstChar's numeric code, so it pairs with getPositionForSection's
     * comparison.
     */
    public int getSectionForPosition(int position) {
        return attentions.get(position).firstChar;
    }

    public static class ViewHolder {
        TextView letter;
        PendantView icon;
        TextView nickname;
        TextView desc;
        ImageView relationBtn;
        View weiboUser;
        ImageView mVIv;
        LinearLayout mMedalLL;

        ViewHolder(View view) {
            letter = (TextView) view.findViewById(R.id.tv_letter);
            icon = (PendantView) view.findViewById(R.id.icon);
            nickname = (TextView) view.findViewById(R.id.nickname);
            desc = (TextView) view.findViewById(R.id.desc);
            relationBtn = (ImageView) view.findViewById(R.id.relation_btn);
            weiboUser = view.findViewById(R.id.weibo_user);
            mVIv = (ImageView) view.findViewById(R.id.v);
            mMedalLL = (LinearLayout) view.findViewById(R.id.medals);
        }
    }
}
