/*
 * Shows one team's news as a paged pull-to-refresh list nested inside an outer ScrollView, with a
 * separately inflated header holding two video slots and a "more" link. The pull listener and
 * refreshData share the page state mCurrentPage, isStart and isEnd: pull-down resets them, pull-up
 * advances the page, and the response callback uses them to decide between replacing, appending or
 * marking the end. initData first fills the adapter from a cached list, then starts a refresh
 * after one second. Tapping a row opens the entry in CosCommonWebViewActivity.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.CosCommonWebViewActivity;
import com.nd.cosbox.adapter.NewsAdapter;
import com.nd.cosbox.business.NewsList4ZhanduiRequest;
import com.nd.cosbox.business.NewsListRequest;
import com.nd.cosbox.business.model.NewsList;
import com.nd.cosbox.business.model.TeamModel;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.widget.InnerPullToRefreshListView;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class ZhanduiNewsFragment extends BaseNetFragment implements AdapterView.OnItemClickListener {
    InnerPullToRefreshListView listView;
    private NewsAdapter mAdapter;
    List<NewsList.NewsEntry> mNewsList = new ArrayList<NewsList.NewsEntry>();
    /**
     * Page sent with the next request; starts at 1, reset to 1 on pull-down and raised by one on
     * each pull-up.
     */
    private int mCurrentPage = 1;

    /**
     * Set when a later page comes back empty; while true, pull-up shows a notice and sends no
     * request.
     */
    private boolean isEnd = false;
    /**
     * While true, the next successful response replaces mNewsList rather than appending, and an
     * empty answer counts as "no news" instead of "no more".
     */
    private boolean isStart = true;

    /**
     * Set only by the two-argument constructor and handed to the inner list in inflateView.
     */
    private ScrollView mParentScrollView;
    TeamModel teamModel;

    View morevideo;
    TextView video_name1;
    TextView video_name2;
    ImageView video_preview1;
    ImageView video_preview2;
    View tvNoData;
    View tvNoData1;
    View tvNoData2;

    /**
     * Used when the system recreates the fragment; the news channel then comes from its arguments.
     */
    public ZhanduiNewsFragment() {
    }

    /**
     * teamModel must be non-null, because every refresh reads its news channel, kept in the
     * arguments.
     */
    public ZhanduiNewsFragment(ScrollView scrollView,TeamModel teamModel) {
        this.mParentScrollView = scrollView;
        this.teamModel=teamModel;
        Bundle args = new Bundle();
        args.putString("newsChannel", teamModel.getNewsChannel());
        setArguments(args);
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        // The header is inflated on its own, so its views are looked up through header rather than
        // view.
        View view = inflater.inflate(R.layout.fragment_zhandui_news, null);
        View header = inflater.inflate(R.layout.item_zhandui_news_header, null);

        morevideo = header.findViewById(R.id.morevideo);
        listView = (InnerPullToRefreshListView) view.findViewById(R.id.listview);

        View video1 = header.findViewById(R.id.video1);
        View video2 = header.findViewById(R.id.video2);

        video_preview1 = (ImageView) video1.findViewById(R.id.video_preview);
        video_preview2 = (ImageView) video2.findViewById(R.id.video_preview);

        video_name1 = (TextView) video1.findViewById(R.id.video_name);
        video_name2 = (TextView) video2.findViewById(R.id.video_name);

        tvNoData=view.findViewById(R.id.tvNoData);
        tvNoData1=header.findViewById(R.id.tvNoData1);
        tvNoData2=header.findViewById(R.id.tvNoData2);

        morevideo.setOnClickListener(this);
        video1.setOnClickListener(this);
        video2.setOnClickListener(this);

        listView.parentScrollView = mParentScrollView;
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down always restarts from page 1, clearing the end flag so later pull-ups
                // may request again.
                isStart = true;
                mCurrentPage = 1;
                isEnd = false;
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isEnd) {
                    mCurrentPage++;
                    refreshData();
                } else {
                    // No request is made here, so the refresh indicator is closed by hand after
                    // one second; otherwise it would keep spinning.
                    CommonUI.toastMessage(mActivity, R.string.no_more);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    }, 1000);
                }
            }
        });

        // Runs last because it needs listView and its refresh listener already in place.
        initData();

        return view;
    }

    public void initData() {
        mAdapter = new NewsAdapter(getActivity());
        listView.setAdapter(mAdapter);

        // Cached entries are shown at once while the network load is pending; the first successful
        // page-1 response swaps the adapter over to mNewsList.
        NewsList cacheList = NewsList4ZhanduiRequest.getCacheList();
        if (cacheList != null) {
            ArrayList<NewsList.NewsEntry> news = cacheList.indexdata;
            mAdapter.setList(news);
            mAdapter.notifyDataSetChanged();
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // With mode BOTH the library starts in the pull-from-start direction, so this
                // manual refresh runs onPullDownToRefresh and loads page 1.
                listView.setRefreshing(true);
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The three header views register this fragment as their listener in inflateView; these
        // cases take no action beyond the base class call.
        switch (v.getId()) {
            case R.id.morevideo:
                break;

            case R.id.video1:
                break;

            case R.id.video2:
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Adapter index is list position minus one, so the first entry sits at list position 1.
        NewsList.NewsEntry entry = (NewsList.NewsEntry) mAdapter.getItem(position - 1);
        Intent toDetailIntent = new Intent(getActivity(), CosCommonWebViewActivity.class);
        toDetailIntent.putExtra("TITLE", entry.newstitle);
        toDetailIntent.putExtra("CONTENT", entry.content);
        toDetailIntent.putExtra("URL", entry.newsurl);
        toDetailIntent.putExtra("DATE", entry.lastmoddate);
        toDetailIntent.putExtra("NEED_TITLE", true);
        startActivity(toDetailIntent);
    }

    public void refreshData() {
        NewsListRequest request = new NewsListRequest(new Response.Listener<NewsList>() {
            @Override
            public void onResponse(NewsList response) {

                // Example: page 3 returns no entries with isStart false, so isEnd becomes true,
                // the list is left unchanged, and further pull-ups only toast.
                if (response.indexdata.size() == 0 && !isStart) {
                    isEnd = true;
                    CommonUI.toastMessage(mActivity, R.string.no_more);
                } else {
                    if (isStart) {
                        mNewsList.clear();
                    }

                    isStart = false;
                    mNewsList.addAll(response.indexdata);

                    mAdapter.setList(mNewsList);

                    // Reached with an empty page only on a first-page load, so the empty-state
                    // views mean the team has no news at all.
                    if (response.indexdata.isEmpty()) {
                        tvNoData2.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.VISIBLE);
                    } else {
                        tvNoData2.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.GONE);

                    }
                }

                // Both the success and the error path close the indicator after one second.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 1000);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 1000);
                CommonUI.toastVolleyError(mActivity, error);
            }
        }, mCurrentPage,""+getArguments().getString("newsChannel"));
        mRequestQuee.add(request);
    }
}
