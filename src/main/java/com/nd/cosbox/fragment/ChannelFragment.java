/*
 * Lists news entries for one channel, with the channel key and a type both taken from the
 * arguments. Paging is pull-to-refresh, starting at page 1, with a file cache keyed by the
 * channel. A tap records the entry's id in a comma-separated read list, refreshes the adapter's
 * read marks and logs an analytics event. It then opens the article: video entries go through
 * CommonUtils, others through one of two web activities chosen by the URL's host pattern, with
 * extras that depend on the channel key. getScrollableView exposes the inner list for an outer
 * scrolling layout.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.WebCenterActivity;
import com.nd.cosbox.activity.WebViewForCenterActivity;
import com.nd.cosbox.adapter.NewsAdapter;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.NewsListRequest;
import com.nd.cosbox.business.model.NewsList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.common.cache.Cache;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.thirdlibs.ndvolley.Request;
import com.scrollablelayout.ScrollableHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChannelFragment<N> extends PullToRefreshNetListFragment implements
        AdapterView.OnItemClickListener, ScrollableHelper.ScrollableContainer {
    public static final String PARAM_KEY = "key";
    public static final String PARAM_TYPE = "type";
    public static final String TYPE_BEFORE = "before_game_news";
    /**
     * Default key, replaced in onCreate by the PARAM_KEY argument.
     */
    private String mChannelKind = "133600";
    private String type = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate, so mChannelKind already holds the passed key
        // when base setup runs; the analytics event fires once per creation for the before-game
        // type.
        type = getArguments().getString(PARAM_TYPE);
        isLessCountDisable = false;
        if (TYPE_BEFORE.equals(type)) {
            MobclickAgent.onEvent(
                    mActivity, "before_game_news_btn");
        }
        mChannelKind = getArguments().getString(PARAM_KEY);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View context = inflater.inflate(R.layout.fragment_tj, null);
        mNoDataView = CommonUI.getCommonNoDataView(mActivity,
                mActivity.getString(R.string.refresh_get_no_data));
        return context;
    }

    @Override
    protected void initProperties() {
        super.initProperties();
        mCurrentPage = 1;
        mInitPage = 1;
        // One cache entry per channel, e.g. key 133600 gives the cache key News_133600.
        mCacheKey = "News_"
                + (mChannelKind);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected PullToRefreshListView getListView() {
        return (PullToRefreshListView) mView
                .findViewById(R.id.listview);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The row position is shifted by one to get the adapter index of the tapped entry.
        NewsList.NewsEntry newsEntry = (NewsList.NewsEntry) mAdapter.getItem(position - 1);
        String mNewSid = CommonUtils.getNewSid(getActivity());
        if (newsEntry != null) {
            // Read ids are stored as each id followed by a comma, and prefixing a comma makes the
            // check match whole ids only. With "12,345," and id 34, ",12,345," has no ",34,", so
            // the list becomes "12,345,34,"; a repeat tap on 34 leaves it unchanged.
            if (!("," + mNewSid).contains("," + newsEntry.newsid + ",")) {
                mNewSid = mNewSid + newsEntry.newsid + ",";
                CommonUtils.setNewSid(mActivity, mNewSid);
            }
            ((NewsAdapter) mAdapter)
                    .setSelectedPosition(mNewSid);
            MobclickAgent.onEvent(mActivity, "" + mChannelKind);
            Pattern pattern = Pattern.compile("news.portal.example");
            Matcher matcher = pattern.matcher(newsEntry.newsurl);
            Pattern pattern2 = Pattern.compile("newsportal.example");
            Matcher matcher2 = pattern2.matcher(newsEntry.newsurl);

            Intent intent = null;
            // A match on either host pattern sends the article to WebViewForCenterActivity; any
            // other URL uses WebCenterActivity.
            if (matcher.find() || matcher2.find()) {
                intent = new Intent(getActivity(),
                                WebViewForCenterActivity.class);
                } else {
                intent = new Intent(getActivity(), WebCenterActivity.class);
                }

            intent.putExtra("TITLE", newsEntry.newstitle);
            intent.putExtra("TYPE", newsEntry.kindname);
            intent.putExtra("RIGHT_BTN", true);
            intent.putExtra("NEWS_ID", newsEntry.newsid);
            // Video entries leave the built intent unused and open through the video web view
            // instead.
            if (newsEntry.secondtitle != null && newsEntry.secondtitle.equals(mActivity.getString(R.string.video))) {
                CommonUtils.startWebViewForVideo(newsEntry.newsurl, newsEntry.newsid, mActivity);
            } else {
            // Key 133602 opens the entry URL without the new-task flag. Key 123698 ignores the
            // entry URL and opens a fixed page under BASE_URL. Any other key opens the entry URL
            // in a new task; both of these last two also set ISGETSID to false.
            if (mChannelKind.equals("133602")) {
                intent.putExtra("url",
                        newsEntry.newsurl);
            } else if (mChannelKind.equals("123698")) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(
                        "url",
                        Constants.BASE_URL + "yhzrsy/nbzbs/index/mobile");
                intent.putExtra("ISGETSID", false);
                } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url",
                        newsEntry.newsurl);
                intent.putExtra("ISGETSID", false);
                }
                startActivity(intent);
            }
            }
    }

    @Override
    protected Request<?> genRequest(String... params) {
        NewsListRequest request = new NewsListRequest(this, this,
                mCurrentPage, mChannelKind);
        return request;
    }

    @Override
    protected BaseListAdapter getAdapter() {
        return new NewsAdapter(getActivity());
    }

    @SuppressWarnings("unchecked")
    @Override
    protected ArrayList getCacheList() {
        Cache.CacheInterface cacheLoader = Cache.newCache(getActivity(),
                Cache.CacheType.File);
        String contentStr = cacheLoader.get(mCacheKey);
        ArrayList list = null;
        // Empty cached text and unparsable text both yield null, with the parse error swallowed.
        if (contentStr.equals("")) {
            return list;
        } else {
            try {
                list = new Gson().fromJson(contentStr,
                        new TypeToken<List<NewsList.NewsEntry>>() {
                        }.getType());
            } catch (Exception e) {
            }
        }
        return list;
    }

    @Override
    public View getScrollableView() {
        return mListView.getRefreshableView();
    }
}
