/*
 * Lists matches open for betting in a pull-to-refresh list, optionally limited to one game id, and
 * keeps the list in step with bet changes sent over EventBus. The fragment registers in onCreate
 * and unregisters in onDestroy. NotifyBet reloads the list, and NotifyBetChange replaces one bet,
 * either in the hot-bet list or inside a match in mList. Each loaded page sets the open flag on
 * its matches before the base class adds them. A file cache keyed by mCacheKey supplies a stored
 * list.
 */
package com.nd.cosbox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.GuessDetailActivity;
import com.nd.cosbox.adapter.GameBetHotAdapter;
import com.nd.cosbox.adapter.NewGameBetAdapter;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.GameBetRequest;
import com.nd.cosbox.business.graph.model.Bet;
import com.nd.cosbox.business.graph.model.BetList;
import com.nd.cosbox.business.graph.model.Match;
import com.nd.cosbox.business.graph.model.MatchModelList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.cache.Cache;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.widget.NoScrollListView;
import com.nd.thirdlibs.ndvolley.Request;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.scrollablelayout.ScrollableHelper;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 赛事竞猜fragment
 */

public class CPLGameBetFragment extends PullToRefreshNetListFragment<MatchModelList> implements
        ScrollableHelper.ScrollableContainer {
    public static final String PARAM_GAME_ID = "param_game_id";

    private NoScrollListView listHot;
    private ArrayList<Bet> dataHot;
    private GameBetHotAdapter adapter;
    private String gameId = "";

    public void onEventMainThread(EventBusManager.NotifyBet model) {
        loadData();
    }

    public void onEventMainThread(EventBusManager.NotifyBetChange change) {
        // Runs only for a non-null bet with a child position set.
        if (change.bet != null &&
                change.childPosition != -1) {
            // A negative group position addresses the separate hot-bet list; otherwise it indexes
            // a match in mList and childPosition picks the bet inside it. For example, group 2 and
            // child 0 replace the first bet of the third match.
            if (change.groupPosition < 0) {
                dataHot.set(change.childPosition, change.bet);
                adapter.notifyDataSetChanged();
            } else {
                Match m = (Match) mList.get(change.groupPosition);
                if (m != null && m.getBet() != null) {
                    m.getBet().set(change.childPosition, change.bet);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration is paired with the unregister in onDestroy; without it the bus would
        // keep delivering events to a destroyed fragment.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            gameId = getArguments().getString(PARAM_GAME_ID);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected  void onLoadMore(ArrayList datas) {
        if(datas!=null) {
            for (int j = 0; j < datas.size(); j++) {
                Match match = (Match) datas.get(j);
                // Only the first match of the first page is marked with open false; every other
                // match is marked open, including the first item of each later page.
                if( j==0 && isFirstPage()){
                    match.setOpen(false);
                } else {
                    match.setOpen(true);
                }
            }
        }
        super.onLoadMore(datas);
    }

    private boolean canOpen(Match match) {
        if(match == null){
            return false;
        }
        // Returns true only for an ended match whose bets have all reached STATE_COUNTED or
        // beyond; a null match, or any bet still below that status, gives false. An ended match
        // with no bets also gives true, because the loop never clears the flag.
        if (match.getState() == Match.STATE_END) {
            boolean temp = true;
            for (int i = 0; i < match.getBet().size(); i++) {
                if (((Bet) match.getBet().get(i)).getStatus() < Bet.STATE_COUNTED) {
                    temp = false;
                }
            }
            if (temp) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected ArrayList getCacheList() {
        String json = Cache.newCache(getActivity(), Cache.CacheType.File).get(mCacheKey);
        // Parses the cached JSON as a list of Match; a null cache entry gives a null list.
        return new Gson().fromJson(json, new TypeToken<ArrayList<Match>>() {
        }.getType());
    }

    @Override
    protected Request<?> genRequest(String... params) {
        if(StringUtils.isNullEmpty(gameId)) {
            // A null gameId is normalised to "" before it is sent, so the request always receives
            // a string.
            gameId = "";
        }
        // The offset is mCurrentPage * mPageCount, e.g. page 1 with 10 per page asks for matches
        // from 10 onward.
        return new GameBetRequest(this, GameBetRequest.getMatchesForBet(gameId, mCurrentPage * mPageCount, mPageCount));
    }

    @Override
    protected BaseListAdapter getAdapter() {
        return new NewGameBetAdapter(mRequestQuee, true);
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_cplgame_bet, null);
        return view;
    }

    @Override
    public void initViews() {
        super.initViews();
        String warn = getResources().getString(R.string.nodata_bet);
        // Replaces the base no-data view with one that shows the bet-specific message.
        mNoDataView = CommonUI.getCommonNoDataView1(mActivity, warn);
        mIsVisible = true;
    }

    @Override
    protected PullToRefreshListView getListView() {
        return (PullToRefreshListView) mView.findViewById(R.id.prlv_game_guess);
    }

    @Override
    public View getScrollableView() {
        // Hands the inner ListView to the enclosing ScrollableLayout so it can pass scrolling over
        // to the list.
        return mListView.getRefreshableView();
    }

    class HandlerBetHotRequest implements RequestHandler<BetList> {

        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.toastMessage(mActivity,
                    getResources().getString(R.string.request_error));
        }

        @Override
        public void onResponse(BetList response) {
            // A missing or empty list leaves the hot section unchanged; a non-empty one builds a
            // new adapter over getBets() and shows the section.
            if (response.getList() == null
                    || response.getList().size() == 0) {
            } else {
                dataHot = response.getBets();
                adapter = new GameBetHotAdapter(dataHot);
                listHot.setAdapter(adapter);
                listHot.setVisibility(View.VISIBLE);
                listHot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                            long id) {
                        // Taps are ignored unless a game user is signed in; otherwise an analytics
                        // event is logged and the detail screen opens for the tapped bet and its
                        // match.
                        if (CosApp.getGameUser() != null) {
                            MobclickAgent.onEvent(mActivity, "guess_guanjun");
                            GuessDetailActivity.start(mActivity, dataHot.get(position).getMatch(),
                                    dataHot.get(position), -1, position);
                        }
                    }
                });

            }
        }
    }
}
