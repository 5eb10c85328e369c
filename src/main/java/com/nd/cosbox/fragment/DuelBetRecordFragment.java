/*
 * Lists the logged-in user's duel betting history page by page, built with
 * GameBetHotRequest.getHistroyOfBet and the user's token and drawn by GuessLogAdapterNew. The
 * fragment joins the default EventBus while its view is inflated and leaves it in onDestroy. While
 * it is registered, a NotifyDuelBetSuccessful event resets the list so that a new bet shows up.
 * When the no-data view is added, pull-to-refresh is turned off.
 */
package com.nd.cosbox.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.GuessLogAdapterNew;
import com.nd.cosbox.business.graph.GameBetHotRequest;
import com.nd.cosbox.business.graph.model.BetList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.cosbox.utils.DisplayUtil;
import com.nd.thirdlibs.ndvolley.Request;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class DuelBetRecordFragment extends PullToRefreshNetListFragment<BetList> {
    @Override
    protected View inflateView(LayoutInflater inflater) {
        // Registering here lets onEventMainThread receive bet events from now until onDestroy.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_pulltorefresh_grey, null);
        PullToRefreshListView refreshListView =
                (PullToRefreshListView) view.findViewById(R.id.listview);
        // The 2 dp divider padding is converted to pixels for the screen's density.
        refreshListView.setDividerPadding(DisplayUtil.dip2px(mActivity, 2.0F));

        return view;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mNoDataView = CommonUI.getCommonNoDataView1(mActivity, getResources().getString(R.string.guess_of_duel_record));
    }

    @Override
    public void addOnNoDataView() {
        super.addOnNoDataView();
        // While the empty view is showing, the list cannot be pulled to refresh.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void reMoveNoDataView() {
        super.reMoveNoDataView();
        mListView.removeView(mNoDataView);
    }

    @Override
    protected ArrayList getCacheList() {
        return null;
    }

    @Override
    protected Request<?> genRequest(String... params) {
        // Without a login there is no token to send, so no request is built and null goes back to
        // the base class.
        if (!CosApp.isLogin()) {
            return null;
        }
        GameBetHotRequest gameBetHotRequest = new GameBetHotRequest(this,
                GameBetHotRequest.getHistroyOfBet(mCurrentPage * mPageCount, mPageCount, CosApp.getToken(), 1));
        return gameBetHotRequest;
    }

    @Override
    protected void lazyLoad() {
        setData();
    }

    @Override
    protected GuessLogAdapterNew getAdapter() {
        GuessLogAdapterNew guessLogAdapter = new GuessLogAdapterNew(mRequestQuee, 1);
        return guessLogAdapter;
    }

    @Override
    protected PullToRefreshListView getListView() {
        return (PullToRefreshListView) mView.findViewById(R.id.listview);
    }

    public void onEventMainThread(EventBusManager.NotifyDuelBetSuccessful event) {
        // Runs on the main thread, so the list can be reset directly when a bet succeeds on
        // another screen.
        reset();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
