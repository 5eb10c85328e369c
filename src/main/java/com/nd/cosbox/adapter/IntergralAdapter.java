/*
 * Shows a points leaderboard of RankModel rows with avatar, name, score and rank. The first three
 * positions get distinct border images, and later positions hide the border. Each row carries its
 * User in a keyed tag, and tapping the row opens OtherPersonActivity for that user through the
 * adapter's single click handler.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.OtherPersonActivity;
import com.nd.cosbox.business.graph.model.RankModel;
import com.nd.cosbox.business.graph.model.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 积分排行榜
 */
public class IntergralAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Replaced wholesale by setList and never copied; getCount treats null as empty.
     */
    List<RankModel> mData;
    Context context;
    LayoutInflater mInflater;
    ImageLoader mImageLoader;
    DisplayImageOptions mDpOption;

    public IntergralAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        mImageLoader = ImageLoader.getInstance();
        mDpOption = CosApp.getDefaultImageOptions(R.drawable.default_icon);
    }

    public void setList(List<RankModel> data) {
        mData = data;
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled view is reused only when its default tag is one of this adapter's holders.
        // Otherwise a fresh row is inflated.
        if (view != null && view.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = mInflater.inflate(R.layout.item_intergral_rank, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        RankModel info = mData.get(position);
        // The user is stored under the tag_user key, which sits alongside the holder in the
        // default tag without replacing it.
        view.setTag(R.string.tag_user, info.getUser());
        view.setOnClickListener(this);
        // recycled rows may have had the border hidden
        if (position <= 2)
            holder.iconBorder.setVisibility(View.VISIBLE);
        // Positions 0, 1 and 2 get the first, second and third border drawables. Position 3 and
        // later hide the border entirely.
        if (position == 0)
            holder.iconBorder.setImageResource(R.drawable.border_intergral_1);
        else if (position == 1)
            holder.iconBorder.setImageResource(R.drawable.border_intergral_2);
        else if (position == 2)
            holder.iconBorder.setImageResource(R.drawable.border_intergral_3);
        else holder.iconBorder.setVisibility(View.GONE);
        User user = info.getUser();
        // When the rank has no user, the avatar URI is null and the name is empty.
        mImageLoader.displayImage(user != null ? user.getAvatar() : null, holder.icon, mDpOption);
        holder.nickname.setText(user != null ? user.getName() : "");
        holder.nickname.setTextColor(Color.parseColor("#000000"));
        // The score is concatenated with the integral label string.
        holder.tvIntergral.setText(info.getCurScore() + context.getString(R.string.integral));
        // Concatenating with "" turns the rank into a String, so setText does not treat the number
        // as a resource id.
        holder.rank.setText("" + info.getScoreRank());
        return view;
    }

    @Override
    public void onClick(View v) {
        User info = (User) v.getTag(R.string.tag_user);
        int viewId = v.getId();
        // Navigation happens only when the tapped view has the ll_item id and carries a non-null
        // user.
        if (viewId == R.id.ll_item && info != null) {
            toPersonActivity(info);
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    void toPersonActivity(User info) {
        Intent intent = new Intent(context, OtherPersonActivity.class);
        // The uid is passed as a String built through concatenation, together with the user's name
        // as the title.
        intent.putExtra("uid", "" + info.uid);
        intent.putExtra("title", info.getName());
        context.startActivity(intent);
    }

    class ViewHolder {
        ImageView icon, iconBorder;
        TextView nickname;
        TextView tvIntergral, rank;

        ViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.icon);
            iconBorder = (ImageView) view.findViewById(R.id.icon_border);
            nickname = (TextView) view.findViewById(R.id.nickname);
            rank = (TextView) view.findViewById(R.id.tv_rank);
            tvIntergral = (TextView) view.findViewById(R.id.tv_intergral);
        }
    }
}
