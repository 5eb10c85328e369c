/*
 * Shows one betting leaderboard, picked by the index argument (rate of return, earnings, win rate
 * or bet count), in a pull-to-refresh list topped by a summary block and a column-title row. Each
 * call to genRequest sends two requests with the same game id and metric. The one carrying the
 * current token is handled by DealMyRank, which fills in the user's own value. The other brings
 * the standing list. When a page arrives, onLoadMore numbers the entries and, once the user's own
 * record is known, puts it in front. doAfterReceive then looks for the user's uid to show their
 * place.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.OtherPersonActivity;
import com.nd.cosbox.adapter.RankAdapter;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.BetProfitStandingRequest;
import com.nd.cosbox.business.graph.model.ProfitStand;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.business.graph.model.UserProfitList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.cache.Cache;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.cosbox.utils.CalUtils;
import com.nd.cosbox.utils.CyptoUtils;
import com.nd.cosbox.utils.ViewUtils;
import com.nd.thirdlibs.ndvolley.Request;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.scrollablelayout.ScrollableHelper;

import java.util.ArrayList;
import java.util.List;

public class RankFragment extends PullToRefreshNetListFragment<UserProfitList> implements AdapterView.OnItemClickListener,
        ScrollableHelper.ScrollableContainer {

    /**
     * Metric names sent to the server. Each position lines up with the same position in
     * descriptions, myValues, myPlaces and values, so all five arrays are read with index and must
     * keep one order and four entries.
     */
    private final String[] indexs = {"rateOfReturn", "earning", "bingoRate", "betTimes"};
    private final int[] descriptions = {R.string.bet_rate_return_desc, R.string.bet_earing_desc,
            R.string.bet_rate_win_desc, R.string.bet_times_desc};
    private final int[] myValues = {R.string.rank_profit, R.string.rank_profit_all, R.string.rank_winrate, R.string.rank_times};// 我的领悟、金币收益总计、胜率、竞猜次数
    private final int[] myPlaces = {R.string.rank_profit_place, R.string.rank_profit_all_place, R.string.rank_winrate_place, R.string.rank_times_place};
    private final int[] values = {R.string.rank_profit_value, R.string.rank_profit_all_value, R.string.rank_winrate_value, R.string.rank_times_value};

    public static final String PARAM_INDEX = "index";
    /**
     * Read from the PARAM_INDEX argument; a value outside 0..3 makes the array lookups in
     * inflateView, initTextViews and genRequest throw.
     */
    private int index;// 0:领悟收益率，1：金币收益总计，2：胜率，3：竞猜次数

    private View header;
    /**
     * Sent as is in both requests, so until setGameId is called the server gets an empty game id.
     */
    public String gameId = "";
    /**
     * The signed-in user's own record from DealMyRank; null until that request returns a non-empty
     * result, and while null onLoadMore only numbers the entries without inserting it.
     */
    private ProfitStand myStand;
    private LinearLayout llParent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        noMore = true;
        if (getArguments() != null) {
            // Bundle.getInt returns 0 for a missing key, so the rate-of-return board is the
            // default.
            index = getArguments().getInt(PARAM_INDEX);
        }
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_pulltorefresh, null);
        llParent = (LinearLayout) view.findViewById(R.id.ll_parent);
        // Must run before initTextViews, which reads the text views this call assigns.
        initHead(inflater);
        mNoDataView = CommonUI.getCommonNoDataView1(mActivity, getString(R.string.no_data_wait));

        // Column-title row built from a list item layout, with the icon hidden; initViews adds it
        // as a list header under the summary block.
        header = inflater.inflate(R.layout.item_charm_standing, null);
        TextView place = (TextView) header.findViewById(R.id.place);
        header.findViewById(R.id.icon).setVisibility(View.GONE);
        TextView name = (TextView) header.findViewById(R.id.name);
        TextView worth = (TextView) header.findViewById(R.id.worth);
        View user = header.findViewById(R.id.user);
        // Rebuilds the user block's layout params as FrameLayout params so it can be centered by
        // gravity.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(user.getLayoutParams());
        params.gravity = Gravity.CENTER;
        user.setLayoutParams(params);

        place.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        ViewUtils.setBtn(place, getResources().getString(R.string.ranking), R.color.trans, R.color.search_box_tv);
        ViewUtils.setBtn(name, getResources().getString(R.string.nicknam), R.color.trans, R.color.search_box_tv);
        // The value column title follows the chosen metric, so rows and header agree.
        ViewUtils.setBtn(worth, getResources().getString(values[index]), R.color.trans, R.color.search_box_tv);

        initTextViews();

        return view;
    }

    /**
     * Inflates the summary block without attaching it; initViews later detaches rlTop from this
     * inflated parent and puts it into the list.
     */
    void initHead(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.view_rank_top, null);
        tvProfit = (TextView) view.findViewById(R.id.tv_my_guess_profit);// 我的竞猜收益
        rlTop = (RelativeLayout) view.findViewById(R.id.rl_top);
        tvStanding = (TextView) view.findViewById(R.id.tv_profit_place);// 我的竞猜收益排行
        tvProfitLabel = (TextView) view.findViewById(R.id.tv_my_guess_profit_label);
        tvStandingLabel = (TextView) view.findViewById(R.id.tv_profit_place_label);
        tvDesc = (TextView) view.findViewById(R.id.tv_desc);// 领悟收益率描述
    }

    void initTextViews() {
        tvDesc.setText(getResources().getString(descriptions[index]));
        tvProfitLabel.setText(getResources().getString(myValues[index]));
        tvStandingLabel.setText(getResources().getString(myPlaces[index]));

    }

    private TextView tvProfit;
    private TextView tvProfitLabel;
    private TextView tvStanding;
    private TextView tvStandingLabel;
    private TextView tvDesc;
    private RelativeLayout rlTop;

    /**
     * Formats the user's own value for the chosen metric: both rates are multiplied by 100 through
     * CalUtils, given 2 as the last argument, and then get a percent sign; earnings get a currency
     * suffix; index 3, or any other value, shows the bet count.
     */
    private void setValueView(ProfitStand item) {
        if (index == 0) { // 领悟收益率，
            tvProfit.setText(CalUtils.multiply(item.rateOfReturn, "100", 2) + "%");
        } else if (index == 1) {// 金币收益总计
            tvProfit.setText(item.earning + getResources().getString(R.string.hunbi_xs_dialog_hb));
        } else if (index == 2) {// 胜率
            tvProfit.setText(CalUtils.multiply(item.bingoRate, "100", 2) + "%");
        } else {// 竞猜次数
            tvProfit.setText(item.betTimes);
        }
    }

    @Override
    protected void onLoadMore(ArrayList models) {
        // Runs before the base class receives models, so the user's row and the places are already
        // in the data it takes.
        setMyPlace(models);
        if (myStand == null) {// 后台没有返回竞猜记录时
            // Without the user's record, the entries still get 1-based places: the first shows
            // "1", the second "2".
            ProfitStand model = (ProfitStand) models.get(0);
            ArrayList<ProfitStand> datas = model.getEarnest();
            if (datas != null && datas.size() != 0) {
                for (int i = 0; i < datas.size(); i++) {
                    datas.get(i).setPlace(i + 1 + "");
                }
            }

        }
        super.onLoadMore(models);

    }

    /**
     * Numbers every entry from 1. Where an entry's user token equals the user's own token, that
     * place is copied into myStand; if there is no match, myStand keeps the place it already had.
     * Example: the user is the third entry, so myStand gets "3 ". The user's record is then
     * inserted at the front, so the page has one row more than the server sent.
     */
    private void setMyPlace(ArrayList<ProfitStand> models) {
        if (myStand == null || models == null || models.size() < 1) {
            return;
        }
        ProfitStand model = models.get(0);
        ArrayList<ProfitStand> datas = model.getEarnest();
        if (datas == null || datas.size() == 0) {
            return;
        }
        User me = myStand.getUser();
        for (int i = 0; i < datas.size(); i++) {
            User other = datas.get(i).getUser();
            datas.get(i).setPlace(i + 1 + "");
            if (me != null && me.getToken() != null && other != null && other.getToken() != null && me.getToken().equals(other.getToken())) {
                myStand.setPlace((i + 1) + " ");// 不得删除这里带有一个空格
            }
        }
        // Inserted after the loop so the extra row does not shift the numbering of the server's
        // entries.
        datas.add(0, myStand);
    }

    @Override
    public void doAfterReceive() {
        super.doAfterReceive();
        boolean baiming = false;
        for (int i = 0; i < mList.size(); i++) {
            ProfitStand myProfit = (ProfitStand) mList.get(i);
            if (myProfit != null && myProfit.user != null) {
                String uid = CyptoUtils.decodeGetUid(myProfit.user.getToken());
                if (CosApp.getmTiebaUser().getUid().equals(uid)) {
                    tvStanding.setText((i + 1) + getString(R.string.rank));
                    baiming = true;
                }
            }
        }
        if (!baiming) {
            tvStanding.setText(R.string.not_on_the_standings);
        }

    }


    @Override
    protected void initViews() {
        super.initViews();
        // Replaces the no-data view made in inflateView with one carrying a different message.
        mNoDataView = CommonUI.getCommonNoDataView1(mActivity, getString(R.string.no_more_guess_log));
        // A view that still has a parent cannot be added elsewhere, so rlTop is first removed from
        // the layout it was inflated in; the cast expects that parent to be a LinearLayout.
        if (rlTop.getParent() != null) {
            LinearLayout view = (LinearLayout) rlTop.getParent();
            view.removeView(rlTop);
        }
        // Order of these calls sets the order on screen: the summary block first, then the column
        // titles.
        mListView.getRefreshableView().addHeaderView(rlTop);
        mListView.getRefreshableView().addHeaderView(header);
        mListView.setOnItemClickListener(this);
        mListView.setBackgroundResource(R.color.white);

        setData();
    }

    @Override
    protected ArrayList getCacheList() {
        // Parses the JSON stored under mCacheKey as a list of ProfitStand; Gson returns null when
        // nothing is cached.
        Cache.CacheInterface mCache = Cache.newCache(getActivity(), Cache.CacheType.File);
        String rsp = mCache.get(mCacheKey);//静态缓存
        Gson gson = new Gson();
        return gson.fromJson(rsp, new TypeToken<List<ProfitStand>>() {
        }.getType());
    }

    @Override
    protected Request<?> genRequest(String... params) {
        sendMyRankRequest();
        String paramString = BetProfitStandingRequest.getStringWinRateStandRequest(gameId, indexs[index]);
        hasInit = true;
        return new BetProfitStandingRequest(this, paramString);
    }

    void sendMyRankRequest() {
        // Same query as the list, plus the current token, asking for the user's own record.
        String paramString = BetProfitStandingRequest.getStringWinRateStandRequest(gameId, indexs[index], CosApp.getToken());
        mRequestQuee.add(new BetProfitStandingRequest(new DealMyRank(), paramString));
    }

    class DealMyRank implements RequestHandler<UserProfitList> {

        @Override
        public void onResponse(UserProfitList response) {
            // Only the first entry is used; an empty or null answer shows "--" and leaves myStand
            // as it was. Errors change nothing.
            if (response != null && response.getRateDateForGame() != null && response.getRateDateForGame().size() != 0) {
                myStand = response.getRateDateForGame().get(0);
                setValueView(myStand);
            } else {
                tvProfit.setText("--");
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {

        }
    }


    @Override
    protected BaseListAdapter getAdapter() {
        RankAdapter adapter = new RankAdapter(mActivity);
        // Gives the adapter the metric so its rows show the same value as the header.
        adapter.index = index;
        return adapter;
    }


    @Override
    protected PullToRefreshListView getListView() {

        return ((PullToRefreshListView) mView.findViewById(R.id.listview));
    }

    @Override
    public void addOnNoDataView() {
        // The no-data view goes in as a list header, and pulling is turned off while it shows.
        mListView.getRefreshableView().addHeaderView(mNoDataView);
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);

    }

    @Override
    public void reMoveNoDataView() {
        super.reMoveNoDataView();
        mListView.getRefreshableView().removeHeaderView(mNoDataView);
    }

    @Override
    public View getScrollableView() {

        // Can be asked for before mListView is assigned, so it falls back to finding the list
        // inside llParent.
        return mListView == null ? ((PullToRefreshListView) llParent.findViewById(R.id.listview)).getRefreshableView() : mListView.getRefreshableView();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
        // The row id is used instead of the position because header rows shift positions; the
        // adapter behind a ListView with headers gives them an id of -1, which this check drops.
        if (l < 0) {
            return;
        }
        ProfitStand user = (ProfitStand) mAdapter.getItem((int) l);
        if (user == null || user.user == null) {
            return;
        }
        String uid = CyptoUtils.decodeGetUid(user.user.getToken());
        if (uid == null || uid.equals("")) {
            return;
        }
        // Tapping one's own row, or a row whose token yields no uid, opens nothing.
        if (CosApp.getmTiebaUser().getUid().equals(uid)) {
            return;
        }
        Intent intent = new Intent(mActivity, OtherPersonActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("title", user.user.getName());
        mActivity.startActivity(intent);
    }

    boolean hasInit = false;

    /**
     * Before the first request the new id is only stored for genRequest; afterwards reset reloads
     * the list with it.
     */
    public void setGameId(String gameId) {
        this.gameId = gameId;
        if (hasInit) {
            reset();
        }
    }

}
