/*
 * Lazily loaded fragment showing a clan score ranking in a pull-to-refresh list. inflateView reads
 * the type argument and wires pull-down to refreshData. setData attaches a ScoreAdapter2 and, one
 * second later, puts the list into its refreshing state. refreshData queues a request for
 * query/queryClansQuarterRank and replaces scoreList with the reply. It then shows or hides the
 * no-data view and ends the refresh indicator a second later, on both success and error.
 */
package com.nd.cosbox.fragment;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.ScoreAdapter2;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.GetScoreListRequest;
import com.nd.cosbox.business.model.ScoreList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.fragment.base.BaseNetLazyLoadFragment;
import com.nd.thirdlibs.ndvolley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class GameScoresFrag extends BaseNetLazyLoadFragment {

    List<ScoreList.ScoreEntity> scoreList = new ArrayList<>();
    ScoreAdapter2 scoreAdapter;
    PullToRefreshListView listView;
    String type;
    View tvNoData;


    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_game_scores, null);

        // A type argument must be present: a null arguments bundle or a null type throws
        // NullPointerException in the comparison below.
        type = getArguments().getString("type");

        if (type.equals("preseason")) { //季前赛

        } else if (type.equals("postseason")) { //季后赛

        }

        tvNoData = view.findViewById(R.id.tvNoData);

        listView = (PullToRefreshListView) view.findViewById(R.id.listview);
        // Only pull-down is enabled, so only onPullDownToRefresh leads to a load.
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

        listView.setAdapter(scoreAdapter);

        // The Handler binds to the calling thread's Looper, so the runnable runs on that thread
        // after 1000 ms.
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                           listView.setRefreshing(true);

                    }
                }, 1000);

    }

    public void refreshData() {
        String param = "query/queryClansQuarterRank";
        GetScoreListRequest request = new GetScoreListRequest(new RequestHandler<ScoreList>() {
            @Override
            public void onResponse(ScoreList response) {
                // Clears first so that each reply replaces the list. If data is null or empty,
                // setList is skipped, so the adapter keeps whatever it last received;
                // notifyDataSetChanged still runs.
                scoreList.clear();
                if (response.data != null && !response.data.isEmpty()){
                    scoreList.addAll(response.data);
                    scoreAdapter.setList(scoreList);
                }
                scoreAdapter.notifyDataSetChanged();

                // The no-data view is shown exactly when scoreList ended up empty.
                if (!scoreList.isEmpty()) {
                    tvNoData.setVisibility(View.GONE);
                } else {
                    tvNoData.setVisibility(View.VISIBLE);

                }
                // The refresh indicator stops after a further second, the same way as on the error
                // path.
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        listView.onRefreshComplete();
                    }
                }, 1000);

            }
            @Override
            public void onErrorResponse(VolleyError error) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        listView.onRefreshComplete();
                    }
                }, 1000);
                // Shows the Volley error as a toast; scoreList and the adapter are left unchanged.
                CommonUI.toastVolleyError(mActivity, error);
            }
        }, param);


        // Nothing is sent until the request is added to mRequestQuee, which comes from the base
        // class.
        mRequestQuee.add(request);
    }


}
