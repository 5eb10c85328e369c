/*
 * Shows a paged list of TV entries with a banner carousel as the list's header. inflateView builds
 * the list layout and the separate banner view, and initViews attaches the banner as a list
 * header. Each reset also requests fresh banner data. Cached entries are read from the file cache
 * under mCacheKey as DouYuTvModel items, and paging starts at page 1.
 */
package com.nd.cosbox.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.BannerAdapter;
import com.nd.cosbox.adapter.HuYaTvAdapter;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.HuYaTvListRequest;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.BannerRequest;
import com.nd.cosbox.business.graph.model.BannerList;
import com.nd.cosbox.business.model.DouYuTvModel;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.cache.Cache;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.thirdlibs.ndvolley.Request;
import com.nd.thirdlibs.ndvolley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class HuYaTvFragment extends PullToRefreshNetListFragment{

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_tv_list, null);
        mNoData = (TextView) view.findViewById(R.id.tvNoData);
        // The banner header is inflated on its own and kept in top, because it can only be added
        // to the list in initViews.
        top = LayoutInflater.from(mActivity).inflate(R.layout.layout_huya_top_banner,
                null);
        banner = (BGABanner) top.findViewById(R.id.huya_banner);
        mTopAdapter = new BannerAdapter(mActivity);
        return view;
    }
    
    @Override
    protected void initViews() {
        // The base initViews runs first, and mListView is used right after it.
        super.initViews();
        ((ListView) mListView.getRefreshableView()).addHeaderView(top);
       
    }


    @Override
    protected void initProperties() {
        super.initProperties();
        // Paging starts at 1 here, and genRequest passes the page number itself, not an item
        // offset.
        mCurrentPage = 1;
        mInitPage = 1;
    }

    @Override
    public void reset() {
        super.reset();
        // The banner is reloaded on every reset along with the list.
        getBanner();
    }
    
    @Override
    protected void onLoadNoData() {
        super.onLoadNoData();
        // Swaps the list for the no-data text; reMoveNoDataView reverses this.
        mNoData.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }
    
    
    @Override
    public void reMoveNoDataView() {
        super.reMoveNoDataView();
        mNoData.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
    }

    @Override
    protected ArrayList getCacheList() {
        // Reads the cached JSON string for mCacheKey and parses it with Gson as a list of
        // DouYuTvModel.
        String str = Cache.newCache(mActivity, Cache.CacheType.File).get(mCacheKey);
        return (ArrayList) new Gson().fromJson(str, new TypeToken<List<DouYuTvModel>>() {
        }.getType());
    }

    @Override
    protected Request<?> genRequest(String... params) {
        // Only the current page number is passed, with no page size.
        HuYaTvListRequest request = new HuYaTvListRequest(this, 
                this, mCurrentPage);
        return request;
    }

    @Override
    protected BaseListAdapter getAdapter() {
        return new HuYaTvAdapter(mActivity);
    }

    @Override
    protected PullToRefreshListView getListView() {
        return (PullToRefreshListView) mView.findViewById(R.id.tv_list);
    }
    
    private void getBanner(){
        BannerRequest bannerRequest = new BannerRequest(new RequestHandler<BannerList>() {

            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUI.toastMessage(mActivity, error.getMessage());
            }

            @Override
            public void onResponse(BannerList response) {
                // A null response or a null item list leaves the banners that were shown before.
                if(response!=null &&response.getAppMenuItems()!=null){
                    mTopicList.clear();
                    mTopicList.addAll(response.getAppMenuItems());
                    // Auto-play is enabled only when there are at least two banners; a single
                    // banner stays still.
                    if(mTopicList.size()>1){
                        banner.setAutoPlayAble(true);
                    }else{
                        banner.setAutoPlayAble(false);
                    }
                    banner.setAdapter(mTopAdapter);
                    banner.setData(mTopicList, null);
                    // Hides the carousel when the list is empty, so an empty header takes no
                    // space.
                    if(mTopicList.size()>0){
                        banner.setVisibility(View.VISIBLE);
                    }else{
                        banner.setVisibility(View.GONE);
                    }
                }
            }
        }, BannerRequest.getBanner(2));
        // Queued on the request queue held in the base class.
        mRequestQuee.add(bannerRequest);
    }

    
    private TextView mNoData;
    private View top;
    private BGABanner banner;
    private BannerAdapter mTopAdapter;
    /**
     * Reused across reloads: it is cleared and refilled on each banner response.
     */
    private ArrayList<BannerList.BannerEntry>mTopicList = new ArrayList<>();
}
