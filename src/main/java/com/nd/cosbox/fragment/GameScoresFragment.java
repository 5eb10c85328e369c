/*
 * Shows a pinned-section ranking list for one game, taken from either the quarter-rank or the
 * year-rank endpoint as chosen by the type argument. inflateView reads the type and game id and
 * enables pull-down only. setData attaches ScoreAdapter2 and, after one second, puts the list into
 * its refreshing state. Each pull-down calls refreshData, which sends a GetScoreListRequest and
 * ends the refresh one second after either a reply or an error.
 */
package com.nd.cosbox.fragment;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedSectionListView;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.ScoreAdapter2;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.GetScoreListRequest;
import com.nd.cosbox.business.model.ScoreList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.fragment.base.BaseNetLazyLoadFragment;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.scrollablelayout.ScrollableHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class GameScoresFragment extends BaseNetLazyLoadFragment implements ScrollableHelper.ScrollableContainer {
    PullToRefreshPinnedSectionListView listView;
    ScoreAdapter2 scoreAdapter;
    String type;
    String CPLGameID;

    public static final String TYPE_PRE = "preseason";
    public static final String TYPE_POST = "postseason";
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_ID = "CPLGameID";
    View mNoDataView;
    List<ScoreList.ScoreEntity> scoreList = new ArrayList<>();

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_game_scores1, null);
        // Both arguments are required: a missing bundle or a null type throws here, before any
        // view is wired.
        type = getArguments().getString(PARAM_TYPE);
        CPLGameID = getArguments().getString(PARAM_ID);
        // The first test adds nothing, so the analytics event fires only for the postseason type.
        if (!type.equals(TYPE_PRE) && type.equals(TYPE_POST)) {
            MobclickAgent.onEvent(mActivity, "before_game_yearrank_btn");
        }
        mNoDataView = CommonUI.getCommonNoDataView(mActivity, mActivity.getString(R.string.saishi_list_please_wait));
        listView = (PullToRefreshPinnedSectionListView) view.findViewById(R.id.listview);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        return view;
    }


    @Override
    public void setData() {
        super.setData();
        scoreAdapter = new ScoreAdapter2(mActivity);
        scoreAdapter.setType(type);
        listView.setAdapter(scoreAdapter);


        // This is posted with a one-second delay, so the refreshing state is set after inflateView
        // and setData have returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                listView.setRefreshing(true);
            }
        }, 1000);
    }

    public void refreshData() {
        String id = CPLGameID;
        String param = "";
        // The type picks the endpoint path and the id is appended as a query; for example,
        // preseason with id "7" gives "query/queryClansQuarterRank?id=7". Any other type leaves
        // the path empty and sends only "?id=7".
        if (type.equals(TYPE_PRE)) {
            param = "query/queryClansQuarterRank";
        } else if (type.equals(TYPE_POST)) {
            param = "query/queryClansYearRank";
        }
        //参数对应的字段  id
        GetScoreListRequest request = new GetScoreListRequest(new RequestHandler<ScoreList>() {
            @Override
            public void onResponse(ScoreList response) {
                scoreList.clear();
                // The adapter only gets a new list when entries arrived, and is told of the change
                // either way.
                if (response.data != null && !response.data.isEmpty()) {
                    scoreList.addAll(response.data);
                    scoreAdapter.setList(scoreList);
                }
                scoreAdapter.notifyDataSetChanged();

                // The no-data view is removed in both branches and set again as the empty view
                // only when no entries came back.
                if (!scoreList.isEmpty()) {
                    listView.removeView(mNoDataView);
                } else {
                    listView.removeView(mNoDataView);
                    listView.setEmptyView(mNoDataView);
                }

                // The refresh ends one second later on success and on error alike, so the
                // indicator stays visible for at least that long after the reply.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 1000);

                // On error, the list keeps whatever entries it showed before.
                CommonUI.toastVolleyError(mActivity, error);
            }
        }, param + "?id=" + id);
        mRequestQuee.add(request);
    }


    @Override
    public View getScrollableView() {
        return listView.getRefreshableView();
    }
}
