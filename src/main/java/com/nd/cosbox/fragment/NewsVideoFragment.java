/*
 * Shows a pull-to-refresh list of news videos for one channel value, mChannelKind, which the base
 * list fragment uses through genRequest and getAdapter. A top tab group picks a category
 * (recommended, game, teach or funny) and shows that category's row of sub-tabs. Picking a sub-tab
 * sets mChannelKind and also stores it in that category's field (mGameCurrentKind, mTeachKind,
 * mFunnyKind), so returning to the category restores the last sub-tab's channel. Every change
 * resets the list to pull-from-start, starts a refresh and scrolls to the top. The "isgame"
 * argument hides the category and sub-tab rows.
 */
package com.nd.cosbox.fragment;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.NewsVideoAdapter;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.NewsListRequest;
import com.nd.cosbox.business.model.NewsList;
import com.nd.cosbox.common.cache.Cache;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.cosbox.widget.NestRadioGroup;
import com.nd.thirdlibs.ndvolley.Request;
import com.scrollablelayout.ScrollableHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class NewsVideoFragment extends PullToRefreshNetListFragment implements View.OnClickListener , RadioGroup.OnCheckedChangeListener, ScrollableHelper.ScrollableContainer {

    /**
     * Replaced in initProperties by the "key" argument; each of the next three fields starts at
     * the value set by one of its sub-tabs (game_video, jieshuo, liangfenzhong).
     */
    private String mChannelKind = "139078"; //默认"精彩视频"
    private String mGameCurrentKind = "139838";
    private String mTeachKind = "139480";
    private String mFunnyKind = "139482";
    private ImageView tv_Tag_Order;
    private HorizontalScrollView tv_tag_rg;
    private HorizontalScrollView game_rg;
    private HorizontalScrollView funny_rg;
    TextView mTvTitle;
    private LinearLayout mGroup;
    private NestRadioGroup mTagGroup;

    /**
     * Read from the "isgame" argument in beforeInitView; false when the argument is absent.
     */
    private boolean isgame = false;

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_news_tv_list, null);
        isLessCountDisable = false;
        beforeInitView(view);
        return view;
    }

    /**
     * Finds the category and sub-tab views and registers this fragment as listener on the three
     * sub-tab RadioGroups; the top NestRadioGroup gets its own listener below.
     */
    private void beforeInitView(View view) {
        mGroup = (LinearLayout)view.findViewById(R.id.group);
        tv_tag_rg = (HorizontalScrollView)view.findViewById(R.id.teach_rg);
        funny_rg = (HorizontalScrollView)view.findViewById(R.id.funny_rg);
        game_rg = (HorizontalScrollView)view.findViewById(R.id.game_rg);
        RadioGroup teach = (RadioGroup) view.findViewById(R.id.teach);
        RadioGroup funny = (RadioGroup) view.findViewById(R.id.funny);
        RadioGroup game = (RadioGroup) view.findViewById(R.id.game_group);
        mTagGroup = (NestRadioGroup)view.findViewById(R.id.rg_group);
        LinearLayout ll = (LinearLayout)view.findViewById(R.id.ll);
        teach.setOnCheckedChangeListener(this);
        funny.setOnCheckedChangeListener(this);
        game.setOnCheckedChangeListener(this);
        tv_Tag_Order = (ImageView)view.findViewById(R.id.more_tag);
        tv_Tag_Order.setOnClickListener(this);

        // getArguments must not be null here; NewsFragment sets only "key", so isgame is false for
        // that page.
        isgame = getArguments().getBoolean("isgame", false);
        if (isgame){
            MobclickAgent.onEvent(getActivity(), "before_game_video_btn");
            ll.setVisibility(View.GONE);
            mGroup.setVisibility(View.GONE);
        } else {
            ll.setVisibility(View.VISIBLE);
            mGroup.setVisibility(View.VISIBLE);
        }

        // Each branch shows only the chosen category's sub-tab row, loads that category's
        // remembered channel into mChannelKind, then refreshes and scrolls to the top over 500 ms.
        mTagGroup.setOnCheckedChangeListener(new NestRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(NestRadioGroup group, int checkedId) {
                if (checkedId == R.id.rbTabTj) {
                    tv_tag_rg.setVisibility(View.GONE);
                    game_rg.setVisibility(View.GONE);
                    funny_rg.setVisibility(View.GONE);
                    // Recommended has no sub-tab row, so it always uses the fixed channel value.
                    mChannelKind = "139078";
                    // The mode is set before setRefreshing so that the refresh runs as a pull from
                    // the top of the list.
                    mListView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    mListView.setRefreshing(true);
                    ((ListView) mListView.getRefreshableView()).smoothScrollToPositionFromTop(0, 0, 500);
                } else if (checkedId == R.id.rbTabGame) {
                    tv_tag_rg.setVisibility(View.GONE);
                    game_rg.setVisibility(View.VISIBLE);
                    funny_rg.setVisibility(View.GONE);
                    mChannelKind = mGameCurrentKind;
                    mListView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    mListView.setRefreshing(true);
                    ((ListView) mListView.getRefreshableView()).smoothScrollToPositionFromTop(0, 0, 500);
                } else if (checkedId == R.id.rbTabTeach) {
                    tv_tag_rg.setVisibility(View.VISIBLE);
                    game_rg.setVisibility(View.GONE);
                    funny_rg.setVisibility(View.GONE);
                    mChannelKind = mTeachKind;
                    mListView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    mListView.setRefreshing(true);
                    ((ListView) mListView.getRefreshableView()).smoothScrollToPositionFromTop(0, 0, 500);
                } else if (checkedId == R.id.rbTabFun) {
                    tv_tag_rg.setVisibility(View.GONE);
                    game_rg.setVisibility(View.GONE);
                    funny_rg.setVisibility(View.VISIBLE);
                    mChannelKind = mFunnyKind;
                    mListView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    mListView.setRefreshing(true);
                    ((ListView) mListView.getRefreshableView()).smoothScrollToPositionFromTop(0, 0, 500);
                }
            }
        });
    }

    /**
     * Pages count from 1; the cache key is built once from the "key" argument, for example
     * "news_video_list139078", and stays the same when the channel changes later.
     */
    @Override
    protected void initProperties() {
        super.initProperties();
        mCurrentPage = 1;
        mInitPage = 1;
        // A missing "key" gives null, and string concatenation then makes the cache key end in
        // "null".
        mChannelKind = getArguments().getString("key");
        mCacheKey = "news_video_list"+mChannelKind;
    }

    /**
     * Reads cached JSON from the file cache and parses it into NewsEntry objects; a parse failure
     * is swallowed and null is returned.
     */
    @Override
    protected ArrayList getCacheList() {
        String jsonCache = Cache.newCache(mActivity, Cache.CacheType.File).get(mCacheKey);
        ArrayList arrayList = null;
        try {
            arrayList = new Gson().fromJson(jsonCache, new TypeToken<List<NewsList.NewsEntry>>(){}.getType());
        } catch (Exception e) {
        }
        return arrayList;
    }

    @Override
    protected Request<?> genRequest(String... params) {
        // Uses mCurrentPage and mChannelKind as they stand at call time, so a refresh after a
        // channel change fetches the new channel.
        NewsListRequest request = new NewsListRequest(this, this, mCurrentPage, mChannelKind);
        return request;
    }

    @Override
    protected BaseListAdapter getAdapter() {
        // The adapter gets the channel value current at the moment it is created.
        return new NewsVideoAdapter(mActivity, mChannelKind);
    }

    @Override
    protected PullToRefreshListView getListView() {
        return (PullToRefreshListView) mView.findViewById(R.id.plv_newsvideo);
    }

    @Override
    public void onClick(View v) {
        // Only switches the icon to its selected image; it does not open anything.
        if (v.getId() == R.id.more_tag)
            tv_Tag_Order.setImageResource(R.drawable.more1_selected);
    }

    /**
     * Handles all three sub-tab groups: six teach options update mTeachKind, two funny options
     * update mFunnyKind and five game options update mGameCurrentKind. For example, checking cpl2
     * sets both mChannelKind and mGameCurrentKind to "147719", and a later tap on rbTabGame
     * restores it. An unmatched id leaves the channel unchanged but still refreshes.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.jieshuo) {
            mChannelKind = "139480";
            mTeachKind = mChannelKind;
        } else if (checkedId == R.id.guanfang) {
            mChannelKind = "139478";
            mTeachKind = mChannelKind;
        } else if (checkedId == R.id.jj) {
            mChannelKind = "139481";
            mTeachKind = mChannelKind;
        } else if (checkedId == R.id.skin) {
            mChannelKind = "139479";
            mTeachKind = mChannelKind;
        } else if (checkedId == R.id.godlike) {
            mChannelKind = "139484";
            mTeachKind = mChannelKind;
        } else if (checkedId == R.id.js) {
            mChannelKind = "139483";
            mTeachKind = mChannelKind;
        } else if (checkedId == R.id.liangfenzhong) {
            mChannelKind = "139482";
            mFunnyKind = mChannelKind;
        } else if (checkedId == R.id.gaoxiao) {
            mChannelKind = "139485";
            mFunnyKind = mChannelKind;
        } else if (checkedId == R.id.game_video) {
            mChannelKind = "139838";
            mGameCurrentKind = mChannelKind;
        } else if (checkedId == R.id.cpl4) {
            mChannelKind = "147759";
            mGameCurrentKind = mChannelKind;
        } else if (checkedId == R.id.cpl3) {
            mChannelKind = "147758";
            mGameCurrentKind = mChannelKind;
        } else if (checkedId == R.id.cpl2) {
            mChannelKind = "147719";
            mGameCurrentKind = mChannelKind;
        } else if (checkedId == R.id.cpl1) {
            mChannelKind = "147718";
            mGameCurrentKind = mChannelKind;
        }

        // Same refresh sequence as the category tabs: pull-from-start, refresh, then scroll to the
        // top.
        mListView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setRefreshing(true);
        ((ListView) mListView.getRefreshableView()).smoothScrollToPositionFromTop(0, 0, 500);
    }

    /**
     * Gives ScrollableHelper the inner ListView so the outer scrolling layout can check its scroll
     * state.
     */
    @Override
    public View getScrollableView() {
        return mListView.getRefreshableView();
    }
}
