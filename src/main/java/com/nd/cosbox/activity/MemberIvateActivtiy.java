/*
 * Shows a team-invitation screen that loads system-suggested players for the team in pages of ten,
 * fetches their medals, and displays the merged result. Data flows from getSystemUser through
 * DealSystemUser to getUserMedals and then resetData, which hands the list to the adapter; each
 * step starts only from the previous step's successful response. The offset field is the shared
 * page counter, advanced by the change button, and that button stays unclickable while a page
 * request is in flight. Other entries open the attention list, nearby players, or a search screen,
 * each for the same team id.
 */
package com.nd.cosbox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.adapter.MemberInvitateAadpter;
import com.nd.cosbox.business.GetBatchMedalListRequest;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.UserRequest;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.business.graph.model.User4Game;
import com.nd.cosbox.business.model.MedalList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.fragment.AddNearbyUserFragment;
import com.nd.cosbox.widget.NoScrollListView;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class MemberIvateActivtiy extends BaseNetActivity{
    public static final String TEAM = "team";
    private Team team;
    private String mTeamId;
    private LinearLayout mLlAttention;
    private LinearLayout mLlNearby;
    private TextView mTvChange;
    private NoScrollListView mNlv;
    private EditText editText;
    /**
     * Rebuilt from scratch on every medal response and handed to the adapter, so each new page
     * replaces the previous one instead of being appended.
     */
    private List resetList;
    private MemberInvitateAadpter adpter;
    private ArrayList<User> mUserList = new ArrayList<>();
    /**
     * Zero-based page index; the request start index is offset*10, so after two taps on the change
     * button offset is 2 and the request starts at 20.
     */
    private int offset = 0;
    private TextView tvSearch;

    public static void startActivity(Context context, Team team) {
        Intent intent = new Intent(context, MemberIvateActivtiy.class);
        intent.putExtra(TEAM, team);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_invate);

        getParams_2();
        initView();
    }
    private void getParams_2() {
        // Without a team extra, mTeamId stays null and is passed as null to every request and
        // screen opened from here.
        team = (Team) getIntent().getSerializableExtra(TEAM);
        if (team != null) {
            mTeamId = team.getId();
        }
    }


    private void initView() {
        setTitle(mCtx.getString(R.string.invitate_member));
        setLeftButtonVisibility(View.VISIBLE);

        editText = (EditText) findViewById(R.id.edittext);
        tvSearch = (TextView) findViewById(R.id.tv_go_search);
        editText.setHint(mCtx.getString(R.string.serach_nearplay_hint));
        // Not focusable, so a tap never brings up the keyboard; the tap reaches onClick instead
        // and opens the separate search screen.
        editText.setFocusable(false);
        editText.setOnClickListener(this);
        tvSearch.setVisibility(View.INVISIBLE);
        adpter = new MemberInvitateAadpter(mCtx,mRequestQuee,1);
        mLlAttention = (LinearLayout) findViewById(R.id.ll_attention_container);
        mLlAttention.setOnClickListener(this);
        mLlNearby = (LinearLayout) findViewById(R.id.ll_nearby_container);
        mLlNearby.setOnClickListener(this);
        mTvChange = (TextView) findViewById(R.id.tv_change_again);
        mTvChange.setOnClickListener(this);
        mNlv = (NoScrollListView) findViewById(R.id.nlv_list);
        mNlv.setAdapter(adpter);
        // Loads the first page (offset 0) as soon as the adapter and click listeners are in place.
        getSystemUser();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_attention_container:
                AttentionActivity.invitatePerson(mCtx,CosApp.getmTiebaUser().getUid(),mTeamId);
                break;
            case R.id.ll_nearby_container:
                Bundle bundle = new Bundle();
                bundle.putSerializable("team",team);
                BodyActivity.StartActivity(mCtx,AddNearbyUserFragment.class,bundle);
                break;
            case R.id.tv_change_again:
                // Re-enabled only when DealSystemUser gets a response or an error, so repeated
                // taps cannot advance offset while a page is still loading.
                mTvChange.setClickable(false);
                offset++;
                getSystemUser();
                break;
            case R.id.edittext:
                SearchNearPlayerActivity2.starActivity(mCtx,mTeamId);
                break;
        }
    }

    /**
     * 系统匹配玩家
     */
    private void getSystemUser(){
        CommonUI.LoadingDialog(mCtx);
        // Asks for 10 users starting at offset*10 for this team, passing the app's current
        // latitude and longitude; the loading dialog opened above is closed by DealSystemUser.
        UserRequest junTuanUserRequest = new UserRequest(new DealSystemUser(),
                                                                                       UserRequest.getSystemUserOfJunTuan(
                                                                                           mTeamId,2, CosApp.latitude, CosApp.longtitude,10000,offset*10,10));
        mRequestQuee.add(junTuanUserRequest);
    }

    /**
     * 批量获取用户勋章
     */
    private void getUserMedals(final ArrayList<User> users){
        // Appends a '|' after each uid, e.g. uids 5 and 7 give "5|7|", and the substring below
        // drops the last character to send "5|7"; callers pass a non-empty list, which
        // DealSystemUser ensures by checking the size first.
        String mUidList = "";
        for (int i=0;i<users.size();i++) {
            User model = users.get(i);
            mUidList += model.getUid() + "|";
        }

        GetBatchMedalListRequest.PostParam postParam = new GetBatchMedalListRequest.PostParam();
        postParam.params.uid = mUidList.substring(0, mUidList.length() - 1);

        GetBatchMedalListRequest request = new GetBatchMedalListRequest(new Response.Listener<MedalList>() {
            @Override
            public void onResponse(MedalList response) {
                resetData(response,users);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUI.toastMessage(mCtx, error.getMessage());
                CommonUI.MissLoadingDialog();
            }
        },postParam);
        mRequestQuee.add(request);
    }

    private void resetData(MedalList medalList,ArrayList<User> models){
        resetList = new ArrayList();
        for (int i=0;i<models.size();i++){
            // Medals are paired with users by position, not looked up by uid; the uid comparison
            // only decides whether the medal is attached, and the user is added to the list either
            // way.
            MedalList.MedalEntity medalEntity = medalList.data.get(i);
            User user = models.get(i);
            if (medalEntity != null && user != null && user.getUid() == Integer.parseInt(medalEntity.uid)) {
                user.setMedal(medalEntity);
            }
            resetList.add(user);
        }
        adpter.setList(resetList);
        adpter.setmTeamId(mTeamId);
        adpter.notifyDataSetChanged();
        CommonUI.MissLoadingDialog();

    }

    /**
     * Handles the paged user request: both outcomes re-enable the change button and close the
     * loading dialog before anything else.
     */
    private class DealSystemUser implements RequestHandler<User4Game>{
        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.toastMessage(mCtx, error.getMessage());
            mTvChange.setClickable(true);
            CommonUI.MissLoadingDialog();
        }

        @Override
        public void onResponse(User4Game response) {
            mTvChange.setClickable(true);
            CommonUI.MissLoadingDialog();
            // Only a non-empty user list moves on to the medal request; an empty or missing list
            // shows the server message instead, and a null response shows nothing.
            if (response != null && response.getUsers() != null && response.getUsers().size() > 0) {
                getUserMedals(response.getUsers());
            } else if (response != null) {
                CommonUI.toastMessage(mCtx, response.getMsg());
            }
        }
    }


}
