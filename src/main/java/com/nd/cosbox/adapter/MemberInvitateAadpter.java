/*
 * Binds a team's member list to rows whose action controls depend on the viewer's role (inviting,
 * leader, member, visitor or picking members to add). getView fills each row, and showRoleView
 * first hides every action control and then shows those for mRole. The adapter itself handles
 * clicks and routes them by view id. Invites are sent straight away, while changing the leader and
 * kicking out a member go through a confirmation popup whose Confirm sends the request and then
 * updates mData and posts an EventBus notice on success. In pick mode, checkbox changes keep each
 * User's pick flag and pickUserData in step, capped at PICK_MAX.
 */
package com.nd.cosbox.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.OtherPersonActivity;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.TeamRequest;
import com.nd.cosbox.business.graph.model.TeamList;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.widget.CommonPopupWindowConfirm;
import com.nd.thirdlibs.ndvolley.RequestQueue;
import com.nd.thirdlibs.ndvolley.VolleyError;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MemberInvitateAadpter extends BaseListAdapter<User> implements View.OnClickListener{
    /**
     * Role codes stored in mRole. ADD_NUMBER also switches rows to tap-to-toggle pick mode.
     */
    public static final int INVIVATE = 1;
    public static final int LEADER = 2;
    public static final int MEMBER = 3;
    public static final int VISITOR = 4;
    public static final int ADD_NUMBER = 5;
    /**
     * Upper bound on pickUserData size, enforced in CheckedChangeListener before a new check is
     * accepted.
     */
    public static final int PICK_MAX = 5;

    /**
     * The two-argument constructor leaves this at 0, which matches no role code. showRoleView then
     * keeps every action control hidden until setmRole is called.
     */
    private int mRole;
    private RequestQueue mRequestQueue;
    /**
     * Sent with the invite, change-leader and kickout requests, so setmTeamId must be called
     * before any of those actions can work.
     */
    private String mTeamId;
    private Activity context;
    /**
     * Users checked in ADD_NUMBER mode, in the order they were checked. Callers read it through
     * getPickUserData.
     */
    private List<User> pickUserData = new ArrayList<>();

    public MemberInvitateAadpter(Activity context, RequestQueue mRequestQueue) {
        this.context = context;
        this.mRequestQueue = mRequestQueue;
        inflater = LayoutInflater.from(context);
    }
    public MemberInvitateAadpter(Activity context, RequestQueue mRequestQueue, int mRole) {
        this.context = context;
        this.mRequestQueue = mRequestQueue;
        inflater = LayoutInflater.from(context);
        this.mRole = mRole;
    }
    private LayoutInflater inflater;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_member_invate, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // In pick mode a tap anywhere on the row flips the checkbox, which runs
        // CheckedChangeListener. Icon and name are made non-clickable so their taps fall through
        // to the row instead of opening a profile.
        if(mRole == ADD_NUMBER){
            final ViewHolder pickHolder = holder;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickHolder.mCbPick.setChecked(!pickHolder.mCbPick.isChecked());
                }
            });
            holder.mCivIcon.setClickable(false);
            holder.mTvName.setClickable(false);
        }else{
            // Recycled rows may still hold the pick-mode row listener, so it is cleared whenever
            // the adapter is not in ADD_NUMBER mode.
            convertView.setOnClickListener(null);
            holder.mTvName.setClickable(true);
            holder.mCivIcon.setClickable(true);
        }
        User user = mData.get(position);
        if (user != null) {
            showRoleView(mRole, holder, position, user.getUid());
            mImageLoader.displayImage(user.getAvatar(), holder.mCivIcon, mDpOptionHeadIcon);
            // The User is stored on the icon and name so onClick can open that user's profile
            // without a position lookup.
            holder.mCivIcon.setTag(R.string.tag_model, user);
            holder.mCivIcon.setOnClickListener(this);
            // setOnClickListener makes a view clickable again, so clickability is reapplied after
            // attaching the listener. This keeps pick mode free of profile taps.
            holder.mCivIcon.setClickable(mRole != ADD_NUMBER);
            holder.mTvName.setText(user.getName());
            holder.mTvName.setTag(R.string.tag_model, user);
            holder.mTvName.setOnClickListener(this);
            holder.mTvName.setClickable(mRole != ADD_NUMBER);
            holder.mTvChangCI.setText(context.getString(R.string.many_field, user.getIntDuelTime()));
            holder.mTvsShengLv.setText(user.getPercentWinRate());

            // The invite button gets the User under tag_user, which the tv_yaoqing_btn branch of
            // onClick reads back.
            holder.mTvInvivate.setTag(R.string.tag_user, user);
            holder.mTvInvivate.setOnClickListener(this);
            // Index 0 is treated as the leader slot: sortList puts the leader there and
            // showLeaderView hides controls on it. The badge marks that row except in invite mode.
            if (position == 0 && mRole != INVIVATE) {
                visible(holder.mIvv);
            } else {
                gone(holder.mIvv);
            }
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Clicks from every row control land here and are told apart by view id.
        int i = v.getId();
        if (i == R.id.tv_yaoqing_btn) {
            User user = (User) v.getTag(R.string.tag_user);
            if (user != null) {
                //send
                DealInvitate dealInvite = new DealInvitate();
                // The invite goes out immediately, with no confirmation. DealInvitate reports the
                // result as a toast.
                TeamRequest teamRequest = new TeamRequest(dealInvite, TeamRequest.inviteAttendingTeam(CosApp.getToken(), getmTeamId(), user.getUid()));
                mRequestQueue.add(teamRequest);
            }

        } else if (i == R.id.tv_join_refuse || i == R.id.tv_join_agree) {// refuse or agree apply
            // Applying rows are only removed from the local list here; this branch sends no
            // request.
            int position = (Integer) v.getTag(R.string.tag_apply_position);
            mData.remove(position);
            notifyDataSetChanged();

        } else if (i == R.id.tv_change_leader) {// change leader
            int position = (Integer) v.getTag(R.string.tag_position);
            // The uid is taken when the button is tapped and held by the listener, so the request
            // targets that user even if the popup stays open.
            CommonPopupWindowConfirm mChangeLeader = new CommonPopupWindowConfirm(context, context.getString(R.string.change_leader1, mData.get(position).getName()), new changeLeaderTeamlistener(mData.get(position).getUid()));
            mChangeLeader.showAtLocation(context, context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        } else if (i == R.id.tv_kickout) {// kick out
            int position = (Integer) v.getTag(R.string.tag_position);
            // The listener keeps both the position and the uid. The uid goes to the server, and
            // the member with that uid is removed locally after success.
            CommonPopupWindowConfirm mLeaveTeam = new CommonPopupWindowConfirm(context, context.getString(R.string.kickout_item, mData.get(position).getName()), new kickoutTeamlistener(position, mData.get(position).getUid()));
            mLeaveTeam.showAtLocation(context, context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        } else if (i == R.id.ci_person_icon || i == R.id.tv_person_name) {
            User user = (User) v.getTag(R.string.tag_model);
            toPersonActivity(user);
        }
    }

    /**
     * The uid is passed as a String extra, built by concatenation with an empty string.
     */
    private void toPersonActivity(User user) {
        Intent intent = new Intent(context, OtherPersonActivity.class);
        intent.putExtra("uid", "" + user.getUid());
        intent.putExtra("title", user.getName());
        context.startActivity(intent);
    }

    private void showRoleView(int mRole, ViewHolder holder, int position, long uid) {
        // All six action views are hidden first so a recycled row never keeps controls shown for
        // another role or position.
        gone(holder.mTvInvivate, holder.mTvChangeLeader, holder.mTvKickOut, holder.mCbPick, holder.mTvAgree, holder.mTvRefuse);

        if (mRole == INVIVATE) {
            showInvivateView(holder);
        } else if (mRole == LEADER) {
            showLeaderView(holder, position, uid);
        } else if (mRole == MEMBER) {
            showMemberView(holder);

        } else if (mRole == VISITOR) {
            showVisitorView(holder);
        }else if(mRole == ADD_NUMBER){
            showAddMemberView(holder,position);
        }
    }

    private void showInvivateView(ViewHolder holder) {
        visible(holder.mTvInvivate);
    }

    private void showLeaderView(ViewHolder holder, int position, long uid) {
        visible(holder.mTvChangeLeader, holder.mTvKickOut);
        holder.mTvChangeLeader.setTag(R.string.tag_position, position);
        holder.mTvChangeLeader.setOnClickListener(this);

        holder.mTvKickOut.setTag(R.string.tag_position, position);
        holder.mTvKickOut.setOnClickListener(this);
        // The leader row at index 0 gets neither control, so the leader cannot demote or kick
        // themselves from this list.
        if (position == 0) {
            gone(holder.mTvChangeLeader, holder.mTvKickOut);
        }
    }

    private void showMemberView(ViewHolder holder) {

    }
    private void showVisitorView(ViewHolder holder) {

    }

    CheckedChangeListener checkedChangeListener = new CheckedChangeListener();
    /**
     * Binds the checkbox from the User's pick flag rather than from the view, because recycled
     * boxes carry another row's state.
     */
    private void showAddMemberView(ViewHolder holder, int poistion) {
        visible(holder.mCbPick);
        holder.mCbPick.setOnCheckedChangeListener(null);
        // The listener is detached while the recycled box takes the user's state, so setChecked
        // does not call onCheckedChanged during binding; it is attached again afterwards.
        holder.mCbPick.setTag(R.string.tag_position, poistion);
        if(mRole == ADD_NUMBER){
            if(mData.get(poistion).ismIsPick()){
                holder.mCbPick.setChecked(true);
            }else{
                holder.mCbPick.setChecked(false);
            }
        }
        holder.mCbPick.setOnCheckedChangeListener(checkedChangeListener);
    }

    /**
     * Moves the member whose uid string equals leaderId to the front. For uids [7, 42, 9] and
     * leaderId "42" the result is [42, 7, 9]. Null entries are dropped. If no uid matches, or
     * leaderId is null, an empty new User() is put first.
     */
    private void sortList(String leaderId) {
        List<User> newUserList = new ArrayList<>();
        User user = new User();
        for (User u : mData) {
            if (u != null && leaderId != null) {
                if (leaderId.equals("" + u.getUid())) {
                    user = u;
                } else {
                    newUserList.add(u);
                }
            }
        }
        newUserList.add(0, user);
        setList(newUserList);
    }

    private static class ViewHolder {
        private CircleImageView mCivIcon;
        private TextView mTvName;
        private ImageView mIvv;
        private LinearLayout mLlMedals;
        private TextView mTvChangCI;
        private TextView mTvsShengLv;
        private TextView mTvInvivate;
        private TextView mTvChangeLeader;
        private TextView mTvKickOut;
        private CheckBox mCbPick;
        private TextView mTvAgree;
        private TextView mTvRefuse;

        ViewHolder(View view) {
            mCivIcon = (CircleImageView) view.findViewById(R.id.ci_person_icon);
            mTvName = (TextView) view.findViewById(R.id.tv_person_name);
            mIvv = (ImageView) view.findViewById(R.id.v);
            mLlMedals = (LinearLayout) view.findViewById(R.id.medals);
            mTvChangCI = (TextView) view.findViewById(R.id.tv_changci);
            mTvsShengLv = (TextView) view.findViewById(R.id.tv_shenglv);
            mTvInvivate = (TextView) view.findViewById(R.id.tv_yaoqing_btn);
            mTvChangeLeader = (TextView) view.findViewById(R.id.tv_change_leader);
            mTvKickOut = (TextView) view.findViewById(R.id.tv_kickout);
            mCbPick = (CheckBox) view.findViewById(R.id.cb_item_pick);
            mTvAgree = (TextView) view.findViewById(R.id.tv_join_agree);
            mTvRefuse = (TextView) view.findViewById(R.id.tv_join_refuse);
        }
    }

    /**
     * Reports the invite result: status 0 shows the fixed "already sent" text, and any other
     * status shows the server's msg.
     */
    private class DealInvitate implements RequestHandler<TeamList> {
        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.toastMessage(context, error.getMessage());
        }

        @Override
        public void onResponse(TeamList response) {
            if (response.getInviteJoin().getStatus() == 0) {
                CommonUI.toastMessage(context, R.string.send_invite_team_already);
            } else {
                CommonUI.toastMessage(context, response.getInviteJoin().msg);
            }
        }
    }

    /**
     * Confirm action for handing leadership to the member whose uid was captured when the popup
     * opened.
     */
    class changeLeaderTeamlistener implements CommonPopupWindowConfirm.ConfirmOperation {
        private long leaderId;

        public changeLeaderTeamlistener(long leaderId) {
            this.leaderId = leaderId;
        }

        @Override
        public void Confirm() {
            // add request for changing leader
            TeamRequest request = new TeamRequest(new RequestHandler<TeamList>() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    CommonUI.toastMessage(context, error.getMessage());
                }

                @Override
                public void onResponse(TeamList response) {
                    if (response != null && response.getChangeLeader() != null) {
                        if (response.getChangeLeader().getStatus() == 0) {
                            // On status 0 the user info is refreshed, and 500 ms later the adapter
                            // posts NotifyChangerLeader, switches to MEMBER so leader controls
                            // disappear, and reorders so the new leader is first.
                            CosApp.getInstance().getGameUserInfo();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    CommonUI.toastMessage(context, R.string.deal_success);
                                    EventBusManager.NotifyChangerLeader changerLeader = new EventBusManager.NotifyChangerLeader();
                                    EventBus.getDefault().post(changerLeader);
                                    mRole = MEMBER;
                                    sortList("" + leaderId);
                                }
                            }, 500);

                        } else {
                            CommonUI.toastMessage(context, response.getChangeLeader().getMsg());
                        }
                    }
                }
            }, TeamRequest.changeLeader(CosApp.getToken(), mTeamId, leaderId));
            mRequestQueue.add(request);
        }
    }

    /**
     * Confirm handler that removes a member by uid on the server and locally.
     */
    class kickoutTeamlistener implements CommonPopupWindowConfirm.ConfirmOperation {
        /**
         * The position is stored, but removal below matches by uid only.
         */
        private int position;
        private long uid;

        public kickoutTeamlistener(int position, long uid) {
            this.position = position;
            this.uid = uid;
        }

        @Override
        public void Confirm() {
            TeamRequest request = new TeamRequest(new RequestHandler<TeamList>() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    CommonUI.toastMessage(context, error.getMessage());
                }

                @Override
                public void onResponse(TeamList response) {
                    if (response != null && response.getKickout() != null) {
                        if (response.getKickout().getStatus() == 0) {
                            CosApp.getInstance().getGameUserInfo();
                            CommonUI.toastMessage(context, context.getString(R.string.deal_success));

                            // The member is removed by uid rather than by the tapped position, so
                            // a list that changed while the request was pending does not lose the
                            // wrong row. Only the first match is removed.
                            for (int i = 0; i < mData.size(); i++) {
                                if (mData.get(i) != null && mData.get(i).getUid() == uid) {
                                    mData.remove(i);
                                    break;
                                }
                            }

                            notifyDataSetChanged();
                            EventBusManager.NotifyKickOutMember kickOutMember = new EventBusManager.NotifyKickOutMember();
                            // The event carries the adapter's own mData list object, not a copy.
                            kickOutMember.newLists = mData;
                            EventBus.getDefault().post(kickOutMember);
                        } else {
                            CommonUI.toastMessage(context, response.getKickout().getMsg());
                        }
                    }
                }
            }, TeamRequest.kickout(CosApp.getToken(), mTeamId, uid));
            mRequestQueue.add(request);
        }
    }

    public String getmTeamId() {
        return mTeamId;
    }

    public void setmTeamId(String mTeamId) {
        this.mTeamId = mTeamId;
    }

    public int getmRole() {
        return mRole;
    }

    public void setmRole(int mRole) {
        this.mRole = mRole;
    }

    /**
     * Keeps a User's pick flag and pickUserData in step with its checkbox, and posts
     * NotifyPickMember after each accepted change.
     */
    private class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked){
                // With five users already picked, checking a sixth shows a toast and unchecks it.
                // That setChecked(false) calls this listener again with false, which clears the
                // flag on that row's User. pickUserData is unchanged because that uid was never
                // added.
                if(pickUserData.size() >= PICK_MAX){
                    CommonUI.toastMessage(context,context.getString(R.string.select_member_max));
                    buttonView.setChecked(false);
                    return;
                }
            }
            // The position comes from the tag set in showAddMemberView, so it points at the row
            // the box is bound to now.
            int position = (Integer) buttonView.getTag(R.string.tag_position);
            User user = mData.get(position);
            user.setmIsPick(isChecked);
            mData.set(position, user);
            PickUsers(user,isChecked);

            EventBusManager.NotifyPickMember pickMember = new EventBusManager.NotifyPickMember();
            EventBus.getDefault().post(pickMember);
        }
    }

    /**
     * Checking appends the User without looking for duplicates, and unchecking removes entries by
     * uid.
     */
    private void PickUsers(User user,boolean isChecked){
        if(isChecked){
            pickUserData.add(user);
        }else{
            for(int i = 0;i < pickUserData.size(); i++){
                User u = pickUserData.get(i);
                if(u.getUid() == user.getUid()){
                    pickUserData.remove(i);
                }
            }

        }

    }

    public List<User> getPickUserData() {
        return pickUserData;
    }

    /**
     * Replaces the list object, so later picks are added to the caller's list and the PICK_MAX
     * check counts its existing entries.
     */
    public void setPickUserData(List<User> pickUserData) {
        this.pickUserData = pickUserData;
    }
}
