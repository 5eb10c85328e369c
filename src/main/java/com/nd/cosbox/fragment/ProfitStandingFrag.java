/*
 * Shows a betting-profit leaderboard in a pull-to-refresh list. It works in one of two modes,
 * chosen by whether the bet-id argument is present. With no bet id it shows the overall ranking,
 * where each list item is a standing. With a bet id it shows one bet's ranking: the first loaded
 * item is a wrapper whose earnest list holds the standings, and a different adapter and request
 * are used. After each response the current user's row is found by decoding each entry's token to
 * a uid, and the user's profit and place fill the summary views above the list.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.OtherPersonActivity;
import com.nd.cosbox.adapter.MatchProfitAdapter;
import com.nd.cosbox.adapter.ProfitAdapter;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.GetBetProfitStandingRequest;
import com.nd.cosbox.business.graph.model.ProfitStand;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.business.model.UserProfitList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.cache.Cache;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.cosbox.utils.CyptoUtils;
import com.nd.cosbox.utils.LogUtils;
import com.nd.cosbox.utils.ViewUtils;
import com.nd.thirdlibs.ndvolley.Request;
import com.scrollablelayout.ScrollableHelper;

import java.util.ArrayList;
import java.util.List;

public class ProfitStandingFrag extends PullToRefreshNetListFragment<UserProfitList> implements AdapterView.OnItemClickListener, ScrollableHelper.ScrollableContainer {
    /**
     * Argument key for the bet id; an absent or empty value selects the overall ranking.
     */
    public static String PARAM_BET_ID = "profitStangding_bet";
    /**
     * The current user's own standing; once set, it is inserted at the top of the data and never
     * replaced.
     */
    public ProfitStand myStand;
    TextView tvProfit;
    TextView tvStanding;
    TextView tvProfitLabel;
    TextView tvStandingLabel;
    String betId;
    /**
     * -1 means no profit value was supplied, so inflateView leaves the profit text untouched.
     */
    public int profit = -1;
    LinearLayout llParent;
    private View header;
    LinearLayout llMyRank;

    public void setMyStand(ProfitStand stand) {
        // Only the first non-null standing is accepted, so repeated calls cannot add duplicate top
        // rows.
        if (myStand == null && stand != null) {
            myStand = stand;
            mList.add(0, myStand);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onLoadMore(ArrayList models) {
        // This must run before the superclass appends the models, so places are set and the user's
        // row is inserted first.
        setMyPlace(models);
        // Without a known own standing the entries are still numbered 1..n, but no row is
        // inserted.
        if (myStand == null) {
            ProfitStand model = (ProfitStand) models.get(0);
            ArrayList<ProfitStand> datas = model.getEarnest();
            if (datas != null && datas.size() != 0) {
                for (int i = 0; i < datas.size(); i++) {
                    datas.get(i).getUser();
                    datas.get(i).setPlace("" + (i + 1));
                }
            }
        }

        super.onLoadMore(models);
    }

    // Numbers the entries and puts the user's own standing at the top of the list
    void setMyPlace(ArrayList<ProfitStand> models) {
        // With no own standing nothing is numbered here; onLoadMore handles that case.
        if (myStand != null) {
            if (models == null || models.size() <1) {
                return;
            }
            // Only the first model's earnest list is ranked; other models are left as they are.
            ProfitStand model = models.get(0);
            ArrayList<ProfitStand> datas = model.getEarnest();
            if (datas == null || datas.size() == 0) {
                return;
            } else {
                User me = myStand.getUser();
                for (int i = 0; i < datas.size(); i++) {
                    User other = datas.get(i).getUser();
                    datas.get(i).setPlace("" + (i + 1));
                    // Entries are matched on equal non-null tokens; when several match, the last
                    // one wins.
                    if (me != null
                            && me.getToken() != null
                            && other != null
                            && other.getToken() != null
                            && me.getToken().equals(other.getToken())) {
                        // Left-to-right evaluation adds before concatenating, so index 2 gives "3
                        // " with a trailing space.
                        myStand.setPlace(i + 1 + " ");
                    }

                }
                // The insert happens after the loop, so the numbering covers only the fetched
                // entries and the user's row is not counted among them.
                datas.add(0, myStand);
            }
        }
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_profit_standing, null);
        llMyRank = (LinearLayout) view.findViewById(R.id.ll_my_rank);
        tvProfit = (TextView) view.findViewById(R.id.tv_my_guess_profit);
        if (profit != -1) {
            tvProfit.setText(profit + " 魂币");
        }
        llParent = (LinearLayout) view.findViewById(R.id.ll_parent);
        tvStanding = (TextView) view.findViewById(R.id.tv_profit_place);
        tvProfitLabel = (TextView) view.findViewById(R.id.tv_my_guess_profit_label);
        tvStandingLabel = (TextView) view.findViewById(R.id.tv_profit_place_label);

        mNoDataView = CommonUI.getCommonNoDataView1(mActivity, "还没有数据,再等等吧~");

        // Builds a column-label row from the list-item layout with the icon hidden; initViews
        // attaches it as a list header.
        header = inflater.inflate(R.layout.item_charm_standing, null);
        TextView place = (TextView) header.findViewById(R.id.place);
        header.findViewById(R.id.icon).setVisibility(View.GONE);
        TextView name = (TextView) header.findViewById(R.id.name);
        TextView worth = (TextView) header.findViewById(R.id.worth);
        View user = header.findViewById(R.id.user);

        // Copying the old params into FrameLayout params lets the user column be centred inside
        // its frame.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(user.getLayoutParams());
        params.gravity = Gravity.CENTER;
        user.setLayoutParams(params);
        place.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        ViewUtils.setBtn(place, getResources().getString(R.string.ranking), R.color.trans, R.color.search_box_tv);
        ViewUtils.setBtn(name, getResources().getString(R.string.nicknam), R.color.trans, R.color.search_box_tv);
        ViewUtils.setBtn(worth, getResources().getString(R.string.bet_profit_all), R.color.trans, R.color.search_box_tv);

        // The overall mode hides the my-rank block, and the per-bet mode hides the extra guess
        // info instead.
        if (betId == null || betId.length() == 0) {
            llMyRank.setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.ll_guess_add_info).setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void doAfterReceive() {
        super.doAfterReceive();

        // Overall mode: items are standings themselves, so the list index gives the place.
        if (betId == null || betId.length() == 0) {
            boolean baiming = false;
            for (int i = 0; i < mList.size(); i++) {
                ProfitStand myProfit = (ProfitStand) mList.get(i);
                if (myProfit == null || myProfit.user == null) {
                    continue;
                }
                String uid = CyptoUtils.decodeGetUid(myProfit.user.getToken());
                // A match at index 4 shows "5 名"; a later match overwrites an earlier one.
                if (CosApp.getmTiebaUser().getUid().equals(uid)) {
                    tvProfit.setText(myProfit.earn + " 魂币");
                    tvStanding.setText(i + 1 + " 名");
                    baiming = true;
                }

            }
            // If the user is not in the list, profit falls back to the game user's earnings, when
            // known, and the place reads "未上榜".
            if (baiming == false) {
                if (CosApp.GameUser != null) {
                    tvProfit.setText(CosApp.GameUser.getEarning() + "魂币");
                }
                tvStanding.setText("未上榜");
            }
        } else {
            // Per-bet mode: only the wrapper's earnest list is scanned, and nothing changes when
            // the user is absent.
            if (mList == null || mList.size() == 0) return;
            ProfitStand profitStand = (ProfitStand) mList.get(0);
            if (profitStand == null || profitStand.getEarnest() == null)
                return;
            ArrayList<ProfitStand> profits = profitStand.getEarnest();
            for (int i = 0; i < profits.size(); i++) {
                ProfitStand myProfit = profits.get(i);
                if (myProfit.user == null) continue;
                String uid = CyptoUtils.decodeGetUid(myProfit.user.getToken());
                if (CosApp.getmTiebaUser().getUid().equals(uid)) {
                    tvProfit.setText(myProfit.earn + " 魂币");
                    tvStanding.setText(i + 1 + " 名");
                }

            }
        }
    }

    @Override
    public View getScrollableView() {
        // Falls back to looking up the list in the inflated layout when mListView has not been
        // assigned yet.
        return mListView == null ? ((PullToRefreshListView) llParent.findViewById(R.id.listview)).getRefreshableView() : mListView.getRefreshableView();
    }

    @Override
    protected void initProperties() {
        super.initProperties();
        // Paging starts at 0, and noMore is set so the ranking loads as a single page.
        mCurrentPage = 0;
        mInitPage = 0;
        noMore = true;
        // getArguments() must be non-null, so the fragment has to be created with an arguments
        // bundle.
        betId = getArguments().getString(PARAM_BET_ID);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Replaces the no-data view built in inflateView with a different message.
        mNoDataView = CommonUI.getCommonNoDataView1(mActivity, "还没有下过注");
        // The header must be added before the list gets data so that it shows as the first row.
        mListView.getRefreshableView().addHeaderView(header);
        mListView.setOnItemClickListener(this);
        setData();
    }

    @Override
    protected ArrayList getCacheList() {
        // Reads the JSON stored under mCacheKey in the file cache and parses it as a list of
        // standings.
        Cache.CacheInterface mCache = Cache.newCache(getActivity(), Cache.CacheType.File);
        String str = mCache.get(mCacheKey);
        Gson gson = new Gson();
        return gson.fromJson(str, new TypeToken<List<ProfitStand>>() {
        }.getType());
    }

    @Override
    protected Request<?> genRequest(String... params) {
        String paramString;
        if (betId != null && betId.trim().length() != 0) {
            paramString = GetBetProfitStandingRequest.getJsonParamBetRanks(betId);
            // Per-bet requests also force noMore, so loading more is not offered.
            noMore = true;
        } else {
            paramString = GetBetProfitStandingRequest.getJsonParamRanks();
        }
        return new GetBetProfitStandingRequest(this, paramString);
    }

    @Override
    public void addOnNoDataView() {
        super.addOnNoDataView();
        // An empty list disables pull-to-refresh gestures as well.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    protected BaseListAdapter getAdapter() {
        // Uses the same trimmed-bet-id test as genRequest, so adapter and request always agree on
        // the mode.
        if (betId != null && betId.trim().length() != 0) {
            return new MatchProfitAdapter(getActivity());
        } else {
            return new ProfitAdapter(getActivity());
        }
    }

    @Override
    protected PullToRefreshListView getListView() {
        return (PullToRefreshListView) mView.findViewById(R.id.listview);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The first two list positions come before the data rows, so tapping position 2 opens
        // adapter item 0.
        if (i >= 2) {
            ProfitStand user = (ProfitStand) mAdapter.getItem(i - 2);
            if (user != null && user.user != null) {
                String uid = CyptoUtils.decodeGetUid(user.user.getToken());
                // Tapping the current user's own row, or a row whose token gives no uid, does
                // nothing.
                if (uid != null && !CosApp.getmTiebaUser().getUid().equals(uid)) {
                    Intent intent = new Intent(mActivity, OtherPersonActivity.class);
                    LogUtils.e("uid:" + uid);
                    intent.putExtra(MeFragment.UID, uid);
                    intent.putExtra(MeFragment.TITLE, user.user.getName());
                    mActivity.startActivity(intent);
                }
            }
        }
    }

    @Override
    public void reMoveNoDataView() {
        super.reMoveNoDataView();
        // Also detaches the no-data view from the list view itself.
        mListView.removeView(mNoDataView);
    }
}
