/*
 * Shows unprofessional matches and duels together in one pull-to-refresh list. A pull-down starts
 * again from the first page. It fetches matches first, and after a successful match response, even
 * an empty one, it requests a page of duels and appends them, so matches always come before duels.
 * A pull-up only fetches the next duel page. Each row is wrapped in a MatchAndDuelModel with type
 * 1 for a pinned match, 0 for any other match and 2 for a duel. The shared list field collects
 * rows across these requests and is handed to the adapter after each duel response. Row clicks
 * open match or duel screens, and a NotifyCancleDuel event removes the canceled duel's row.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.BaomingActivity;
import com.nd.cosbox.activity.CreateDuelActivity;
import com.nd.cosbox.activity.DuelDetailActivity;
import com.nd.cosbox.activity.MapActivity;
import com.nd.cosbox.activity.SaishiDetailActivity;
import com.nd.cosbox.activity.base.BaseFragmentActivity;
import com.nd.cosbox.adapter.NewSaiShiListAdapter;
import com.nd.cosbox.business.deal.CommonDuelRequest;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.DuelRequest;
import com.nd.cosbox.business.graph.UnprofessionalGameRequest;
import com.nd.cosbox.business.graph.model.Duel;
import com.nd.cosbox.business.graph.model.DuelList;
import com.nd.cosbox.business.graph.model.MatchAndDuelModel;
import com.nd.cosbox.business.graph.model.UnproGame;
import com.nd.cosbox.business.graph.model.UnprofessionalGameList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.utils.ViewUtils;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NewSaishiListFragment extends BaseNetFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private PullToRefreshListView listView;
    private ImageView ivMap;
    private ImageView ivDuel;
    protected View mNoDataView;
    private NewSaiShiListAdapter adapter;

    /**
     * Shared by both request chains. It is cleared only when a match response with a game list
     * arrives, and every successful duel page is appended to it.
     */
    private ArrayList<MatchAndDuelModel> list = new ArrayList<MatchAndDuelModel>();

    /**
     * Counts loaded duel pages; requests use offset mCurrentPage * mPageCount, and a refresh sets
     * it back to mInitPage.
     */
    private int mCurrentPage = 0;
    private int mInitPage = 0;
    private int mPageCount = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.fragment_saishi_newlist, null);

        // Registered here and unregistered in onDestroy, so cancel events reach onEventMainThread
        // while the view exists.
        EventBus.getDefault().register(this);
        initView(v);
        initEvent();
        return v;
    }

    private void initView(final View view) {

        listView = (PullToRefreshListView) view.findViewById(R.id.listview);
        ivMap = (ImageView) view.findViewById(R.id.iv_map);
        ivDuel = (ImageView) view.findViewById(R.id.iv_duel);
        mNoDataView = CommonUI.getCommonNoDataView(mActivity, mActivity.getString(R.string.main_match_nation_nodata));

        adapter = new NewSaiShiListAdapter(mActivity, listView.getRefreshableView());
        listView.setAdapter(adapter);

    }

    public void initEvent() {
        // The first load starts 500 ms after the views are set up, by putting the list into its
        // refreshing state.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setRefreshing();
            }
        }, 500);
        // 下拉刷新
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                reset(true);
                // Closes the refresh indicator after 500 ms whatever the requests are doing; a
                // duel response also closes it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 500);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up requests the next duel page only; matches are not fetched again.
                reset(false);
            }

        });

        ivMap.setOnClickListener(this);
        ivDuel.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    private void reset(boolean isRefresh) {
        // When offline no request is sent; the indicator is only closed after 500 ms so it does
        // not keep spinning.
        if (haveNetOrNot(mActivity)) {
            if (isRefresh) {
                mCurrentPage = mInitPage;
                // Enables pull-up again after a short duel page switched the list to
                // PULL_FROM_START.
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                initMatchData(isRefresh);
            } else {
                initDuelData(isRefresh);
            }
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.onRefreshComplete();
                }
            }, 500);

        }

    }

    private boolean isFirstPage() {
        return mCurrentPage == mInitPage;
    }

    /*
     * 比赛列表
     */
    private void initMatchData(final boolean isRefresh) {
        UnprofessionalGameRequest request = new UnprofessionalGameRequest(new RequestHandler<UnprofessionalGameList>() {

            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUI.toastMessage(mActivity, error.getMessage());
            }

            @Override
            public void onResponse(UnprofessionalGameList response) {
                if (response != null && response.getUnprofessionalGames() != null) {
                    // Old rows are replaced only here. If the response or its game list is null,
                    // the old rows are kept and the next duel page is appended to them.
                    list.clear();
                    for (UnproGame unpro : response.getUnprofessionalGames()) {

                        MatchAndDuelModel mdm = new MatchAndDuelModel();
                        // 置顶为1，否则为0
                        if (unpro.isTop()) {
                            mdm.setType(1);
                        } else {
                            mdm.setType(0);
                        }
                        mdm.setUnproGame(unpro);
                        mdm.setDuel(null);
                        list.add(mdm);
                    }
                    // The duel request is chained after the match response so duel rows are
                    // appended after the match rows.
                    initDuelData(isRefresh);

                } else {
                    initDuelData(isRefresh);
                }

            }
        }, UnprofessionalGameRequest.getJsonParamList());
        mRequestQuee.add(request);
    }

    /**
     * Duel列表，
     * 
     */
    private void initDuelData(final boolean isRefresh) {

        DuelRequest request = new DuelRequest(new RequestHandler<DuelList>() {

            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUI.toastMessage(mActivity, error.getMessage());
                // On a failed duel request the indicator closes after 1000 ms; the list and page
                // counter stay unchanged.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onResponse(DuelList response) {
                listView.onRefreshComplete();

                if (response != null && response.getDuels() != null) {
                    List<MatchAndDuelModel> tempList = new ArrayList<MatchAndDuelModel>();
                    for (Duel duel : response.getDuels()) {
                        MatchAndDuelModel mdm = new MatchAndDuelModel();
                        mdm.setType(2);
                        mdm.setDuel(duel);
                        mdm.setUnproGame(null);
                        tempList.add(mdm);
                    }
                    // 是否显示 “无更多内容”的提示
                    if (tempList.size() < mPageCount) {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        // 如果下拉更新 的是有效数据，则增加页数
                        mCurrentPage++;
                    }

                    // 判断是否显示
                    if (isRefresh) {
                        if (tempList.size() > 0) {
                            adapter.setHaveDuel(true);
                        } else {
                            adapter.setHaveDuel(false);
                        }
                    }
                    list.addAll(tempList);
                    adapter.setList(list);

                    tempList.clear();
                }

                // 假如没有数据
                if (list != null && list.size() > 0) {
                    // 删除
                    listView.removeView(mNoDataView);
                } else {
                    // 添加
                    listView.setEmptyView(mNoDataView);
                }
            }
        }, DuelRequest.getDuelList(mCurrentPage * mPageCount, mPageCount));
        mRequestQuee.add(request);
    }

    /**
     * 将Map数据转化为LIST数据，
     * 
     * @param map
     */
    public void mapToList(LinkedHashMap<Integer, MatchAndDuelModel> map) {
        // LinkedHashMap iterates in insertion order, so the values are appended to the list in the
        // order they were put into the map.
        Iterator<Map.Entry<Integer, MatchAndDuelModel>> iterator = map.entrySet().iterator();
        List<MatchAndDuelModel> curList = new ArrayList<MatchAndDuelModel>();

        while (iterator.hasNext()) {
            Map.Entry<Integer, MatchAndDuelModel> entry = iterator.next();
            curList.add(entry.getValue());
        }
        list.addAll(curList);
        adapter.setList(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MobclickAgent.onEvent(mActivity, "from_list_game");
        // The row model comes from the clicked view's tag rather than the position; views without
        // that tag do nothing.
        MatchAndDuelModel mdm = (MatchAndDuelModel) view.getTag(R.string.tag_matchandduel);
        if (mdm != null) {
            UnproGame unpro = mdm.getUnproGame();
            Duel duel = mdm.getDuel();

            if (ViewUtils.isOverTime(view)) {
                if (unpro != null) {
                    Intent intent = null;
                    // A match with no place goes to a generic host activity that shows
                    // NationSaishiFragment, passing the title, the fragment class and the game id
                    // in a bundle.
                    if (unpro.getPlaceBelong() == null) {
                        intent = new Intent(mActivity, BaseFragmentActivity.class);
                        intent.putExtra("title", unpro.getTitle());
                        intent.putExtra("class", NationSaishiFragment.class);
                        Bundle bundle = new Bundle();
                        bundle.putString(NationSaishiFragment.GAME_ID, unpro.getId());
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);

                    } else {
                        MobclickAgent.onEvent(mActivity, "saishi_more_btn");
                        int type = unpro.getAttendType();
                        // Attend type 1 opens SaishiDetailActivity and 2 opens BaomingActivity;
                        // any other value leaves intent null, so nothing opens.
                        if (type == 1) {
                            intent = new Intent(mActivity, SaishiDetailActivity.class);
                            intent.putExtra("id", unpro.getId());

                        } else if (type == 2) {
                            intent = new Intent(mActivity, BaomingActivity.class);
                            intent.putExtra("id", unpro.getId());

                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                }
                if (duel != null) {
                    DuelDetailActivity.startActivity(mActivity, duel.getId());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_map) {
            MapActivity.startActivity(mActivity, 1);
        } else if (v.getId() == R.id.iv_duel) {
            // The duel creation screen opens only when startDuel returns true and a game user
            // exists; it receives that user's team.
            if (CommonDuelRequest.startDuel(mActivity, null, mRequestQuee, false)) {
                if (CosApp.getGameUser() != null) {
                    CreateDuelActivity.startActivity(mActivity, CosApp.getGameUser().getTeam());
                }

            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(EventBusManager.NotifyCancleDuel event) {

        List<MatchAndDuelModel> mData = adapter.getmData();

        // Returning right after remove stops the for-each loop before it moves on over the changed
        // list; only the first row with a matching duel id is removed.
        for (MatchAndDuelModel model : mData) {
            if (model != null && model.getDuel() != null && model.getDuel().getId().equals(event.duelId)) {
                mData.remove(model);
                adapter.notifyDataSetChanged();
                return;
            }
        }

    }

}
