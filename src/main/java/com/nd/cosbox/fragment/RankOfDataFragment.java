/*
 * Shows a charm leaderboard under a week, month and total tab bar, with a bottom bar for the
 * signed-in user's own value and place. The board kind (requestType) and the city arrive in
 * EventBus NotifyRank events, and the tab selection sets the period (secondType 3, 2 or 1). Both
 * kinds of change lead to reset, which reloads the list through genRequest 50 rows at a time. For
 * kinds 0 and 2 they also first re-request the user's own figures through initData, and
 * DealCharmRankListenr fills the bottom bar. Choosing the total tab also fetches a minimum score
 * for the tip line. Registration on EventBus happens in inflateView and is undone in onDestroy.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.OtherPersonActivity;
import com.nd.cosbox.adapter.CharmAdapter;
import com.nd.cosbox.business.GetCharmRankRequest;
import com.nd.cosbox.business.GetmyGiftsRankListRequest;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.AppConfigParamsRequest;
import com.nd.cosbox.business.graph.RankListRequest;
import com.nd.cosbox.business.graph.model.ParamsModel;
import com.nd.cosbox.business.graph.model.RankList;
import com.nd.cosbox.business.graph.model.RankModel;
import com.nd.cosbox.business.model.CharmCount;
import com.nd.cosbox.business.model.PersonCharm;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.cosbox.widget.MyTabWidget;
import com.nd.thirdlibs.ndvolley.Request;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class RankOfDataFragment extends PullToRefreshNetListFragment {

    public static final String TYPE = "type";

    /**
     * Set only by NotifyRank events and 0 until the first one. Kind 0 sends the city with method
     * "7-6", kind 2 uses "7-10", and kind 3 keeps the bottom bar hidden.
     */
    private int requestType;
    /**
     * 上部排名
     */
    private TextView tvNum;
    /**
     * 上部名称
     */
    private TextView tvName;

    /**
     * Starts from the "cityId" argument and is replaced by every event; only kind 0 sends it.
     */
    private String cityId;
    /**
     * 上部头像
     */
    private CircleImageView ivHead;
    /**
     * 数值
     */
    private TextView tvWorth;

    /**
     * 底部Layout
     */
    private LinearLayout lyBottom;
    /**
     * 显示时间
     */
    private TextView tvTime;

    private MyTabWidget tabWidget;
    /**
     * 3：周，2：月，1：总
     */
    private int secondType;
    /**
     * 标题
     */
    private TextView tvHeadName;
    /**
     * The user's own received (total/month/week) and spent (send*) values from the last
     * CharmCount; setRank shows the spent set when requestType is 2.
     */
    private String totalRank;
    private String sendTotalRank;
    private String monthRank;
    private String sendmMonthRank;
    private String weekRank;
    private String sendWeekRank;
    /**
     * Last selected tab; RankSocreLimit checks it so a score that arrives after leaving the total
     * tab stays hidden.
     */
    private int curIndex=0;
    /**
     * 魅力值规则
     */
    private TextView mTvTip;


    @Override
    protected View inflateView(LayoutInflater inflater) {

        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            cityId = getArguments().getString("cityId");
        }
        View view = inflater.inflate(R.layout.fragment_rank_data, null);
        tabWidget = (MyTabWidget) view.findViewById(R.id.ly_tab);
        tvTime = (TextView) view.findViewById(R.id.tv_time);
        mTvTip = (TextView) view.findViewById(R.id.tv_tip);

        lyBottom = (LinearLayout) view.findViewById(R.id.ly_bottom);
        ivHead = (CircleImageView) view.findViewById(R.id.icon);
        tvName = (TextView) view.findViewById(R.id.name);
        tvNum = (TextView) view.findViewById(R.id.place);
        tvWorth = (TextView) view.findViewById(R.id.worth);
        mNoDataView = CommonUI.getCommonWhiteNoDataView(mActivity, getString(R.string.charm_nodata_view), true, 1);
        // The click listener is attached only if a game user exists when the view is inflated.
        if (CosApp.getGameUser() != null) {
            lyBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mActivity, OtherPersonActivity.class);
                    intent.putExtra("uid", CosApp.getGameUser().getUidString());
                    intent.putExtra("title", CosApp.getGameUser().getName());
                    mActivity.startActivity(intent);
                }
            });
        }
        tabWidget.setSelectionChangedListener(new MyTabWidget.OnMyTabSelectionChanged() {
            @Override
            public void onTabSelectionChanged(int tabIndex, boolean clicked) {
                // Tab 0 maps to 3 (week), tab 1 to 2 (month), and any other tab to 1 (total).
                curIndex=tabIndex;
                if (tabIndex == 0) {// 周
                    secondType = 3;
                } else if (tabIndex == 1) {// 月
                    secondType = 2;
                } else {// 总
                    secondType = 1;
                }
                // The user's own figures are re-requested before reset so the bottom bar matches
                // the newly chosen period.
                if (requestType == 0 || requestType == 2) {
                    initData();
                }
                // Only the total tab asks for the minimum score; other tabs hide the tip at once.
                if(tabIndex==2)
                {
                    RankListRequest rankSocreRequest = new RankListRequest(new RankSocreLimit(), RankListRequest.getRankListScoreList(1));
                    mRequestQuee.add(rankSocreRequest);
                }else
                {
                    mTvTip.setVisibility(View.GONE);
                }
                reset();
            }
        });

        tabWidget.setCurrentTab(0);
        return view;
    }


    /**
     * 初始化view
     */
    @Override
    protected void initViews() {
        super.initViews();
        ListView listView = ((ListView) mListView.getRefreshableView());
        // Column-title row above the entries; its value title is set by setHeadName.
        listView.addHeaderView(getHeadView());
    }

    @Override
    protected ArrayList getCacheList() {
        // No cached list; every load goes to the network.
        return null;
    }

    @Override
    protected Request<?> genRequest(String... params) {
        GetmyGiftsRankListRequest req;
        if (CosApp.getmTiebaUser() == null) {
            return null;
        } else {
            GetmyGiftsRankListRequest.PostParam postParam = new GetmyGiftsRankListRequest.PostParam();
            postParam.params.sid = CosApp.getmTiebaUser().getSid();
            postParam.params.start = mCurrentPage * 50;
            postParam.params.type = String.valueOf(secondType);
            postParam.params.uid = CosApp.getmTiebaUser().getUid();
            if (requestType == 0) { // 魅力值
                postParam.params.city = cityId;
                postParam.method = "7-6";
            }
            if(requestType==2)
            {
                postParam.method = "7-10";
            }
            postParam.params.limit = 50;
            req = new GetmyGiftsRankListRequest(this, this, postParam);

        }

        return req;
    }

    @Override
    protected CharmAdapter getAdapter() {
        return new CharmAdapter(getActivity(), mListView);
    }

    @Override
    protected PullToRefreshListView getListView() {
        return (PullToRefreshListView) mView.findViewById(R.id.listview);
    }


    private View getHeadView() {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View header = inflater.inflate(R.layout.item_rank_head, null);
        tvHeadName = (TextView) header.findViewById(R.id.worth);
        setHeadName();
        return header;
    }

    private void setHeadName() {
        // Kind 2 gets its own value title; every other kind shares one.
        if (requestType == 2) {// 消费榜
            tvHeadName.setText(mActivity.getResources().getString(R.string.charm_worth1));
        } else {// 魅力值榜和人气值榜
            tvHeadName.setText(mActivity.getResources().getString(R.string.charm_worth));
        }
    }


    @Override
    protected void lazyLoad() {
        setData();

    }


    @Override
    public void doAfterReceive() {
        super.doAfterReceive();
        if (requestType != 3) {
            getCurUserRank((ArrayList<PersonCharm>) mList);
        }
        mHasMore = false;
    }

    /**
     * Only toggles visibility: the bar shows when there is a game user and the list has at least
     * one entry. The figures in it come from setRank.
     */
    private void getCurUserRank(ArrayList<PersonCharm> list) {
        if (CosApp.getGameUser() == null) {
            lyBottom.setVisibility(View.GONE);
        } else if (list != null && list.size() > 0) {
            lyBottom.setVisibility(View.VISIBLE);
        } else {
            lyBottom.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * 在主线程接收排行榜切换的通知
     */
    public void onEventMainThread(EventBusManager.NotifyRank event) {
        // Kind and city are stored before initData so its request uses them, and the header title
        // is updated before reset reloads the list.
        requestType = event.curIndex;
        if (requestType == 3) {
            lyBottom.setVisibility(View.GONE);
        }
        cityId = event.cityId;
        if (requestType == 0 || requestType == 2) {
            initData();
        }
        setHeadName();
        reset();

    }

    /**
     * 请求排行榜更新时间
     */
    private void initTime() {
        AppConfigParamsRequest appConfigParamsRequest = new AppConfigParamsRequest(new HandlerParamRequest(),
                AppConfigParamsRequest.getJsonParam("rank_update_time"));
        mRequestQuee.add(appConfigParamsRequest);
    }

    /**
     * 请求数据，魅力值数据
     */
    private void initData() {

        // Only kinds 0 and 2 have personal figures to fetch, and only for a signed-in game user.
        if (CosApp.getGameUser() != null && (requestType == 0 || requestType == 2)) {
            GetCharmRankRequest.PostParam postParam = new GetCharmRankRequest.PostParam();
            postParam.params.sid = CosApp.getGameUser().getSid();
            postParam.params.uid = CosApp.getGameUser().getUidString();
            if (requestType == 0) {// 魅力值
                postParam.params.city = cityId;
            }
            DealCharmRankListenr dealCharmRankListenr = new DealCharmRankListenr();
            GetCharmRankRequest billBoardRequest = new GetCharmRankRequest(dealCharmRankListenr, postParam);
            mRequestQuee.add(billBoardRequest);
        }


    }

    /**
     * 魅力值处理Listener
     */
    private class DealCharmRankListenr implements RequestHandler<CharmCount> {
        /**
         * Stores all six values, shows the user's avatar and name, then passes setRank the
         * received or spent set depending on the kind; other kinds leave the value and place
         * untouched.
         */
        @Override
        public void onResponse(CharmCount response) {
            if (response != null) {
                totalRank = response.total_charm;
                monthRank = response.month_charm;
                weekRank = response.week_charm;
                sendTotalRank = response.total_charm_expend;
                sendmMonthRank = response.month_charm_expend;
                sendWeekRank = response.week_charm_expend;
                if (CosApp.getGameUser() != null) {
                    ImageLoader.getInstance().displayImage(CosApp.getGameUser().getAvatar(), ivHead, CosApp.getDefaultImageOptions(R.drawable.default_icon));
                    tvName.setText(CosApp.getGameUser().getName());
                }
                if (requestType == 0) {
                    setRank(response, weekRank, monthRank, totalRank);
                } else if (requestType == 2) {
                    setRank(response, sendWeekRank, sendmMonthRank, sendTotalRank);
                }
            }

        }

        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.toastMessage(mActivity, error.getMessage());
        }
    }

    /**
     * 设置排行数据
     *
     * @param response   CharmCount
     */
    private void setRank(CharmCount response, String weekRank, String monthRank, String totalRank) {
        // Starts at "0", so a kind other than 0 or 2 shows the not-ranked text.
        String rank = "0";
        if (secondType == 3) { // 周
            tvWorth.setText(weekRank);
            if (requestType == 0) {//魅力值
                rank = response.week_rank;
            } else if (requestType == 2) {//消费魅力值
                rank = response.week_rank_expend;
            }
        } else if (secondType == 2) { // 月
            // Month period, secondType 2.
            tvWorth.setText(monthRank);
            if (requestType == 0) {//魅力值
                rank = response.month_rank;
            } else if (requestType == 2) {//消费魅力值
                rank = response.month_rank_expend;
            }
        } else { // 总
            tvWorth.setText(totalRank);
            if (requestType == 0) {//魅力值
                rank = response.total_rank;
            } else if (requestType == 2) {//消费魅力值
                rank = response.total_rank_expend;
            }

        }
        // Only places 1 to 50 are shown as numbers, matching the 50-row page. Example: "12" shows
        // 12, while "0" or "57" shows the not-ranked text.
        int curRank = Integer.parseInt(rank);
        if (curRank > 0 && curRank <= 50) {
            tvNum.setText(rank);
        } else {
            tvNum.setText(mActivity.getResources().getString(R.string.rank_rank_wsb));
        }
    }


    class HandlerParamRequest implements RequestHandler<ParamsModel> {

        @Override
        public void onResponse(ParamsModel response) {
            List<ParamsModel.ConfParams> confParamses = response.getConfigures();
            if (confParamses != null && confParamses.size() > 0) {
                ParamsModel.ConfParams params = confParamses.get(0);
                if (params != null) {
                    tvTime.setText(getResources().getString(R.string.rank_time, params.getValue()));
                    tvTime.setVisibility(View.VISIBLE);
                } else {
                    tvTime.setVisibility(View.GONE);
                }
            } else {
                tvTime.setVisibility(View.GONE);
            }


        }

        @Override
        public void onErrorResponse(VolleyError error) {
            tvTime.setVisibility(View.GONE);
        }
    }

    /**
     * 积分最低数
     */
    class RankSocreLimit implements RequestHandler<RankList> {

        @Override
        public void onErrorResponse(final VolleyError error) {
        }

        @Override
        public void onResponse(RankList response) {
            if (response == null || response.getRankListScoreList() == null || response.getRankListScoreList().size() <= 0) {
                mTvTip.setVisibility(View.GONE);
                return;
            }
            RankModel rankModel = response.getRankListScoreList().get(0);
            if (rankModel == null) {
                return;
            }
            mTvTip.setText(mActivity.getString(R.string.meilizhi_tip, rankModel.getScore()));
            if(curIndex==2&&rankModel.getScore()!=0)
            {
                mTvTip.setVisibility(View.VISIBLE);
            }else
            {
                mTvTip.setVisibility(View.GONE);
            }
        }

    }

}
