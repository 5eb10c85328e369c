/*
 * Shows one team's videos as a two-column pull-to-refresh grid nested inside an outer ScrollView,
 * sizing each preview from the screen width. The pull listener and refreshData share the page
 * state mCurrentPage, isStart and isEnd: pull-down resets them, pull-up advances the page, and the
 * response callback replaces, appends or marks the end. initData builds an adapter over
 * mStreamList, shows a cached list first, then starts a refresh after one second. Tapping a cell
 * opens the video's page in CosCommonWebViewActivity.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.CosCommonWebViewActivity;
import com.nd.cosbox.business.NewsList4ZhanduiRequest;
import com.nd.cosbox.business.NewsListRequest;
import com.nd.cosbox.business.model.NewsList;
import com.nd.cosbox.business.model.TeamModel;
import com.nd.cosbox.common.CommonAdapter;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.ViewHolder;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.widget.InnerPullToRefreshGridView;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ZhanduiVideoFragment extends BaseNetFragment implements AdapterView.OnItemClickListener {
    CommonAdapter mAdapter;

    InnerPullToRefreshGridView mGridView;

    View mTvNoData;


    /**
     * Backing list the adapter is built over; page-1 responses clear it and later pages append to
     * it.
     */
    List<NewsList.NewsEntry> mStreamList = new ArrayList<NewsList.NewsEntry>();

    /**
     * Page sent with the next request; reset to 1 on pull-down, raised by one on each pull-up.
     */
    private int mCurrentPage = 1;

    /**
     * True once a later page returns empty; pull-up then only shows a notice.
     */
    private boolean isEnd = false;
    /**
     * While true, the next successful response replaces mStreamList, and an empty answer means "no
     * videos" rather than "no more".
     */
    private boolean isStart = true;

    private final ImageLoader mImageLoader = ImageLoader.getInstance();

    private ScrollView mParentScrollView;
    TeamModel teamModel;
    private HorizontalScrollView mFlagll;
    private int mScreenWidth;
    private int mScreenHeight;

    /**
     * Used when the system recreates the fragment; the video channel then comes from its arguments.
     */
    public ZhanduiVideoFragment() {
    }

    /**
     * teamModel must be non-null, because every refresh reads its video channel, kept in the
     * arguments.
     */
    public ZhanduiVideoFragment(ScrollView scrollView,TeamModel teamModel) {
        this.mParentScrollView = scrollView;
        this.teamModel=teamModel;
        Bundle args = new Bundle();
        args.putString("videoChannel", teamModel.getVideoChannel());
        setArguments(args);
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_zhandui_video, null);

        mTvNoData = view.findViewById(R.id.tvNoData);
        mGridView = (InnerPullToRefreshGridView) view.findViewById(R.id.tv_list);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Read once here and used by convert to size every preview cell.
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;

        mGridView.parentScrollView = mParentScrollView;
        mGridView.setMode(PullToRefreshBase.Mode.BOTH);
        mGridView.setOnItemClickListener(this);
        mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Pull-down always restarts from page 1 and clears the end flag.
                isStart = true;
                mCurrentPage = 1;
                isEnd = false;
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                if (!isEnd) {
                    mCurrentPage++;
                    refreshData();
                } else {
                    CommonUI.toastMessage(mActivity, R.string.no_more);

                    // No request is sent, so the indicator is closed by hand after one second.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mGridView.onRefreshComplete();
                        }
                    }, 1000);
                }
            }
        });

        // Called last because the grid and its refresh listener must already be set up.
        initData();

        return view;
    }

    public void initData() {
        mAdapter = new CommonAdapter<NewsList.NewsEntry>(getActivity(), mStreamList, R.layout.item_tv) {
            @Override
            public void convert(ViewHolder holder, NewsList.NewsEntry stream) {
                ImageView previewImageView = (ImageView) holder.getView(R.id.video_preview);
                mImageLoader.displayImage(stream.newspic, previewImageView, CosApp.getDefaultImageOptions());

                // two columns, 16:9 previews
                ViewGroup.LayoutParams param = previewImageView.getLayoutParams();
                // Example: a 1080-pixel-wide screen gives (1080 - 20) / 2 = 530 wide and 530 * 9 /
                // 16 = 298 high, with integer division dropping the fraction.
                param.width = (mScreenWidth - 20) / 2;
                param.height=param.width*9/16;

                previewImageView.setLayoutParams(param);

                TextView nameTextView = (TextView) holder.getView(R.id.video_name);
                nameTextView.setText(stream.newstitle);
            }
        };
        mGridView.setAdapter(mAdapter);

        NewsList cacheList = NewsList4ZhanduiRequest.getCacheList();
        if (cacheList != null) {
            ArrayList<NewsList.NewsEntry> news = cacheList.indexdata;

            // Cached entries fill the grid at once; the first successful page-1 response switches
            // the adapter back to mStreamList.
            mAdapter.setList(news);
            mAdapter.notifyDataSetChanged();
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // In mode BOTH the library starts pulling from the start, so this runs
                // onPullDownToRefresh and loads page 1.
                mGridView.setRefreshing(true);
            }
        }, 1000);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Grid positions map directly to adapter indices, with no offset.
        NewsList.NewsEntry entry = (NewsList.NewsEntry) mAdapter.getItem(position);
        Intent toDetailIntent = new Intent(getActivity(), CosCommonWebViewActivity.class);
        toDetailIntent.putExtra("TITLE", entry.newstitle);
        toDetailIntent.putExtra("URL", entry.newsurl);
        toDetailIntent.putExtra("NEED_TITLE", true);
        startActivity(toDetailIntent);
    }

    public void refreshData() {
        NewsListRequest request = new NewsListRequest(new Response.Listener<NewsList>() {
            @Override
            public void onResponse(NewsList response) {

                // Example: page 2 returns nothing after page 1 loaded, so isEnd is set, the grid
                // keeps its entries, and later pull-ups only toast.
                if (response.indexdata.size() == 0 && !isStart) {
                    isEnd = true;
                    CommonUI.toastMessage(mActivity, R.string.no_more);
                } else {
                    if (isStart) {
                        mStreamList.clear();
                    }

                    isStart = false;
                    mStreamList.addAll(response.indexdata);
                    mAdapter.setList(mStreamList);

                    // An empty page reaches here only on a first-page load, so the no-data view
                    // means the team has no videos.
                    if(response.indexdata.isEmpty()) {
                        mTvNoData.setVisibility(View.VISIBLE);
                    }else {
                        mTvNoData.setVisibility(View.GONE);
                    }
                }

                // The indicator is closed after one second on both success and error.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mGridView.onRefreshComplete();
                    }
                }, 1000);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mGridView.onRefreshComplete();
                    }
                }, 1000);
                CommonUI.toastVolleyError(mActivity, error);
            }
        }, mCurrentPage,""+getArguments().getString("videoChannel"));
        mRequestQuee.add(request);
    }
}
