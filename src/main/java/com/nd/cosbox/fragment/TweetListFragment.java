/*
 * Shows a pull-to-refresh list of posts for one target id: a team set through setTeamData, the
 * "groupid" argument, or the logged-in user, checked in that order. The base list fragment gets
 * its parts from here: genRequest builds a paged TweetRequest URL, getCacheList reads cached JSON
 * stored under mCacheKey, and getAdapter supplies a TweetAdapter. EventBus events trigger reloads
 * or adapter redraws; they are registered in inflateView and unregistered in onDestroy. A popup
 * switches isSeeAll between two URL builders and then resets the list, and every reset also
 * notifies an optional host listener.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.DongtaiPostActivity;
import com.nd.cosbox.activity.TweetDetailActivity;
import com.nd.cosbox.activity.TweetSettingAcitivity;
import com.nd.cosbox.adapter.TweetAdapter;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.TweetRequest;
import com.nd.cosbox.business.graph.model.TweetModel;
import com.nd.cosbox.business.model.DongtaiModel;
import com.nd.cosbox.business.model.TeamList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.cache.Cache;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.thirdlibs.ndvolley.Request;
import com.scrollablelayout.ScrollableHelper;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 同人界面
 */
public class TweetListFragment extends PullToRefreshNetListFragment implements AdapterView.OnItemClickListener, ScrollableHelper.ScrollableContainer {

    private ImageButton mBtnBack;//返回按钮
    private TextView mTvTitle;//标题
    RelativeLayout mSayRl;//说说
    private PopupWindow mPopupWindow;
    private TextView mTvRight;//筛选
    private TextView tvSetting;//设置
    /**
     * Read from the "groupid" argument in inflateView; when it stays zero, genRequest falls back
     * to the logged-in user's uid.
     */
    private int groupid = 0;//圈子id
    TeamList.TeamEntity mTeamEntity;
    /**
     * Set only by setTeamData; onResume hides the title container while it is true.
     */
    private boolean isZhanDui;
    private FrameLayout mFlayTitle;
    /**
     * Chooses getTweetList when true or getOtherPersonTweetList when false in genRequest; only the
     * popup's two choices change it.
     */
    private boolean isSeeAll = true;

    public void onEventMainThread(EventBusManager.NotifyFleshMeBody event) {
        // Null-checked because the event can arrive before the list view has been created; forcing
        // pull-from-start mode makes the reload run as a top refresh.
        if (mListView != null) {
            mListView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
            reset();
        }
    }

    /**
     * 通知声音数据改变的消息处理
     */
    public void onEventMainThread(EventBusManager.NotifyVoiceViewChange event) {
        if (mAdapter != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    //通知刷新动态列表
    public void onEventMainThread(EventBusManager.NotifyRefreshMyDongtai event) {
        reset();
    }

    public void onEventMainThread(EventBusManager.NotifyVideoPreview event) {
        // The background is replaced only when both the target view and the drawable are present;
        // otherwise the event is ignored.
        if (event.view != null && event.drawable != null) {
            event.view.setBackground(event.drawable);
        }
    }

    /**
     * Supplied by a hosting fragment; reset calls it after the base reset, so the host refreshes
     * on every reset, whether from events, the popup or elsewhere.
     */
    ZhanduiDetailFragment.PullToRefreshListener pullToRefreshListener;

    public void setPullToRefreshListener(ZhanduiDetailFragment.PullToRefreshListener pullToRefreshListener) {
        this.pullToRefreshListener = pullToRefreshListener;
    }

    @Override
    public void reset() {
        super.reset();
        if (pullToRefreshListener != null) {
            pullToRefreshListener.onRefresh();
        }
    }

    /**
     * Only the first non-null entity is taken; later calls just set isZhanDui again. For uid 42
     * the cache key becomes "Posts_42". If the fragment is already prepared, cached posts are
     * reloaded at once, and a visible refresh is then started one second later.
     */
    public void setTeamData(TeamList.TeamEntity entity) {
        isZhanDui = true;
        if (mTeamEntity == null && entity != null) {
            mTeamEntity = entity;
            mCacheKey = "Posts_" + mTeamEntity.getUid();

            //如果已经prepared，重新获取数据
            if (isPrepared) {
                getCacheList();
                notifyDataChange();
            }

            if (mListView != null) {
                // The Handler binds to the calling thread's looper, so the 1000 ms delayed
                // setRefreshing runs on that thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListView.setRefreshing(true);
                    }
                }, 1000);
            }

            // The post bar appears only when the logged-in uid string equals the team uid, for
            // example "42" against 42; with no user logged in it is hidden.
            if (mSayRl != null) {
                //自己的主页才显示说说栏，其他同人或者战队都不显示
                if (CosApp.getmTiebaUser() != null && CosApp.getmTiebaUser().getUid().equals(String.valueOf(mTeamEntity.getUid())))
                    mSayRl.setVisibility(View.VISIBLE);
                else
                    mSayRl.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAdapter != null) {
            // The cast holds because getAdapter only ever creates a TweetAdapter.
            TweetAdapter stroeAdapter = (TweetAdapter) mAdapter;
            stroeAdapter.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            TweetAdapter stroeAdapter = (TweetAdapter) mAdapter;
            stroeAdapter.onStop();
        }

        // mFlayTitle is assigned in initViews, which must therefore have run before the first
        // onResume.
        if (isZhanDui) {
            mFlayTitle.setVisibility(View.GONE);
        } else {
            mFlayTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in inflateView, so no events reach this fragment after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_tweet_list, null);

        //没有数据的时候显示
        mNoDataView = CommonUI.getCommonNoDataView1(mActivity, getString(R.string.nodata_go_post_dongtai));
        // Post bar rules: with no arguments or with groupid 0 it is shown. For any other groupid
        // it is shown only when the logged-in uid matches, for example groupid 1234 with uid
        // "1234"; otherwise the layout default stays.
        mSayRl = (RelativeLayout) view.findViewById(R.id.me_say_rl);
        if (getArguments() != null) {
            groupid = getArguments().getInt("groupid");
            //判断是否我的动态
            if (groupid == 0) { //groupid为0,是我的动态主页
                mSayRl.setVisibility(View.VISIBLE);
            } else {
                if (CosApp.getmTiebaUser() != null)//是同人自己的主页则显示发动态框
                {
                    if (CosApp.getmTiebaUser().getUid().equals(Integer.toString(groupid)))
                        mSayRl.setVisibility(View.VISIBLE);
                }
            }
        } else {
            mSayRl.setVisibility(View.VISIBLE);
        }

        // 注册事件
        EventBus.getDefault().register(this);

        initPopupWindow();

        return view;
    }

    @Override
    protected ArrayList getCacheList() {
        // Returns null when there is no cache key or no cached string, since Gson yields null for
        // null input; otherwise returns the parsed list.
        ArrayList list = null;
        if (TextUtils.isEmpty(mCacheKey))
            return list;
        Cache.CacheInterface cache = Cache.newCache(getActivity(), Cache.CacheType.File);
        String json = cache.get(mCacheKey);
        Gson gson = new Gson();
        list = gson.fromJson(json, new TypeToken<List<DongtaiModel>>() {
        }.getType());

        return list;
    }

    @Override
    protected PullToRefreshListView getListView() {
        return (PullToRefreshListView) mView.findViewById(R.id.listview);
    }

    @Override
    protected BaseListAdapter getAdapter() {
        TweetAdapter adapter = new TweetAdapter(getActivity());
        return adapter;
    }

    @Override
    protected Request<?> genRequest(String... params) {
        //依次取战队id、groupid、自己的id
        int id = 0;
        if (mTeamEntity != null && mTeamEntity.getUid() != 0) {
            id = mTeamEntity.getUid();
        } else if (groupid != 0) {
            id = groupid;
        } else if (CosApp.getmTiebaUser() != null && !StringUtils.isEmpty(CosApp.getmTiebaUser().getUid())) {//默认是自己的动态
            id = Integer.parseInt(CosApp.getmTiebaUser().getUid());
        }

        String url = "";
        if (isSeeAll) {
            url = TweetRequest.getTweetList(id, mPageCount, mCurrentPage * mPageCount);
        } else {
            url = TweetRequest.getOtherPersonTweetList(id, mPageCount, mCurrentPage * mPageCount);
        }

        TweetRequest tweetRequest = new TweetRequest(TweetListFragment.this, url);

        return tweetRequest;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // These lookups use mView, and mSayRl is set in inflateView, so inflateView must run
        // before this method.
        mBtnBack = (ImageButton) mView.findViewById(R.id.btnBack);
        mTvTitle = (TextView) mView.findViewById(R.id.tvTitle);
        mTvRight = (TextView) mView.findViewById(R.id.tv_diyi_Right);
        tvSetting = (TextView) mView.findViewById(R.id.tv_setting);

        mBtnBack.setOnClickListener(this);
        mBtnBack.setVisibility(View.VISIBLE);
        mTvTitle.setText(R.string.my_dongtai);
        CommonUI.setTextShadowBg(mTvTitle);
        CommonUI.setTextShadowBg(tvSetting);

        // The filter label starts at "see all" to match the initial isSeeAll value of true.
        mTvRight.setText(mActivity.getString(R.string.see_all));
        mTvRight.setVisibility(View.VISIBLE);
        CommonUI.setTextShadowBg(mTvRight);
        mTvRight.setOnClickListener(this);

        mListView.setOnItemClickListener(this);

        mSayRl.setOnClickListener(this);
        tvSetting.setOnClickListener(this);

        //首次进入同人界面显示蒙版
        if (!CommonUtils.hasShowTweetMengbang(mActivity)) {
            CommonUI.setHightLightBg(mActivity, R.drawable.mb_tweet);
            CommonUtils.setShowTweetMengban(mActivity, true);
        }

        mFlayTitle = (FrameLayout) mView.findViewById(R.id.title_contaier);
        tvSetting.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position is shifted by one to skip the header row that the pull-to-refresh list adds
        // at index 0.
        TweetModel model = (TweetModel) mList.get(position - 1);
        if (model != null)
            TweetDetailActivity.startActivity(mActivity, model.getId());
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks on the post bar, back button, filter label and settings label; other
        // ids are left to the base class.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.me_say_rl) {
            Intent intent = new Intent(mActivity, DongtaiPostActivity.class);
            startActivity(intent);

        } else if (id == R.id.btnBack) {
            mActivity.finish();
        } else if (id == R.id.tv_diyi_Right) {
            if (mPopupWindow != null) {
                // The popup drops down 20 px below the filter label, and does nothing if it was
                // never built.
                mPopupWindow.showAsDropDown(mTvRight, 0, 20);
            }
        } else if (id == R.id.tv_setting) {
            MobclickAgent.onEvent(mActivity, "tweet_set_list");
            startActivity(new Intent(mActivity, TweetSettingAcitivity.class));
        }
    }

    @Override
    public View getScrollableView() {
        // Gives the scrollable container the inner ListView rather than the pull-to-refresh
        // wrapper.
        return mListView.getRefreshableView();
    }

    /**
     * 初始化下拉条目
     */
    private void initPopupWindow() {
        // 加载popupWindow的布局文件
        View root = LayoutInflater.from(mActivity).inflate(R.layout.popup_tweet_change, null);
        mPopupWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView mTvAll = (TextView) root.findViewById(R.id.tv_all);
        TextView mTvOnlySelf = (TextView) root.findViewById(R.id.tv_only_self);
        mTvAll.setOnClickListener(new CheckChangeListener());
        mTvOnlySelf.setOnClickListener(new CheckChangeListener());

        // 设置背景图片
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
    }

    /**
     * Dismisses the popup first, then updates the filter label and isSeeAll before reset, so the
     * reload's genRequest picks the matching URL.
     */
    private class CheckChangeListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }

            if (id == R.id.tv_all) {
                mTvRight.setText(mActivity.getString(R.string.see_all));
                isSeeAll = true;
                reset();
            } else if (id == R.id.tv_only_self) {
                mTvRight.setText(mActivity.getString(R.string.see_only_self));
                isSeeAll = false;
                reset();
            } else if (id == R.id.me_say_rl) {
                Intent intent = new Intent(mActivity, DongtaiPostActivity.class);
                startActivity(intent);
            }
        }
    }
}
