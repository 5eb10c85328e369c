/*
 * Lists a team's members in one of two modes, chosen by how the screen is started. startActivty
 * opens browse mode with a team and role, and the role decides whether the add button appears.
 * startActivtyForResult opens pick mode, where preselected users are marked and confirming returns
 * the picked list to the caller. onCreate registers with EventBus, then reads the extras, sets up
 * the views and fills the adapter, in that order; onDestroy unregisters. Posted events redraw the
 * strip of picked members or hide the right button.
 */
package com.nd.cosbox.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.adapter.MemberInvitateAadpter;
import com.nd.cosbox.business.GetBatchMedalListRequest;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.business.model.MedalList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.utils.ImageGridUtils;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JunTuanMemberActivity extends BaseNetActivity {
    private ListView mLvList;
    private ArrayList<User> mData = new ArrayList<>();
    private MemberInvitateAadpter memberAdapter;
    private LinearLayout mLlPickMember;
    private LinearLayout mLlPickContainer;
    private ArrayList<User> mChooseUser = new ArrayList<>();//默认已选中的人员
    private ArrayList<User> mResetData = new ArrayList<>();//重新编辑界面UI数据
    private boolean selectUser = false;
    private int role;
    private Team team;
    private String mTeamID;
    public static final String MODELS = "memberlist";
    public static final String CHOOSE_MEMBER = "choose_member"; //选中的成员列表
    public static final String OPERATE = "operate";
    public static final String TEAM = "team";
    public static final String ROLE = "role";

    /**
     * Browse mode: no OPERATE extra is set, so selectUser stays false and the role extra drives
     * the right button.
     */
    public static void startActivty(Context context, Team team, ArrayList memberlist, int role) {
        Intent intent = new Intent(context, JunTuanMemberActivity.class);
        intent.putExtra(TEAM, team);
        intent.putExtra(MODELS, memberlist);
        intent.putExtra(ROLE, role);
        context.startActivity(intent);
    }

    /**
     * Pick mode: no team or role extras are set, so mTeamID stays null and role falls back to its
     * default of 2.
     */
    public static void startActivtyForResult(Activity context, ArrayList memberlist, ArrayList<User> curChooseUser, int requestCode, boolean selectUser) {
        Intent intent = new Intent(context, JunTuanMemberActivity.class);
        intent.putExtra(MODELS, memberlist);
        intent.putExtra(CHOOSE_MEMBER, curChooseUser);
        intent.putExtra(OPERATE, selectUser);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Redraws the picked-member image strip from the adapter's current picks whenever a
     * NotifyPickMember event is posted; EventBus delivers onEventMainThread handlers on the main
     * thread.
     */
    public void onEventMainThread(EventBusManager.NotifyPickMember event) {
        ImageGridUtils.setImageviewList(mCtx, memberAdapter.getPickUserData(), mLlPickMember, false, false, null);
    }

    /**
     * After a leader change, the add button is hidden regardless of the role read at start.
     */
    public void onEventMainThread(EventBusManager.NotifyChangerLeader event) {
        btnRight.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jun_tuan_member);
        // Paired with the unregister in onDestroy; without that pairing, the bus would keep a
        // reference to the destroyed activity.
        EventBus.getDefault().register(this);
        getParms();
        initView();
        setData();
    }

    private void getParms() {
        if (getIntent() != null) {
            // The extras replace the field initializers. A missing MODELS leaves mData null, which
            // then reaches resetUserData or setList. A missing CHOOSE_MEMBER is handled, because
            // resetUserData substitutes an empty list.
            mData = (ArrayList<User>) getIntent().getSerializableExtra(MODELS);
            mChooseUser = (ArrayList<User>) getIntent().getSerializableExtra(CHOOSE_MEMBER);
            team = (Team) getIntent().getSerializableExtra(TEAM);
            if (team != null) {
                mTeamID = team.getId();
            }
            selectUser = getIntent().getBooleanExtra(OPERATE, false);
            // A default of 2 is the role value that shows the add button in initView.
            role = getIntent().getIntExtra(ROLE, 2);
        }
    }

    private void initView() {
        setLeftButtonVisibility(View.VISIBLE);
        mLvList = (ListView) findViewById(R.id.lv_member_list);
        mLlPickMember = (LinearLayout) findViewById(R.id.ll_pick_member);
        mLlPickContainer = (LinearLayout) findViewById(R.id.ll_pick_container);
        memberAdapter = new MemberInvitateAadpter(mCtx, mRequestQuee);
        mLvList.setAdapter(memberAdapter);
        //根据角色显示右上角按钮
        if (role == 2) {
            btnRight.setImageResource(R.drawable.btn_add);
            btnRight.setVisibility(View.VISIBLE);
        } else {
            btnRight.setVisibility(View.GONE);
        }

        if (selectUser) {
            mLlPickContainer.setVisibility(View.VISIBLE);
            setTitle(mCtx.getString(R.string.chuzhan_member));
            setRightButtonText(mCtx.getString(R.string.confirm));
        } else {
            setTitle(mCtx.getString(R.string.juntuan_member));
        }
    }

    private void setData() {
        memberAdapter.setmTeamId(mTeamID);
        if (selectUser) {
            resetUserData(mData, mChooseUser);
            memberAdapter.setList(mResetData);
            // Pick mode gives the adapter role 5 instead of the role extra.
            memberAdapter.setmRole(5);
        } else {
            memberAdapter.setList(mData);
            memberAdapter.setmRole(role);
        }
        memberAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.btnRightTv) {

            // Confirm is refused while fewer than five users are picked. If the adapter's pick
            // list is null, the else branch runs and a null list is returned as the result.
            if (null != memberAdapter && null != memberAdapter.getPickUserData() && memberAdapter.getPickUserData().size() < 5) {
                CommonUI.toastMessage(mCtx, mCtx.getString(R.string.battle_member_tips));
            } else {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable(CHOOSE_MEMBER, (Serializable) memberAdapter.getPickUserData());
                intent.putExtras(bundle);
                // The caller must test for result code 0x3e9, which is 1001 in decimal, not for
                // RESULT_OK.
                setResult(0x3e9, intent);
                mCtx.finish();
            }
        } else if (i == R.id.btnRight) {
            MemberIvateActivtiy.startActivity(mCtx, team);
        }
    }

    /**
     * 重新设置用户数据
     */
    private void resetUserData(ArrayList<User> data, ArrayList<User> chooseUser) {
        if (null == chooseUser) {
            chooseUser = new ArrayList<>();
        }
        for (int i = 0; i < data.size(); i++) {
            User dataUser = data.get(i);
            for (int j = 0; j < chooseUser.size(); j++) {
                User chosenUser = chooseUser.get(j);
                // A data user is marked picked when any chosen user has the same uid. The data
                // list's own User objects are modified in place, and every entry, picked or not,
                // is appended to mResetData in its original order.
                if (dataUser.getUid() == chosenUser.getUid()) {
                    dataUser.setmIsPick(true);
                }
            }
            mResetData.add(dataUser);
        }
    }

    /**
     * Joins uids with '|' and trims the trailing separator; for example, uids 5 and 9 give "5|9|",
     * then "5|9". users must be non-empty: with none, the string is empty and substring(0, -1)
     * throws.
     */
    private void getUserMedals(final ArrayList<User> users) {
        String mUidList = "";
        User model;
        for (int i = 0; i < users.size(); i++) {
            model = users.get(i);
            mUidList += model.getUid() + "|";
        }
        GetBatchMedalListRequest.PostParam postParam = new GetBatchMedalListRequest.PostParam();
        postParam.params.uid = mUidList.substring(0, mUidList.length() - 1);
        GetBatchMedalListRequest request = new GetBatchMedalListRequest(new Response.Listener<MedalList>() {
            @Override
            public void onResponse(MedalList response) {
                resetData(response, users);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On failure the error message is toasted and the loading dialog is dismissed, so
                // the screen does not stay blocked.
                CommonUI.toastMessage(mCtx, error.getMessage());
                CommonUI.MissLoadingDialog();
            }
        }, postParam);
        mRequestQuee.add(request);

    }

    private List resetList;

    /**
     * Pairs medals with users by position, so medalList.data must have at least as many entries as
     * models or get(i) throws. Users whose uid does not match the medal at the same index are
     * still listed, just without a medal.
     */
    private void resetData(MedalList medalList, ArrayList<User> models) {
        resetList = new ArrayList();
        for (int i = 0; i < models.size(); i++) {
            MedalList.MedalEntity medalEntity = medalList.data.get(i);
            User user = models.get(i);
            // The medal uid is a string parsed with Integer.parseInt, which throws
            // NumberFormatException if it is not numeric.
            if (medalEntity != null && user != null && user.getUid() == Integer.parseInt(medalEntity.uid)) {
                user.setMedal(medalEntity);
            }
            resetList.add(user);
        }

        memberAdapter.setList(resetList);
        memberAdapter.notifyDataSetChanged();
        CommonUI.MissLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
