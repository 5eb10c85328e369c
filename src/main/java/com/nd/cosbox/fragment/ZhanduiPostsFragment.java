/*
 * Shows one team's posts as a paged pull-to-refresh list that serves as the scrollable child of a
 * ScrollableHelper container. The team arrives through setTeamData, possibly after the view
 * exists. Setting it fixes the cache key, reloads cached posts if the fragment is prepared, and
 * starts a refresh a second later. Until then genRequest returns null and getCacheList returns
 * null. The fragment registers on EventBus when its view is inflated and unregisters in onDestroy;
 * only the team's own account sees the post-composing row.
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
import com.nd.cosbox.activity.ZhanduiPostDetailAct;
import com.nd.cosbox.adapter.UserDongTaiAdapter;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.GetZhanduiPostListRequest;
import com.nd.cosbox.business.model.DongTaiTieba;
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

public class ZhanduiPostsFragment extends PullToRefreshNetListFragment implements AdapterView.OnItemClickListener, ScrollableHelper.ScrollableContainer {
    TeamList.TeamEntity mTeamEntity;
    RelativeLayout mSayRl;
   /**
    * Notified from reset, after the base class resets, so the parent screen can refresh alongside
    * the list.
    */
   ZhanduiDetailFragment.PullToRefreshListener pullToRefreshListener;

    public void setPullToRefreshListener(ZhanduiDetailFragment.PullToRefreshListener pullToRefreshListener) {
        this.pullToRefreshListener = pullToRefreshListener;
    }

    @Override
    public void reset() {
        super.reset();
        if(pullToRefreshListener!=null){
            pullToRefreshListener.onRefresh();
        }
    }

    public void setTeamData(TeamList.TeamEntity teamEntity){
        // Only the first non-null team is accepted; later calls are ignored, so the cache key and
        // refresh happen once.
        if(mTeamEntity==null&&teamEntity!=null){
            mTeamEntity=teamEntity;
            mCacheKey="Posts_"+mTeamEntity.getUid();
            // isPrepared comes from the base class; when the view is ready, the cached list is
            // reloaded under the new key and shown.
            if(isPrepared){
                //有了完整的数据后再重新设置缓存key并且拉缓存
                getCacheList();
                notifyDataChange();
            }
            if(mListView!=null) {
                // The Handler binds to the calling thread's looper and starts a refresh 1000 ms
                // later, but only if the list view already exists.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListView.setRefreshing(true);
                    }
                }, 1000);
            }
            if(mSayRl!=null){
                // The compose row is shown when the logged-in uid equals the team uid as a string;
                // it is never hidden here.
                if(CosApp.getInstance().getmTiebaUser()!=null&&CosApp.getInstance().getmTiebaUser().getUid().equals(String.valueOf(mTeamEntity.getUid()))){
                    mSayRl.setVisibility(View.VISIBLE);
                }
            }
        }
    }



    /**
     * Event handler found by EventBus by name; it only puts the list back into pull-from-start
     * mode.
     */
    public void onEventMainThread(EventBusManager.NotifyFleshMeBody event) {
        if(mListView!=null)
            mListView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initProperties() {
        super.initProperties();
        // Pages are 1-based; genRequest turns the page number into an offset.
        mCurrentPage=1;
        mInitPage=1;
    }



    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view=inflater.inflate(R.layout.fragment_zhandui_posts,null);
        mNoDataView= CommonUI.getCommonNoDataView1(mActivity,"没有发表过任何动态");
        mSayRl= (RelativeLayout) view.findViewById(R.id.me_say_rl);
        // Same owner check as in setTeamData, covering a team that was set before the view was
        // inflated.
        if(mTeamEntity!=null){
            if(CosApp.getInstance().getmTiebaUser()!=null&&CosApp.getInstance().getmTiebaUser().getUid().equals(String.valueOf(mTeamEntity.getUid()))){
                mSayRl.setVisibility(View.VISIBLE);
            }
        }
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    protected ArrayList getCacheList() {
        // Before a team is set there is no key, so there is no cache to read.
        if(TextUtils.isEmpty(mCacheKey))
            return null;
        Cache.CacheInterface cache = Cache.newCache(getActivity(), Cache.CacheType.File);
        String json = cache.get(mCacheKey);
        // Gson returns null for a null string, so a missing cache entry yields a null list.
        List<DongTaiTieba> list = new Gson().fromJson(json, new TypeToken<List<DongTaiTieba>>() {
        }.getType());
        return (ArrayList) list;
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
        GetZhanduiPostListRequest getZhanduiPostListRequest=null;
        if(mTeamEntity==null)return null;
        GetZhanduiPostListRequest.PostParam param = new GetZhanduiPostListRequest.PostParam();
        param.params.uid = mTeamEntity.getUid();
        // The session id comes from the logged-in user, otherwise from CommonUtils for the device.
        if (CosApp.getmTiebaUser() != null)
            param.params.sid = CosApp.getmTiebaUser().getSid();
        else
            param.params.sid = CommonUtils.getSId(mActivity);
        param.params.limit = "" + mPageCount;
        // Offset of the first post: page 3 with mPageCount 20 gives start (3-1)*20 = 40.
        param.params.start = "" + (mCurrentPage - 1) * mPageCount;
        getZhanduiPostListRequest = new GetZhanduiPostListRequest(this, this, param);
        return getZhanduiPostListRequest;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mListView.setOnItemClickListener(this);
        mSayRl.setOnClickListener(this);
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are shifted by one because the pull-to-refresh list puts its header row at
        // position 0.
        DongTaiTieba dongTaiTieba = (DongTaiTieba) mList.get(position - 1);
        Intent intent = new Intent(mActivity, ZhanduiPostDetailAct.class);
        intent.putExtra(ZhanduiPostDetailAct.PARAM_MODEL, dongTaiTieba);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.me_say_rl:
                Intent intent = new Intent(mActivity, DongtaiPostActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public View getScrollableView() {
        // The inner ListView is what the scrollable container watches to decide whether the list
        // is scrolled to its top.
        return  mListView.getRefreshableView();
    }
}
