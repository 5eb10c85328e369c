/*
 * Lists one team's members, marking the leader, showing each member's position and heroes, and
 * opening a profile when an avatar or name is tapped. The current user gets an operate button on
 * their own row, and a leader gets it on every row. That button opens a bottom popup leading to
 * profile editing or, for a leader, to a confirm dialog for kicking a member or handing over
 * leadership. Confirming sends a TeamRequest through the given RequestQueue, and a response status
 * of 0 updates the inherited list in place and posts an EventBus event.
 */
package com.nd.cosbox.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.BodyActivity;
import com.nd.cosbox.activity.HeroDetailFragment;
import com.nd.cosbox.activity.OtherPersonActivity;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.TeamRequest;
import com.nd.cosbox.business.graph.model.TeamList;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.database.table.Hero_Table;
import com.nd.cosbox.fragment.UpdatePerson2DataFragment;
import com.nd.cosbox.model.HeroModel;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.widget.BottomPopWindowOperat;
import com.nd.cosbox.widget.BottomPopWindowTwoOperation;
import com.nd.cosbox.widget.CommonPopupWindowConfirm;
import com.nd.cosbox.widget.NoScrollGridView;
import com.nd.thirdlibs.ndvolley.RequestQueue;
import com.nd.thirdlibs.ndvolley.VolleyError;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class TeamMemberAdapter extends BaseListAdapter<User> implements View.OnClickListener {
    protected final Activity mContext;
    private final LayoutInflater mInflater;
    /**
     * Scratch value recomputed per row in getView and copied into that row's OperateListener. It
     * only changes while a user is logged in and otherwise keeps its last value.
     */
    private boolean isMe = false;
    /**
     * True only when the logged-in uid equals the leaderId given at construction. sortList clears
     * it after a handover, and nothing sets it true again.
     */
    private boolean isLeader = false;
    private String mTeamId;
    /**
     * Leader uid kept as text and compared with "" + user.getUid(), so a numeric uid 42 matches
     * "42".
     */
    private String leaderId;
    private RequestQueue mRequestQuee;

    public TeamMemberAdapter(Activity context, RequestQueue requestQuee, String teamId, String leaderId) {
        this.mContext = context;
        this.mRequestQuee = requestQuee;
        this.mTeamId = teamId;
        this.leaderId = leaderId;
        // With no logged-in user, isLeader stays false, so no row gets a leader operate button.
        if (CosApp.getmTiebaUser() != null) {
            if (CosApp.getmTiebaUser().getUid().equals(leaderId)) {
                isLeader = true;
            }
        }
        mInflater = LayoutInflater.from(mContext);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_team_member, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        User user = (User) getItem(position);
        if (user != null) {
            if (CosApp.getmTiebaUser() != null) {
                isMe = CosApp.getmTiebaUser().getUid().equals("" + user.getUid());
            }
            // The else branch clears the border and mark explicitly because rows are recycled.
            // Without it, a row that last showed the leader would keep that styling.
            if (!StringUtils.isNullEmpty(leaderId) && leaderId.equals("" + user.getUid())) {
                holder.mIvMemberLeader.setVisibility(View.VISIBLE);
                holder.mCiMemberLogo.setBorderColor(mContext.getResources().getColor(R.color.bg_leader_icon));
                holder.mCiMemberLogo.setBorderWidth((int) mContext.getResources().getDimension(R.dimen.common_2dp));

            } else {
                holder.mIvMemberLeader.setVisibility(View.GONE);
                holder.mCiMemberLogo.setBorderColor(0);
                holder.mCiMemberLogo.setBorderWidth(0);

            }

            // A leader sees the button on every row, including their own. On that row isMe takes
            // precedence in OperateListener and opens profile editing.
            if (isLeader || isMe) {

                holder.mIvMemberOperate.setVisibility(View.VISIBLE);
                // A new listener on each bind captures this row's flags and the member's uid and
                // name, so a recycled button acts for the member it now shows.
                holder.mIvMemberOperate.setOnClickListener(new OperateListener(position, isLeader, isMe, user.getUid(), user.getName()));
            } else {
                holder.mIvMemberOperate.setVisibility(View.GONE);
            }

            holder.mTxMemberName.setText(user.getName());
            holder.mTxPositionGood.setText(user.getAdeptPosition());
            mImageLoader.displayImage(user.getAvatar(), holder.mCiMemberLogo, CosApp.getDefaultImageOptions(R.drawable.default_icon));
            // The avatar and the name both carry the User under a keyed tag, and this adapter's
            // onClick handles taps on either.
            holder.mCiMemberLogo.setTag(R.string.tag_user, user);
            holder.mTxMemberName.setTag(R.string.tag_user, user);
            holder.mCiMemberLogo.setOnClickListener(this);
            holder.mTxMemberName.setOnClickListener(this);
            setGoodAtHerosView(holder.mLlHeroList, user.getAdeptHero());

        }

        return convertView;
    }

    /**
     * Splits a comma-separated string of hero names and looks up each one in Hero_Table, keeping
     * only the names found, in their original order. For "A,,B" the empty middle name is looked up
     * too and dropped if it has no match. A string made only of unknown names yields an empty
     * list.
     */
    List<HeroModel> getHeroListFromString(String heros) {
        List<HeroModel> mHeroesList = new ArrayList<HeroModel>();
        String[] goodHeroList = heros.split(",");
        Hero_Table hero_table = new Hero_Table(mContext);
        for (String heroName : goodHeroList) {
            HeroModel model = hero_table.getHeroByName(heroName);
            if (model != null) {
                mHeroesList.add(model);
            }
        }
        return mHeroesList;
    }

    /**
     * Gives the grid a fresh HeroAdapter on every bind, empty when the member lists no heroes. Its
     * click handler opens HeroDetailFragment and passes the hero's code as a string under "id".
     */
    void setGoodAtHerosView(NoScrollGridView scrollGridView, String goodhero) {
        List<HeroModel> mHeroesList = null;
        if (StringUtils.isNullEmpty(goodhero)) {
            mHeroesList = new ArrayList<HeroModel>();

        } else {
            mHeroesList = getHeroListFromString(goodhero);
        }
        final HeroAdapter mHeroAdapter = new HeroAdapter(mHeroesList, mContext);
        scrollGridView.setAdapter(mHeroAdapter);
        scrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Reads from the adapter built in this bind, so a tap resolves against the heroes
                // currently shown.
                HeroModel model = (HeroModel) mHeroAdapter.getItem(position);
                if (model != null) {
                    Intent intent = new Intent(mContext, HeroDetailFragment.class);
                    intent.putExtra("id", "" + model.getCode());
                    mContext.startActivity(intent);
                }
            }
        });

    }

    /**
     * Opens OtherPersonActivity with the uid as a string and the name as the title. Views without
     * a User tag do nothing.
     */
    @Override
    public void onClick(View v) {
        User user = (User) v.getTag(R.string.tag_user);
        if (user != null) {
            Intent intent = new Intent(mContext, OtherPersonActivity.class);
            intent.putExtra("uid", "" + user.getUid());
            intent.putExtra("title", user.getName());
            mContext.startActivity(intent);
        }
    }

    /**
     * Callback for the edit-info popup on the user's own row. It opens UpdatePerson2DataFragment
     * inside BodyActivity with "exit_after_submit" set to true in the arguments.
     */
    class OpreatListener implements BottomPopWindowOperat.OperatCallBack {

        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("exit_after_submit", true);
            BodyActivity.StartActivity(mContext, mContext.getString(R.string.mine_main_data), UpdatePerson2DataFragment.class, false, bundle);
        }


    }

    /**
     * Holds a snapshot of one row's state taken at bind time. onClick picks the popup from it,
     * checking isMe first, so a leader's own row offers editing rather than kick or handover.
     */
    class OperateListener implements View.OnClickListener {
        private int position;
        private boolean isLeader;
        private boolean isMe;
        private long uid;
        private String name;

        public OperateListener(int position, boolean isLeader, boolean isMe, long uid, String name) {
            this.position = position;
            this.isLeader = isLeader;
            this.isMe = isMe;
            this.uid = uid;
            this.name = name;
        }

        @Override
        public void onClick(View v) {
            if (isMe) {
                BottomPopWindowOperat windowOperat = new BottomPopWindowOperat(mContext, mContext.getString(R.string.edit_info), new OpreatListener());
                windowOperat.showAtLocation(mContext, mContext.getWindow()
                        .getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (!isMe && isLeader) {
                BottomPopWindowTwoOperation mLeaderOperat = new BottomPopWindowTwoOperation(mContext, new LeaderListener(position, uid, name), mContext.getString(R.string.team_ckick), mContext.getString(R.string.team_prove_to_leader));
                mLeaderOperat.showAtLocation(mContext, mContext.getWindow()
                        .getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }

        }
    }

    /**
     * Maps the two leader popup actions to confirm dialogs: the first asks to kick the named
     * member, and the second asks to make them leader.
     */
    class LeaderListener implements BottomPopWindowTwoOperation.ForwardOperation {
        private int position;
        private long uid;
        private String name;

        public LeaderListener(int position, long uid, String name) {
            this.position = position;
            this.uid = uid;
            this.name = name;
        }

        @Override
        public void doOperation1() {
            CommonPopupWindowConfirm mLeaveTeam = new CommonPopupWindowConfirm(mContext, mContext.getString(R.string.kickout_item, name),
                    new kickoutTeamlistener(position, uid)
            );
            mLeaveTeam.showAtLocation(mContext, mContext.getWindow()
                    .getDecorView(), Gravity.CENTER, 0, 0);
        }

        @Override
        public void doOperation2() {
            CommonPopupWindowConfirm mLeaveTeam = new CommonPopupWindowConfirm(mContext, mContext.getString(R.string.change_leader, name),
                    new changeLeaderTeamlistener(uid)
            );
            mLeaveTeam.showAtLocation(mContext, mContext.getWindow()
                    .getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * When the confirm dialog calls Confirm, this sends a kickout request for mTeamId and the
     * captured uid.
     */
    class kickoutTeamlistener implements CommonPopupWindowConfirm.ConfirmOperation {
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
                    CommonUI.toastMessage(mContext, error.getMessage());
                }

                @Override
                public void onResponse(TeamList teamList) {
                    // A null response or a missing kickout result is ignored, with no toast.
                    if (teamList != null && teamList.getKickout() != null) {
                        // Status 0 counts as success. Any other status shows the server's message
                        // instead.
                        if (teamList.getKickout().getStatus() == 0) {
                            CommonUI.toastMessage(mContext, mContext.getString(R.string.deal_success));
                            // Removes the member whose uid was kicked, wherever it now sits.
                            for (int i = 0; i < mData.size(); i++) {
                                User u = mData.get(i);
                                if (u != null && u.getUid() == uid) {
                                    mData.remove(i);
                                    break;
                                }
                            }
                            // After the removal the list is redrawn, and a NotifyMemberSize event
                            // with isAdd false, marking a decrease, goes to the default EventBus.
                            TeamMemberAdapter.this.notifyDataSetChanged();
                            EventBusManager.NotifyMemberSize memberSize = new EventBusManager.NotifyMemberSize();
                            memberSize.isAdd = false;
                            EventBus.getDefault().post(memberSize);
                        } else {
                            CommonUI.toastMessage(mContext, teamList.getKickout().getMsg());
                        }

                    }
                }
            }, TeamRequest.kickout(CosApp.getToken(), mTeamId, uid));
            mRequestQuee.add(request);

        }
    }

    /**
     * Sends the change-leader request for the chosen member. Its leaderId field holds that new
     * leader, not the current one.
     */
    class changeLeaderTeamlistener implements CommonPopupWindowConfirm.ConfirmOperation {

        private long leaderId;

        public changeLeaderTeamlistener(long leaderId) {
            this.leaderId = leaderId;


        }

        @Override
        public void Confirm() {
            TeamRequest request = new TeamRequest(new RequestHandler<TeamList>() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    CommonUI.toastMessage(mContext, error.getMessage());
                }

                @Override
                public void onResponse(TeamList teamList) {
                    if (teamList != null && teamList.getChangeLeader() != null) {
                        if (teamList.getChangeLeader().getStatus() == 0) {
                            CommonUI.toastMessage(mContext, R.string.deal_success);
                            CosApp.getGameUserInfo();
                            // Passes the new leader's uid as text, so sortList matches it the same
                            // way getView compares leaderId.
                            sortList("" + leaderId);
                        } else {
                            CommonUI.toastMessage(mContext, teamList.getChangeLeader().getMsg());
                        }

                    }
                }
            }, TeamRequest.changeLeader(CosApp.getToken(), mTeamId, leaderId));
            mRequestQuee.add(request);

        }
    }

    /**
     * Rebuilds the list with the new leader first and every other member in its previous order;
     * for example, uids 1, 2, 3 with leader "3" become 3, 1, 2. Null entries are dropped, and if
     * no uid matches, a blank new User goes at the front. It then clears isLeader because this
     * user no longer leads, stores the new leaderId so the leader mark moves, hands the list to
     * setList and posts NotifyChangerLeader.
     */
    private void sortList(String leaderId) {
        List<User> newUserList = new ArrayList<User>();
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
        isLeader = false;
        this.leaderId = leaderId;
        setList(newUserList);
        EventBusManager.NotifyChangerLeader changerLeader = new EventBusManager.NotifyChangerLeader();
        EventBus.getDefault().post(changerLeader);

    }

    /**
     * Caches a row's views once per inflation. mLlHeroList is the NoScrollGridView that holds the
     * hero icons.
     */
    public static class ViewHolder {

        private CircleImageView mCiMemberLogo;
        /**
         * 队长标识
         */
        private ImageView mIvMemberLeader;
        private TextView mTxMemberName;
        private ImageView mIvMemberOperate;
        private TextView mTxPositionGood;
        private NoScrollGridView mLlHeroList;

        ViewHolder(View view) {
            mCiMemberLogo = (CircleImageView) view.findViewById(R.id.ci_item_userlogo);
            mIvMemberLeader = (ImageView) view.findViewById(R.id.iv_item_teamleader);
            mTxMemberName = (TextView) view.findViewById(R.id.tv_item_membername);
            mIvMemberOperate = (ImageView) view.findViewById(R.id.iv_team_memberoperate);
            mTxPositionGood = (TextView) view.findViewById(R.id.tv_item_hero_good);
            mLlHeroList = (NoScrollGridView) view.findViewById(R.id.ll_team_herolist);
        }
    }
}
