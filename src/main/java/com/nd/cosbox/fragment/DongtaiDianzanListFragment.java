/*
 * Lists the users who liked one tweet, fetched page by page with TweetRequest.getAddLikeList and
 * loaded only by pulling from the bottom. The caller supplies the tweet with setmDongtai and an
 * owner uid with setUid. Without a tweet, genRequest returns null and nothing is fetched. Tapping
 * a row opens that user's profile unless the user is the owner uid or the logged-in user. The
 * fragment registers on EventBus in initProperties and unregisters in onDestroy.
 */
package com.nd.cosbox.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.OtherPersonActivity;
import com.nd.cosbox.adapter.DongtaiDianzanAdapter;
import com.nd.cosbox.business.TweetRequest;
import com.nd.cosbox.business.graph.model.PraiserModel;
import com.nd.cosbox.business.graph.model.TweetModel;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.business.model.DongtaiDianzanModel;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.cache.Cache;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.thirdlibs.ndvolley.Request;
import com.scrollablelayout.ScrollableHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态的点赞列表
 */
public class DongtaiDianzanListFragment extends PullToRefreshNetListFragment implements ScrollableHelper.ScrollableContainer {
    TweetModel tweetModel;
    String uid;

    public void setmDongtai(TweetModel tweetModel) {
        this.tweetModel = tweetModel;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    protected void initProperties() {
        super.initProperties();
        canRefresh = false;
        EventBus.getDefault().register(this);
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.fragment_pulltorefresh, null);
        return v;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // This is the placeholder shown when nobody has liked the tweet; pull-from-end mode lets
        // the list load further pages.
        mNoDataView = CommonUI.getCommonNoDataView1(mActivity, getString(R.string.no_dianzan));
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The row's item is read back as a PraiserModel; taps do nothing when that item is
                // null or nobody is logged in.
                PraiserModel dianzanModel = (PraiserModel) adapterView.getAdapter().getItem(position);
                if (dianzanModel != null && CosApp.getmTiebaUser() != null) {
                    User user = dianzanModel.getUser();
                    // Prefixing with an empty string turns the user's uid into text, so 1001
                    // becomes "1001" and can be compared with the String uid fields.
                    String dzuid = "" + user.getUid();
                    // Taps on the owner's own row or the logged-in user's row are ignored; every
                    // other liker opens OtherPersonActivity with their uid and name.
                    if(!dzuid.equals(uid) && !dzuid.equals(CosApp.getmTiebaUser().getUid())) {
                        OtherPersonActivity.startActivity(mActivity, dzuid, user.getName());
                    }
                }
            }
        });
        setData();
    }

    /**
     * Scrolls to the top over 500 ms and reloads from the first page.
     */
    public void onEventMainThread(EventBusManager.NotifyMoveToTop moveToTop) {
        ((ListView) mListView.getRefreshableView()).smoothScrollToPositionFromTop(0, 0, 500);
        reset();
    }

    @Override
    public void addOnNoDataView() {
        super.addOnNoDataView();
        // An empty like list turns pulling off, so no load-more can start.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void reMoveNoDataView() {
        super.reMoveNoDataView();
        // Takes the placeholder out of the list view once data arrives.
        mListView.removeView(mNoDataView);
    }

    @Override
    public View getScrollableView() {
        return mListView.getRefreshableView();
    }

    @Override
    protected ArrayList getCacheList() {
        String cacheJson = Cache.newCache(getActivity(), Cache.CacheType.File).get(mCacheKey);
        return new Gson().fromJson(cacheJson, new TypeToken<List<DongtaiDianzanModel>>() {
        }.getType());
    }

    @Override
    protected Request<?> genRequest(String... richtexts) {
        if (null == tweetModel) return null;
        // The offset is the page index times the page size, so page 1 with size 20 requests likes
        // 20–39 of this tweet.
        return new TweetRequest(this, TweetRequest.getAddLikeList(tweetModel.getId(), mCurrentPage * mPageCount, mPageCount));
    }

    @Override
    protected DongtaiDianzanAdapter getAdapter() {
        return new DongtaiDianzanAdapter(getActivity());
    }

    @Override
    protected PullToRefreshListView getListView() {
        return (PullToRefreshListView) mView.findViewById(R.id.listview);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
