/*
 * Shows BattleRecord entries as item_fans rows with the record's user avatar, name and signature,
 * and hides the follow button. The whole row and the avatar both carry the user's uid and name as
 * view tags. The adapter itself is the single click listener; it reads those tags to open
 * OtherPersonActivity.
 */
package com.nd.cosbox.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.OtherPersonActivity;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.model.BattleRecord;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.common.ViewHolder;
import com.nd.cosbox.widget.PendantView;

public class DarenZhichiAdapter extends BaseListAdapter<BattleRecord> implements View.OnClickListener {

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(parent.getContext(), view, parent, R.layout.item_fans, position);

        PendantView icon = (PendantView) holder.getView(R.id.icon);
        TextView nickname = (TextView) holder.getView(R.id.nickname);
        TextView desc = (TextView) holder.getView(R.id.desc);
        ImageView relation_btn = (ImageView) holder.getView(R.id.relation_btn);
        ImageView mVIv = (ImageView) holder.getView(R.id.v);
        LinearLayout mMedalLL = (LinearLayout) holder.getView(R.id.medals);
        // The relation button is hidden on every bind, so no row in this list shows it.
        relation_btn.setVisibility(View.GONE);
        BattleRecord entity = (BattleRecord) getItem(position);

        if (entity != null && entity.getUser() != null) {
            final User user = entity.getUser();

            mImageLoader.displayImage(user.getAvatar(), icon.getIvHead(), CosApp.getDefaultImageOptions(R.drawable.default_icon));
            // The verified icon and the medals are cleared and never filled here, so recycled
            // item_fans rows do not carry them over.
            mVIv.setVisibility(View.GONE);
            mMedalLL.removeAllViews();
            // The nickname colour is set to black on every bind.
            nickname.setTextColor(Color.parseColor("#000000"));
            nickname.setText(user.getName());
            desc.setText(user.getSignature());

            // The uid is turned into a string with + "" because onClick casts the tag back to
            // String.
            setClick(holder.getConvertView(), user.getUid() + "", user.getName());
            setClick(icon, user.getUid() + "", user.getName());

        }

        return holder.getConvertView();
    }

    /**
     * Stores uid and name under R.string ids as tag keys, since setTag(int, Object) needs resource
     * ids as keys, then makes this adapter the view's click listener.
     */
    void setClick(View view, String uid, String name) {
        view.setTag(R.string.tag_uid, uid);
        view.setTag(R.string.tag_uname, name);
        view.setOnClickListener(this);
    }

    /**
     * Reads the tags that setClick put on whichever view was tapped and starts the profile screen
     * with that view's context.
     */
    @Override
    public void onClick(View v) {
        String uid = (String) v.getTag(R.string.tag_uid);
        String uname = (String) v.getTag(R.string.tag_uname);

        Intent intent = new Intent(v.getContext(), OtherPersonActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("title", uname);
        v.getContext().startActivity(intent);
    }

}
