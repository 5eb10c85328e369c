/*
 * Lists teams in a pull-to-refresh list whose request, search bar and adapter depend on a mode
 * read from the fragment arguments. inflateView finds the views and then calls initData, which
 * reads the mode and duel id, copies the app's stored coordinates and shows or hides the search
 * bar. genRequest builds a TeamRequest paged by mCurrentPage times mPageCount, choosing a
 * location-based, unlocated or join list by mode. The fragment is registered on EventBus from
 * onCreate to onDestroy, and each NotifyUserTeam event reloads the list through reset.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.MapActivity;
import com.nd.cosbox.activity.SearchTeamActivity;
import com.nd.cosbox.adapter.TeamsAdapter;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.TeamRequest;
import com.nd.cosbox.business.graph.model.TeamList;
import com.nd.cosbox.common.CommonAdapter;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.thirdlibs.ndvolley.Request;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NearbyTeamsFragment extends PullToRefreshNetListFragment<TeamList> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy; onEventMainThread is only delivered between the
        // two.
        EventBus.getDefault().register(this);
    }

    /**
     * Argument key for the list mode; initData falls back to JOIN_TEAM when the key is absent.
     */
    public static final String INTENT_TYPE = "intent_type";
    public static final String DUEL_ID = "duel_id";
    public static final int JOIN_TEAM = 0;
    public static final int INVITE_DUEL = 1;
    public static final int NEARBY_TEAM = 2;
    public static final int MAP_TEAM = 3;

    DisplayImageOptions mDpOption;
    ImageLoader mImageLoader;
    CommonAdapter<com.nd.cosbox.business.model.TeamList.TeamEntity> mZhanduiAdapter;
    List<com.nd.cosbox.business.model.TeamList.TeamEntity> mTeamList = new ArrayList<com.nd.cosbox.business.model.TeamList.TeamEntity>();
    private int type;

    /**
     * Copied once in initData, so later location changes are not seen until the view is inflated
     * again; a zero in either one makes genRequest use the unlocated team list.
     */
    private double latitude;
    private double longtitude;
    private String duelId;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Forwards the current mode and duel id so the search screen works in the same mode as
        // this list.
        if (v == tvSearch) {
            Intent intent = new Intent(mActivity, SearchTeamActivity.class);
            intent.putExtra(INTENT_TYPE, type);
            intent.putExtra(DUEL_ID, duelId);
            mActivity.startActivity(intent);
        } else if (v == ivMap) {
            MapActivity.startActivity(mActivity, 3);
        }
    }

    private TextView tvSearch;
    private RelativeLayout rlSearch;
    private ImageView ivMap;

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.fragment_nearby_teams, null, false);
        // Kept in mNoDataView so addOnNoDataView and reMoveNoDataView add and remove the same view
        // as a list header.
        mNoDataView = CommonUI.getCommonGrayNoDataView(mActivity,
                mActivity.getResources().getString(R.string.nearby_team_noteam),true,3);
        tvSearch = (TextView) v.findViewById(R.id.key_word);
        rlSearch = (RelativeLayout) v.findViewById(R.id.rl_search);
        ivMap = (ImageView) v.findViewById(R.id.iv_map);
        tvSearch.setOnClickListener(this);
        ivMap.setOnClickListener(this);
        // Must run after the findViewById calls, because initData changes the visibility of
        // rlSearch and ivMap.
        initData();
        return v;
    }

    public void initData() {
        if (getArguments() != null) {
            // Without arguments, type stays 0 (JOIN_TEAM) and duelId stays null.
            type = getArguments().getInt(INTENT_TYPE, JOIN_TEAM);
            duelId = getArguments().getString(DUEL_ID);

        }


        latitude = CosApp.latitude;
        longtitude = CosApp.longtitude;

        // The search bar shows for JOIN_TEAM and INVITE_DUEL only; NEARBY_TEAM and MAP_TEAM hide
        // it.
        if (type == JOIN_TEAM) {
            rlSearch.setVisibility(View.VISIBLE);
        } else if (type == INVITE_DUEL) {
            rlSearch.setVisibility(View.VISIBLE);
        } else {
            rlSearch.setVisibility(View.GONE);
        }
       // The map icon is hidden for every mode.
       ivMap.setVisibility(View.GONE);
    }

    @Override
    public void reset() {
        super.reset();
    }


    @Override
    protected void lazyLoad() {
        setData();
    }

    @Override
    protected ArrayList getCacheList() {
        return null;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Only pull-down refresh is enabled on this list.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    protected Request<?> genRequest(String... params) {
        TeamRequest request;
        // Paging example: with mCurrentPage 2 and mPageCount 20 the request asks for 20 teams
        // starting at offset 40.
        if (type == NEARBY_TEAM) {
            if (longtitude == 0 || latitude == 0) {
                request = new TeamRequest(this, TeamRequest.getTeamsList(
                        mCurrentPage * mPageCount, mPageCount));
            } else {
                request = new TeamRequest(this, TeamRequest.getTeamsList(
                        latitude, longtitude, mCurrentPage * mPageCount, mPageCount));
            }
        } else {

            // Every mode other than NEARBY_TEAM uses getTeamsOfJoin; JOIN_TEAM sends sort 1,
            // INVITE_DUEL and MAP_TEAM send sort 2.
            int sort = 2;
            if (type == JOIN_TEAM) {
                sort = 1;
            }
            request = new TeamRequest(this, TeamRequest.getTeamsOfJoin(sort,mCurrentPage*mPageCount,mPageCount));
        }
        return request;
    }

    @Override
    protected BaseListAdapter getAdapter() {
        // The adapter gets the mode and duel id so each row can act for the mode the list was
        // opened in.
        return new TeamsAdapter(mActivity, type, duelId);
    }

    @Override
    protected PullToRefreshListView getListView() {
        return (PullToRefreshListView) mView.findViewById(R.id.lv);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any NotifyUserTeam event reloads the list on the main thread.
     */
    public void onEventMainThread(EventBusManager.NotifyUserTeam event) {
        reset();
    }

    @Override
    public void addOnNoDataView() {
        getListView().getRefreshableView().addHeaderView(mNoDataView);
    }

    @Override
    public void reMoveNoDataView() {
        getListView().getRefreshableView().removeHeaderView(mNoDataView);
    }
}
