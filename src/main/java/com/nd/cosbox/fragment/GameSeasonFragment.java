/*
 * Shows a paged match list with a horizontal strip of season entries above it. Each page request
 * built by genRequest first fires initMatch, which reloads the strip, and then returns a
 * GameBetRequest for the match page. The PullToRefreshNetListFragment base sends that request and
 * feeds the result into MatchListAdapter. The season list gets a trailing show-more entry, and
 * onItemClick maps a tapped strip position back into that same list to open the more-games screen,
 * a rule page or CPLActivity.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.BodyActivity;
import com.nd.cosbox.activity.CPLActivity;
import com.nd.cosbox.activity.WebCenterActivity;
import com.nd.cosbox.adapter.GameSeasonAdapter;
import com.nd.cosbox.adapter.MatchListAdapter;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.GameBetRequest;
import com.nd.cosbox.business.graph.GameSeasonListRequest;
import com.nd.cosbox.business.graph.model.GameSeasonList;
import com.nd.cosbox.business.graph.model.GameSeasonModel;
import com.nd.cosbox.business.graph.model.MatchModelList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.widget.HorizontalListView;
import com.nd.thirdlibs.ndvolley.Request;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class GameSeasonFragment extends PullToRefreshNetListFragment<MatchModelList>
        implements AdapterView.OnItemClickListener {

    private HorizontalListView lvMatch;

    private GameSeasonAdapter adapter;

    /**
     * This list is shared with the strip adapter through setList, so positions in onItemClick
     * index straight into it, including the show-more entry at the end.
     */
    private ArrayList<GameSeasonModel> games = new ArrayList<>();

    @Override
    protected View inflateView(LayoutInflater inflater) {

        MobclickAgent.onEvent(mActivity, "saishi_zhiye");
        View view = inflater.inflate(R.layout.fragment_match_pulltorefresh, null);
        lvMatch = (HorizontalListView) view.findViewById(R.id.lv_match);
        mNoDataView = CommonUI.getCommonNoDataView(mActivity, getString(R.string.no_saicheng));
        adapter = new GameSeasonAdapter(mActivity, true);
        lvMatch.setAdapter(adapter);
        return view;
    }

    @Override
    protected void lazyLoad() {
        // Loading waits until the base class calls lazyLoad, and then goes through the normal
        // setData path.
        setData();
    }

    private void initMatch() {
        GameSeasonListRequest request = new GameSeasonListRequest(new RequestHandler<GameSeasonList>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUI.toastMessage(mActivity, error.getMessage());
            }

            @Override
            public void onResponse(GameSeasonList result) {
                // A null reply or a null list hides the strip. An error leaves the strip's
                // visibility and contents as they were and only shows a toast with the message.
                if (result == null || result.getList() == null) {
                    lvMatch.setVisibility(View.GONE);
                } else {
                    games.clear();
                    games.addAll(result.getList());

                    // An empty model flagged showMore is appended last, so three seasons give four
                    // strip items, with the show-more item at index 3.
                    GameSeasonModel m = new GameSeasonModel();
                    m.setShowMore(true);
                    games.add(m);

                    adapter.setList(games);
                    lvMatch.setVisibility(View.VISIBLE);
                }
            }
        }, GameSeasonListRequest.getJsonParamSeason());
        mRequestQuee.add(request);
    }

    @Override
    protected ArrayList getCacheList() {
        // Returning null means no cached match list is offered to the base class.
        return null;
    }

    @Override
    protected PullToRefreshListView getListView() {
        return (PullToRefreshListView) mView.findViewById(R.id.listview);
    }

    @Override
    protected BaseListAdapter getAdapter() {
        MatchListAdapter adapter = new MatchListAdapter(mActivity);
        return adapter;
    }

    @Override
    protected Request<?> genRequest(String... params) {

        // initMatch runs on every page request, so each refresh or further page also sends the
        // season request again.
        initMatch();

        // The offset is page times page size; for example, page 1 with 20 per page starts at entry
        // 20.
        return new GameBetRequest(this, GameBetRequest.getMatches(mCurrentPage * mPageCount, mPageCount));
    }

    @Override
    protected void initViews() {
        super.initViews();
        lvMatch.setOnItemClickListener(this);
        // Only pull-down refresh is enabled on the match list.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GameSeasonModel m = games.get(position);
        if (m != null) {
            if (m.isShowMore()) {//更多赛程
                BodyActivity.StartActivity(mActivity, mActivity.getString(R.string.main_match_list), MoreGameFragment.class, false);
            } else {//显示赛程详情
                // State 0 opens the rule page only when a rule URL is set; otherwise the tap does
                // nothing. Any other state opens CPLActivity with the season id.
                if (m.getState() == 0) {//跳转规则URL
                    if (!StringUtils.isEmpty(m.getRuleURL())) {//跳转规则，webview
                        Intent intent = new Intent();
                        intent.setClass(mActivity, WebCenterActivity.class);
                        intent.putExtra("url", m.getRuleURL());
                        intent.putExtra("TITLE", getString(R.string.game_rule));
                        intent.putExtra("RIGHT_BTN", false);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CPLActivity.class);
                    intent.putExtra("id", m.getId());
                    startActivity(intent);
                }
            }
        }
    }
}
