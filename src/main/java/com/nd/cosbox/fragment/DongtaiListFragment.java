/*
 * Shows a team's posts in a pull-to-refresh list, using 1-based pages. Tapping a post opens
 * TweetDetailActivity, and a "say" entry opens DongtaiPostActivity. The team arrives after
 * creation through setTeamData. That first call sets the per-team cache key, refreshes the adapter
 * if views are ready, and starts a refresh after one second. The "say" entry is shown only when
 * the logged-in user's uid matches the team uid, checked both in inflateView and in setTeamData
 * because either may run first. EventBus is registered in inflateView and unregistered in
 * onDestroy. Its events reset the list, redraw the adapter, switch the pull mode or set video
 * preview backgrounds.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.DongtaiPostActivity;
import com.nd.cosbox.activity.TweetDetailActivity;
import com.nd.cosbox.adapter.UserDongTaiAdapter;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.GetZhanduiPostListRequest;
import com.nd.cosbox.business.model.DongtaiModel;
import com.nd.cosbox.business.model.TeamList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.cache.Cache;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.thirdlibs.ndvolley.Request;
import com.scrollablelayout.ScrollableHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DongtaiListFragment extends PullToRefreshNetListFragment implements AdapterView.OnItemClickListener, ScrollableHelper.ScrollableContainer {

    /**
     * When set, this callback runs after every reset, including resets triggered by
     * NotifyRefreshMyDongtai.
     */
    ZhanduiDetailFragment.PullToRefreshListener pullToRefreshListener;
    TeamList.TeamEntity mTeamEntity;
    RelativeLayout mSayRl;
    /**
     * Read from the "groupid" argument and sent as the uid only when the team's uid is 0.
     */
    private int groupid;

    /**
     * Posted after a comment is deleted elsewhere; it switches the list's pull mode to
     * pull-from-start.
     */
    public void onEventMainThread(EventBusManager.NotifyFleshMeBody event) {
        if (mListView != null) {
            mListView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);

        }
    }

    public void onEventMainThread(EventBusManager.NotifyVoiceViewChange event) {
        if (null != mAdapter) {
            // Redraws the adapter through runOnUiThread when a voice view changes.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    public void onEventMainThread(EventBusManager.NotifyRefreshMyDongtai event) {
        reset();
    }

    public void onEventMainThread(EventBusManager.NotifyVideoPreview event) {
        if (event.view != null && event.drawable != null) {
            // Applies a preview drawable to the given view; events missing either the view or the
            // drawable are skipped.
            event.view.setBackground(event.drawable);
        }
    }

    public void setPullToRefreshListener(ZhanduiDetailFragment.PullToRefreshListener pullToRefreshListener) {
        this.pullToRefreshListener = pullToRefreshListener;
    }

    @Override
    public void reset() {
        super.reset();

        if (pullToRefreshListener != null) {
            pullToRefreshListener.onRefresh();
        }
    }

    public void setTeamData(TeamList.TeamEntity entity) {
        // Only the first non-null team is accepted; later calls are ignored, so the cache key and
        // request uid stay fixed.
        if (mTeamEntity == null && entity != null) {

            mTeamEntity = entity;

            // A team with uid 7 caches its posts under "Posts_7".
            mCacheKey = "Posts_" + mTeamEntity.getUid();

            if (isPrepared) {
                getCacheList();
                notifyDataChange();
            }
            if (mListView != null) {
                // The Handler posts to the calling thread's looper and starts the refresh spinner
                // one second later.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mListView.setRefreshing(true);
                    }
                }, 1000);
            }
            if (mSayRl != null) {


                // The team uid is converted to text before comparison, so team uid 7 matches a
                // logged-in uid of "7".
                if (CosApp.getInstance().getmTiebaUser() != null && CosApp.getInstance().getmTiebaUser().getUid().equals(String.valueOf(mTeamEntity.getUid()))) {
                    mSayRl.setVisibility(View.VISIBLE);
                }

            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAdapter != null) {
            // The cast holds because getAdapter only creates a UserDongTaiAdapter.
            UserDongTaiAdapter stroeAdapter = (UserDongTaiAdapter) mAdapter;

            stroeAdapter.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            UserDongTaiAdapter stroeAdapter = (UserDongTaiAdapter) mAdapter;
            stroeAdapter.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initProperties() {
        super.initProperties();

        // Pages start at 1 here, which genRequest turns into a 0-based row offset.
        mCurrentPage = 1;
        mInitPage = 1;
        if (getArguments() != null) {
            groupid = getArguments().getInt("groupid");
        }
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.fragment_zhandui_posts, null);

        mNoDataView = CommonUI.getCommonNoDataView1(mActivity, getString(R.string.never_post_any_dongtai));
        mSayRl = (RelativeLayout) v.findViewById(R.id.me_say_rl);

        if (mTeamEntity != null) {

            if (CosApp.getInstance().getmTiebaUser() != null && CosApp.getInstance().getmTiebaUser().getUid().equals(String.valueOf(mTeamEntity.getUid()))) {
                mSayRl.setVisibility(View.VISIBLE);
            }


        }
        // Registration happens while inflating the view, and onDestroy undoes it.
        EventBus.getDefault().register(this);

        return v;
    }

    @Override
    protected ArrayList getCacheList() {
        if (TextUtils.isEmpty(mCacheKey)) {
            return null;
        }
        String cacheJson = Cache.newCache(getActivity(), Cache.CacheType.File).get(mCacheKey);
        return new Gson().fromJson(cacheJson, new TypeToken<List<DongtaiModel>>() {
        }.getType());
    }

    @Override
    protected PullToRefreshListView getListView() {
        return (PullToRefreshListView) mView.findViewById(R.id.listview);
    }

    @Override
    protected BaseListAdapter getAdapter() {

        UserDongTaiAdapter adapter = new UserDongTaiAdapter(getActivity());
        return adapter;
    }

    @Override
    protected Request<?> genRequest(String... params) {
        // No request is built until setTeamData has supplied a team.
        if (mTeamEntity == null) {
            return null;
        }
        GetZhanduiPostListRequest.PostParam param = new GetZhanduiPostListRequest.PostParam();
        // A team uid of 0 falls back to the groupid argument.
        if (mTeamEntity != null && mTeamEntity.getUid() != 0) {
            param.params.uid = mTeamEntity.getUid();
        } else {
            param.params.uid = groupid;
        }
        // The session id comes from the logged-in user, or from CommonUtils.getSId when no user is
        // logged in.
        if (CosApp.getmTiebaUser() != null) {
            param.params.sid = CosApp.getmTiebaUser().getSid();
        } else {
            param.params.sid = CommonUtils.getSId(mActivity);
        }

        param.params.limit = "" + mPageCount;
        // The start row is (page − 1) × size, sent as text: page 1 with size 10 gives "0" and page
        // 3 gives "20".
        param.params.start = "" + (mCurrentPage - 1) * mPageCount;

        GetZhanduiPostListRequest request = new GetZhanduiPostListRequest(this, this, param);
        return request;

    }

    @Override
    protected void initViews() {
        super.initViews();
        mListView.setOnItemClickListener(this);
        mSayRl.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The list index is the row position minus one, so the row at position 1 shows mList entry
        // 0. Posts with id 0 open nothing.
        DongtaiModel dongTaiTieba = (DongtaiModel) mList.get(position - 1);
        if (dongTaiTieba != null && dongTaiTieba.getId() != 0) {
            TweetDetailActivity.startActivity(mActivity, dongTaiTieba.getId());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Tapping the "say" entry opens the post-writing screen.
            case R.id.me_say_rl:
                Intent intent = new Intent(mActivity, DongtaiPostActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public View getScrollableView() {
        return mListView.getRefreshableView();
    }
}
