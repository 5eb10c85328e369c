/*
 * Shows a paged, pull-to-refresh list of users near a team's location who can be invited to that
 * team. genRequest asks the user service for one page of users. onLoadMore then fetches medals for
 * that page in a single batch request. Only when that answer arrives does resetData attach the
 * medals, append the users to mList and advance the page. Both the request and the adapter use the
 * Team passed in the arguments under TEAM, so that argument must be present before loading.
 */
package com.nd.cosbox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.MemberInvitateAadpter;
import com.nd.cosbox.business.GetBatchMedalListRequest;
import com.nd.cosbox.business.graph.UserRequest;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.business.model.MedalList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.thirdlibs.ndvolley.Request;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户派系的邀请成员Fragment
 *
 */
public class AddNearbyUserFragment extends PullToRefreshNetListFragment {

    public static final String TEAM = "team";  //传递派系

    private Team team;

    private ImageButton mBtnBack;
    private TextView mTvTitle;
    private List resetList;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments team stays null, yet genRequest and getAdapter both dereference
            // it, so the TEAM argument is required.
            team = (Team) getArguments().getSerializable(TEAM);
        }
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_add_nearby_user, null);
        initView(view);
        return view;

    }

    private void initView(View view){
        mBtnBack = (ImageButton) view.findViewById(R.id.btnBack);
        mTvTitle = (TextView) view.findViewById(R.id.tvTitle);
        CommonUI.setTextShadowBg( mTvTitle);
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(this);
        mTvTitle.setText(mActivity.getResources().getString(R.string.nearby_map_player));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnBack:
                mActivity.finish();
                break;
        }

    }

    @Override
    protected void initProperties() {
        super.initProperties();
        // Pages count from zero, so the first request uses offset 0 * mPageCount = 0.
        mCurrentPage = 0;
        mInitPage = 0;
    }

    @Override
    protected void onLoadNoData() {
        super.onLoadNoData();
    }

    @Override
    public void reMoveNoDataView() {
        super.reMoveNoDataView();
    }

    @Override
    protected Request<?> genRequest(String... params) {
        // The offset is mCurrentPage * mPageCount, e.g. page 2 with 10 per page asks for rows from
        // 20 onward; the team's latitude and longitude are the centre of the search.
        UserRequest request = new UserRequest(this, UserRequest.getSystemUserOfJunTuan(team.getId(), 1, team.getLatitude(),
                team.getLongitude(), 10000 , mCurrentPage*mPageCount, mPageCount));
        return request;
    }

    @Override
    protected ArrayList getCacheList() {
        // Returns null: this fragment keeps no cached copy of the list.
        return null;
    }

    @Override
    protected MemberInvitateAadpter getAdapter() {
        MemberInvitateAadpter adapter = new MemberInvitateAadpter(mActivity,mRequestQuee,1);
        adapter.setmTeamId(team.getId());
        return adapter;
    }

    @Override
    protected PullToRefreshListView getListView() {
        return (PullToRefreshListView) mView.findViewById(R.id.tv_list);
    }

    @Override
    protected void onLoadMore(final ArrayList models) {
        // Does not call super.onLoadMore, so users are held back until their medals arrive; if the
        // medal request fails, they are not added to the list.
        String mUidList = "";
        for(int i = 0 ;i<models.size();i++){
            User model = (User) models.get(i);
            mUidList += model.getUid()+"|";
        }
        // Uids are joined with "|" and the trailing separator is cut, e.g. uids 5 and 9 give
        // "5|9|" and then "5|9".
        final String uids = mUidList.substring(0, mUidList.length()-1);
        final GetBatchMedalListRequest.PostParam postParam = new GetBatchMedalListRequest.PostParam();
        postParam.params.uid = uids;
        final GetBatchMedalListRequest request = new GetBatchMedalListRequest(new Response.Listener<MedalList>() {
            @Override
            public void onResponse(MedalList response) {
                resetData(response,models);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUI.toastMessage(mActivity, error.getMessage());
                CommonUI.MissLoadingDialog();
            }
        }, postParam);
        mRequestQuee.add(request);
    }
    
    private void resetData(MedalList medalList, ArrayList<User> models){
        if(medalList != null){
            resetList = new ArrayList();
            int medalSize = medalList.data.size();
            // Medals are paired with users by index, and a medal is attached only when its uid,
            // parsed as an int, equals the user's uid. For example, users [5, 9] with medals [5,
            // 7] give a medal to user 5 only. Users beyond the end of the medal list get no medal
            // but are still added.
            for(int i = 0; i <models.size(); i++){
                MedalList.MedalEntity medalEntity = null;
                if(i < medalSize){
                    medalEntity = medalList.data.get(i);
                }

                final User user = models.get(i);
                if(medalEntity != null && user != null){
                    if(user.getUid() == Integer.parseInt(medalEntity.uid)){
                        user.setMedal(medalEntity);
                    }
                }
                resetList.add(user);
            }
            mList.addAll(resetList);
            if (mAdapter == null) {
                mAdapter = getAdapter();
            }

            if (mList == null) {
                mList = new ArrayList();
            }

            mAdapter.setList(mList);

            // A full page signals that more may follow: with 10 per page, 10 users keep loading
            // going and 7 stop it.
            mHasMore = resetList.size() >= mPageCount;
            resetList.clear();
            // The page advances only here, after a successful medal response.
            mCurrentPage++;
        }
    }
}
