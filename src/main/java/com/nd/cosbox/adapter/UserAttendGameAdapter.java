/*
 * Binds AttendingUnproGame entries, each a user with an optional team, into player rows showing
 * avatar, name, section text, medals, distance text, team name and member count. Each row shows at
 * most one action: a join/exit button when isShowAdd is on and the team has fewer than 20 members,
 * otherwise a follow button when the user is not the logged-in user and has a medal entry. onClick
 * reads the team id, team or user data from view tags set while binding, then sends a join or
 * leave request through the caller's RequestQueue or a follow request through DealFollow. The
 * medals map, filled by addMedals, drives the medal strip and follow eligibility, and a successful
 * follow updates it in place.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.deal.BaseInterceptor;
import com.nd.cosbox.business.deal.DealFollow;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.TeamRequest;
import com.nd.cosbox.business.graph.model.AttendingUnproGame;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.business.graph.model.TeamList;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.business.model.MedalList;
import com.nd.cosbox.business.model.ServerStatus;
import com.nd.cosbox.business.model.TiebaUser;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.utils.MapUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.widget.PendantView;
import com.nd.thirdlibs.ndvolley.RequestQueue;
import com.nd.thirdlibs.ndvolley.VolleyError;

import java.util.HashMap;

public class UserAttendGameAdapter extends BaseListAdapter<AttendingUnproGame> implements View.OnClickListener {

    /**
     * Keyed by the user's uid written as a decimal string, e.g. uid 42 is stored under "42",
     * matching the ""+uid lookups below.
     */
    HashMap<String,MedalList.MedalEntity> medals = new HashMap<String,MedalList.MedalEntity>();

    private Context context;
    private RequestQueue mRequestQuee;
    private DealFollow dealFollow;
    private boolean isShowAdd;

    /**
     * Join and leave requests are added to the caller's queue; follow requests go through
     * DealFollow built on the same context.
     */
    public UserAttendGameAdapter(Context context, RequestQueue mRequestQuee) {
        this.mRequestQuee = mRequestQuee;
        this.context = context;
        dealFollow = new DealFollow(context);
    }

    public void addMedals(HashMap<String, MedalList.MedalEntity> m) {
        // Merges, replacing entries for uids already present, then rebinds the rows so medals and
        // follow buttons appear.
        medals.putAll(m);
        notifyDataSetChanged();
    }


    public void setShowAdd(boolean s) {
        // Does not call notifyDataSetChanged, so rows already bound keep their buttons until they
        // are bound again.
        isShowAdd = s;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View cover, ViewGroup arg2) {
        ViewHolder holder;
        if (cover == null) {
            cover = LayoutInflater.from(context).inflate(R.layout.item_player, null);
            holder = new ViewHolder(cover);
            cover.setTag(holder);
        } else {
            holder = (ViewHolder) cover.getTag();
        }
        // Entries with no user are not bound; the view is returned as it came.
        if (mData == null || mData.get(position) == null || mData.get(position).getUser() == null)
            return cover;

        AttendingUnproGame model = mData.get(position);
        User user = model.getUser();
        setUserBaseView(holder, user);
        setQufuView(holder, user);
        setMedalsView(holder, user);

        // The team is optional: name and count are set only when it is non-null.
        Team myTeam = model.getTeam();
        setTeamNumView(holder,myTeam);

        if(myTeam!=null){
            holder.tvZhandui.setText(myTeam.getName());
        }

        // Stored under a key so the ViewHolder tag stays in place.
        cover.setTag(R.string.tag_user, user);

        // Runs last because it chooses which button to show from the team, isShowAdd and the
        // medals map.
        setJoinOrRelativeBtn(holder,model);

        return cover;
    }

    protected void setUserBaseView(ViewHolder holder, User user) {

        String avatar = user.getAvatar();
        avatar =  TiebaUser.getnewAvatar(avatar);
        mImageLoader.displayImage(avatar, holder.ivHead.getIvHead(), CosApp.getDefaultImageOptions(R.drawable.default_icon));
        holder.tvName.setText(user.getName());
        // The flag is hidden and the name reset to black on every bind, since setMedalsView passes
        // both views to CommonUI.setMetals and a recycled row may carry their earlier state.
        holder.ivFlag.setVisibility(View.GONE);
        holder.tvName.setTextColor(Color.parseColor("#000000"));

        holder.lySaishi.setVisibility(View.GONE);
        holder.lyMatch.setVisibility(View.VISIBLE);
        // Both buttons use this adapter as listener; onClick tells them apart by view id.
        holder.ivFollow.setOnClickListener(this);
        holder.tvJoin.setOnClickListener(this);
        setDistanceNTiem(holder, user);
    }


    protected void setQufuView(ViewHolder holder, User user) {
        int section = user.getSection();
        String strSection = Constants.getSection(context, section);

        if (StringUtils.isEmpty(strSection)) {
            // INVISIBLE rather than GONE, so the view keeps its space in the row.
            holder.tvQufu.setVisibility(View.INVISIBLE);
        } else {
            holder.tvQufu.setVisibility(View.VISIBLE);
            holder.tvQufu.setText(strSection);
        }
    }

    protected void setTeamNumView(ViewHolder holder, Team team) {
        if(team==null)return;
        if(team.getMembers()!=null){
            int num = team.getMembers().size();
            // Example: exactly 20 members shows "20" in color_red_cd1, while 19 or any other count
            // uses color_blue_c4b; a null member list leaves the text and color unchanged.
            if(num==20){
                holder.tvAlnum.setTextColor(context.getResources().getColor(R.color.color_red_cd1));
            }else{
                holder.tvAlnum.setTextColor(context.getResources().getColor(R.color.color_blue_c4b));
            }
            holder.tvAlnum.setText(String.valueOf(num));
        }

    }


    protected void setMedalsView(ViewHolder holder, User user) {

        MedalList.MedalEntity entity = medals.get(""+user.getUid());

        // Clears medal views from the previous binding before CommonUI.setMetals adds this user's.
        holder.lyMedal.removeAllViews();
        if (entity != null) {
            holder.lyMedal.setVisibility(View.VISIBLE);
            CommonUI.setMetals(entity.medal, context, holder.ivFlag, holder.tvName, holder.lyMedal, holder.ivHead);
        } else {
            holder.lyMedal.setVisibility(View.GONE);
        }
    }

    protected void setDistanceNTiem(ViewHolder holder, User user) {

        // Made visible first so a row hidden on an earlier bind shows again; it is hidden only
        // when MapUtils returns empty text.
        holder.tvDistance.setVisibility(View.VISIBLE);
        String distance = MapUtils.getDistanceAndTime(user.getLocation(), user.getLatestLoginTime(), false);
        if (StringUtils.isEmpty(distance)) {
            holder.tvDistance.setVisibility(View.GONE);
        }
        holder.tvDistance.setText(distance);

    }


    /**
     * 根据是否是上限这一步来显示按钮
     *
     */
    protected void setJoinOrRelativeBtn(ViewHolder holder,AttendingUnproGame model) {
        Team team = getUserTeam(model);
        // Both buttons are hidden first, so at most one is shown and a null team shows neither.
        holder.ivFollow.setVisibility(View.GONE);
        holder.tvJoin.setVisibility(View.GONE);

        if(team == null)
            return;

        // Example: isShowAdd on with 19 members shows join/exit; 20 members, a null member list or
        // isShowAdd off falls through to the follow check.
        if(isShowAdd && team.getMembers()!=null && team.getMembers().size()<20 ){
            setJoinBtn(holder,team);
        }else{
            User u = model.getUser();

            // Each condition is needed: a logged-in game user to compare against, a nonzero uid
            // that is not that user, and a medal entry, because setFollowBtn reads followtype from
            // it.
            if(CosApp.getGameUser() != null && u.getUid()!=0 && u.getUid() != CosApp.getGameUser().getUid() && medals.get(""+u.getUid())!=null){
                setFollowBtn(holder, u);
            }
        }

    }


    protected void setJoinBtn(ViewHolder holder,Team team){
        // The label and background are reset to join on every bind before the membership check may
        // switch them to exit.
        holder.tvJoin.setVisibility(View.VISIBLE);
        holder.tvJoin.setText(R.string.saishi_baoming_btn_join);
        holder.tvJoin.setBackgroundResource(R.drawable.btn_huang);
        // Read back in onClick as a String team id and the Team.
        holder.tvJoin.setTag(R.string.tag_team_id,team.getId());
        holder.tvJoin.setTag(R.string.tag_team,team);

        //已经在队伍中
        if(team.isMember(CosApp.getGameUser().getUid())){
            holder.tvJoin.setText(R.string.zhaomu_btn_exit);
            holder.tvJoin.setBackgroundResource(R.drawable.btn_lan);
        }

    }


    protected void setFollowBtn(ViewHolder holder,User u){
        // Non-null here because setJoinOrRelativeBtn checks for the entry before calling.
        final MedalList.MedalEntity entity = medals.get(""+u.getUid());
        holder.ivFollow.setVisibility(View.VISIBLE);
        // doFollow casts these tags back to Integer, Long and User, so their types must stay
        // matched.
        holder.ivFollow.setTag(R.string.tag_user_relative_type,entity.followtype);
        holder.ivFollow.setTag(R.string.tag_uid,u.getUid());
        holder.ivFollow.setTag(R.string.tag_user,u);
        int followtype = entity.followtype;
        holder.ivFollow.setImageResource(Constants.getZhuboFollowResultIconValue(followtype));
        holder.ivFollow.setBackgroundResource(Constants.getZhuboFollowResultBackgroundView(followtype));
        holder.ivFollow.setVisibility(View.VISIBLE);
    }

    private Team getUserTeam(AttendingUnproGame model) {
        // Returns the model's team, or null when the model or its team is absent.
        Team team = null;
        if(model!=null && model.getTeam()!=null){
            team = model.getTeam();
        }
        return  team;
    }




    protected class ViewHolder {

        private PendantView ivHead;

        private ImageView ivFlag;
        private TextView tvName;
        private LinearLayout lyMedal;

        private TextView tvQufu;
        private TextView tvDistance;
        private ImageView ivFollow;

        private TextView tvZhandui;
        private TextView tvAlnum;


        private LinearLayout lyMatch,lySaishi;

        private TextView tvJoin;
        public ViewHolder(View root) {
            ivHead = (PendantView) root.findViewById(R.id.iv_head);
            ivFlag = (ImageView) root.findViewById(R.id.iv_flag);
            tvName = (TextView) root.findViewById(R.id.nickname);
            lyMedal = (LinearLayout) root.findViewById(R.id.medals);
            tvQufu = (TextView) root.findViewById(R.id.tv_qufu);
            tvDistance = (TextView) root.findViewById(R.id.tv_distance);
            ivFollow = (ImageView) root.findViewById(R.id.iv_follow);
            tvZhandui = (TextView) root.findViewById(R.id.tv_zhandui);
            tvAlnum = (TextView) root.findViewById(R.id.tv_zhandui_alnum);
            lyMatch = (LinearLayout) root.findViewById(R.id.ly_match);


            tvJoin = (TextView) root.findViewById(R.id.tv_tongcheng_btn_zhudui);
            lySaishi= (LinearLayout) root.findViewById(R.id.ly_saishi);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_tongcheng_btn_zhudui) {
            // Set by setJoinBtn on the same view as a String.
            String teamID = (String)v.getTag(R.string.tag_team_id);
            // Exit or apply is chosen from membership at click time, as setJoinBtn labels it.
            if(((Team)v.getTag(R.string.tag_team)).isMember(CosApp.getGameUser().getUid()))
                leaveTeam(teamID);
            else
                applyJoinTeam(teamID);

        } else if (id == R.id.iv_follow) {
            doFollow(v);
        }
    }


    /**
     * The third argument to appluAttendingTeam is always empty. The result only shows a toast; the
     * list is not refreshed.
     */
    private void applyJoinTeam(String teamID){
        TeamRequest request = new TeamRequest(new RequestHandler<TeamList>(){
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors show the VolleyError message through CosApp.mCtx rather than the
                // adapter's context.
                CommonUI.toastMessage(CosApp.mCtx,error.getMessage());
            }
            @Override
            public void onResponse(TeamList bean) {
                if(bean!=null){
                    // Status 0 shows the local success text; any other value shows the server's
                    // message; a null response shows nothing.
                    if(bean.getApplyJoin().getStatus() == 0){
                        CommonUI.toastMessage(CosApp.mCtx, CosApp.mCtx.getString(R.string.apply_join_success_tip));
                    }else{
                        CommonUI.toastMessage(CosApp.mCtx, bean.getApplyJoin().getMsg());
                    }
                }
            }
        }, TeamRequest.appluAttendingTeam(CosApp.getToken(),teamID, ""));
        // Runs whenever the caller's queue dispatches it; the callbacks reach no adapter state.
        mRequestQuee.add(request);
    }


    private void leaveTeam(String teamID){
        TeamRequest request = new TeamRequest(new RequestHandler<TeamList>(){
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUI.toastMessage(CosApp.mCtx,error.getMessage());
            }
            @Override
            public void onResponse(TeamList bean) {
                if(bean!=null){
                    // Status 0 means the user has left the team. Any other value shows the
                    // server's message.
                    if(bean.getLeaveTeam().getStatus() == 0){
                        CommonUI.toastMessage(CosApp.mCtx, CosApp.mCtx.getString(R.string.toast_exit_team));
                    }else{
                        CommonUI.toastMessage(CosApp.mCtx, bean.getLeaveTeam().getMsg());
                    }
                }
            }
        }, TeamRequest.leaveTeam(CosApp.getToken(),teamID));
        // Like applyJoinTeam, the list is not refreshed after the response.
        mRequestQuee.add(request);
    }

    private void doFollow(final View v) {
        // Reads back the tags written by setFollowBtn, or updated by an earlier successful follow
        // on this view.
        long uid = (Long) v.getTag(R.string.tag_uid);
        int type = (Integer) v.getTag(R.string.tag_user_relative_type);
        final User user = (User) (v.getTag(R.string.tag_user));
        // DealFollow receives the current relation type and the uid as a string; the interceptor's
        // num is the new type.
        dealFollow.doFollow(type, uid+"",
                new BaseInterceptor<ServerStatus>() {
                    @Override
                    public void intercept(ServerStatus respone, int num, String... params) {
                        super.intercept(respone, num, params);
                        // Only code "0" changes state: the medals entry so later binds show the
                        // new type, the view tag so the next click sends it, and the icon and
                        // background at once.
                        if (respone.getCode().equals("0")) {
                            if(user!=null && medals.get(""+user.getUid())!=null) {
                                medals.get(""+user.getUid()).followtype = (num);
                            }
                            v.setTag(R.string.tag_user_relative_type, num);
                            // The cast holds because only iv_follow, an ImageView, is routed here
                            // from onClick.
                            ImageView view = (ImageView)v;
                            view.setImageResource(Constants.getZhuboFollowResultIconValue(num));
                            view.setBackgroundResource(Constants.getZhuboFollowResultBackgroundView(num));
                        }
                    }
                });
    }


}
