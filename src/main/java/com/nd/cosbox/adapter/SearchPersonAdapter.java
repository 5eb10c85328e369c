/*
 * Lists users found by search. Each row shows an avatar, a name, the game source and a score, plus
 * an invite button for the team whose id is given at construction. getView binds a UserOfGame to
 * the row and tags the invite button, name and avatar with it. onClick reads that tag back and
 * either sends a team invite through the request queue or opens the user's profile screen.
 * DealInvite turns the invite reply into a toast.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.OtherPersonActivity;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.TeamRequest;
import com.nd.cosbox.business.graph.model.TeamList;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.business.graph.model.UserOfGame;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.utils.ViewUtils;
import com.nd.thirdlibs.ndvolley.RequestQueue;
import com.nd.thirdlibs.ndvolley.VolleyError;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * List adapter of Search Person
 */
public class SearchPersonAdapter extends BaseListAdapter<UserOfGame> implements View.OnClickListener {
    protected Context mContext;
    private final LayoutInflater mInflater;
    private RequestQueue mRequestQueue;
    private String teamid;//当前战队id

    public SearchPersonAdapter(Context context, RequestQueue queue, String tid) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mRequestQueue = queue;
        this.teamid = tid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_search_person, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserOfGame model = mData.get(position);
        if (model != null) {
            User user = model.getUser();
            if (user != null) {
                mImageLoader.displayImage(user.getAvatar(), holder.mCivIcon, mDpOptionHeadIcon);
                holder.mTvName.setText(user.getName());
                // Profile click listeners are attached only when the user is present; onClick then
                // reads the user again from the tagged model.
                holder.mTvName.setOnClickListener(this);
                holder.mCivIcon.setOnClickListener(this);
            }
            holder.mTvInvate.setOnClickListener(this);
            // All three clickable views carry the same model, so onClick can work from whichever
            // one was tapped.
            holder.mTvInvate.setTag(R.string.tag_data, model);
            holder.mTvName.setTag(R.string.tag_data, model);
            holder.mCivIcon.setTag(R.string.tag_data, model);
            // A nonzero section fills the score line with mode and score, and the source line with
            // area name, game name and role id. Otherwise the score is cleared and the source line
            // shows only the game mode.
            if (model.getSection() != 0) {
                holder.mTvScroe.setText(model.getGameMode() + " " + model.getScore());
                holder.mTvFrom.setText(mContext.getString(R.string.from_who, Constants.getAreaValue(mContext, model.getSection()) + " " + model.getGameName() + " " + model.getRoleId()));
            } else {
                holder.mTvScroe.setText("");
                holder.mTvFrom.setText(mContext.getString(R.string.from_who, model.getGameMode()));
            }
        }
        return convertView;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        UserOfGame model = (UserOfGame) view.getTag(R.string.tag_data);
        // Nothing happens unless ViewUtils.isOverTime reports true for the tapped view.
        if (ViewUtils.isOverTime(view)) {
            if (viewId == R.id.tv_yaoqing_team) {//发出战队邀请
                DealInvite dealInvite = new DealInvite();
                // The invite carries the login token, the current team id and the found user's
                // uid; DealInvite handles the reply.
                TeamRequest request = new TeamRequest(dealInvite, TeamRequest.inviteAttendingTeam(CosApp.getToken(), teamid, model.getUid()));
                mRequestQueue.add(request);
            } else if (viewId == R.id.icon || viewId == R.id.nickname) {//进入个人信息界面
                User user = model.getUser();
                if (user != null) {
                    Intent intent = new Intent(mContext, OtherPersonActivity.class);
                    // The uid is sent as a String extra, next to the name used as the screen
                    // title.
                    intent.putExtra("uid", user.getUid() + "");
                    intent.putExtra("title", user.getName()); // 其他用户界面的title显示是其他用户的名字
                    mContext.startActivity(intent);
                }
            }
        }
    }

    public static class ViewHolder {
        CircleImageView mCivIcon;
        TextView mTvName, mTvScroe, mTvFrom, mTvInvate;

        ViewHolder(View view) {

            mCivIcon = (CircleImageView) view.findViewById(R.id.icon);
            mTvName = (TextView) view.findViewById(R.id.nickname);
            mTvScroe = (TextView) view.findViewById(R.id.tv_score);//战绩
            mTvFrom = (TextView) view.findViewById(R.id.tv_from);//来自哪个游戏
            mTvInvate = (TextView) view.findViewById(R.id.tv_yaoqing_team);
        }
    }


    /**
     * 邀请加入自己的战队
     */
    class DealInvite implements RequestHandler<TeamList> {

        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.toastMessage(mContext, error.getMessage());
        }

        @Override
        public void onResponse(TeamList response) {
            // Status 0 shows the fixed invite-sent message. Any other status shows the message
            // text returned with the response.
            if (response.getInviteJoin().getStatus() == 0) {
                CommonUI.toastMessage(mContext, R.string.send_invite_team_already);
            } else {
                CommonUI.toastMessage(mContext, response.getInviteJoin().msg);
            }
        }
    }

}
