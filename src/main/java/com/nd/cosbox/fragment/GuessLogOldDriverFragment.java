/*
 * Shows a paged pull-to-refresh list of log entries for one bet, using bet_id and state from the
 * arguments. The request, adapter and list view are supplied to the generic base class, and there
 * is no cache. On each first-page response, a header row is added to the list once before the base
 * class handles the data. Bet-change and bet-success events from EventBus reset the list, which
 * reloads it.
 */
package com.nd.cosbox.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.OldDriverLogAdapter;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.GameBetHotRequest;
import com.nd.cosbox.business.graph.model.Bet;
import com.nd.cosbox.business.graph.model.HistoryOfBet;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.cosbox.utils.ViewUtils;
import com.nd.thirdlibs.ndvolley.Request;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class GuessLogOldDriverFragment extends PullToRefreshNetListFragment {
    public int state;
    String betId;
    private View historyHeadView;
    /**
     * Declared but not read or written anywhere in this class.
     */
    HistoryOfBet myHistoryOfBet;

    /**
     * Both bet events call reset, which reloads the list.
     */
    public void onEventMainThread(EventBusManager.NotifyBetChange t){
        reset();
    }

    public void onEventMainThread(EventBusManager.NotifyBetSuccessful t){
        reset();
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);

        View view = inflater.inflate(R.layout.fragment_olddriver_guesslog, null);

        mNoDataView = CommonUI.getCommonWhiteNoDataView(getActivity(), getString(R.string.guess_record_olddriver), true, R.drawable.no_dontai, 0);

        return view;
    }

    @Override
    protected void initProperties() {
        super.initProperties();
        // The keys come from GuessLogMainFragment, which builds the bundle for this fragment.
        if(getArguments() != null) {
            betId = getArguments().getString(GuessLogMainFragment.BET_ID);
            state = getArguments().getInt(GuessLogMainFragment.STATE);
        }
    }

    @Override
    public void onResponse(Object obj) {
        if (isFirstPage()) {
            // Runs before super.onResponse so the header is in place when the first page's rows
            // are bound; historyHeadView keeps later first pages from adding it again.
            setLogListHeadView(mListView);
        }
        super.onResponse(obj);
    }

    @Override
    protected void lazyLoad() {
        // Loading is started by calling setData here.
        setData();
    }

    @Override
    protected Request<?> genRequest(String...params) {
        GameBetHotRequest getGameBetRequest = new GameBetHotRequest(this,
                GameBetHotRequest.getHistroyOfOldDriver(betId, CosApp.getToken(), mPageCount,
                        mCurrentPage * mPageCount));
        return getGameBetRequest;
    }

    @Override
    protected ArrayList getCacheList() {
        // Returning null means no cached list is used for this screen.
        return null;
    }

    @Override
    protected BaseListAdapter getAdapter() {
        OldDriverLogAdapter mAdapter = new OldDriverLogAdapter(getActivity());
        // Without this, the adapter would not know the bet's state.
        mAdapter.state = state;
        return mAdapter;
    }

    @Override
    protected PullToRefreshListView getListView() {
        return (PullToRefreshListView) mView.findViewById(R.id.old_driver);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }


    private void setLogListHeadView(PullToRefreshListView nsllLogs) {
        if (historyHeadView == null) {
            LayoutInflater mInflater = LayoutInflater.from(mActivity);
            historyHeadView = mInflater.inflate(R.layout.item_bet_log, null);
            TextView txProfit = (TextView) historyHeadView.findViewById(R.id.tv_team_profit);
            TextView txName = (TextView) historyHeadView.findViewById(R.id.tv_team_name);
            TextView txCoin = (TextView) historyHeadView.findViewById(R.id.tv_team_money);

            historyHeadView.findViewById(R.id.tv_team_name_line).setVisibility(View.GONE);
            historyHeadView.findViewById(R.id.tv_team_name_rate).setVisibility(View.GONE);

            ViewUtils.setBtn(txProfit, getResources().getString(R.string.game_guess_detail_ygsy), R.color.trans, R.color.text_light_gray);
            if (state == Bet.STATE_COUNTED) {
                ViewUtils.setBtn(txProfit, getResources().getString(R.string.game_guess_detail_sy), R.color.trans, R.color.text_light_gray);
            }
            ViewUtils.setBtn(txName, this.getResources().getString(R.string.game_guess_detail_zcxx), R.color.trans, R.color.text_light_gray);
            ViewUtils.setBtn(txCoin, this.getResources().getString(R.string.game_guess_detail_hbzcq), R.color.trans, R.color.text_light_gray);

            // The header goes on the inner ListView that the pull-to-refresh view wraps.
            nsllLogs.getRefreshableView().addHeaderView(historyHeadView);
        }
    }
}
