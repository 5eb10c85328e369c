/*
 * Shows the current user's order history for one bet, given by the bet_id and state arguments, as
 * a list with a single header row. Each load sends one request, and the response handler builds a
 * new adapter, switches between the list and the no-data layout, and posts the indices of the bet
 * options the user has ordered on. Bet-change and bet-success events from EventBus trigger the
 * same reload. The handlers are registered in inflateView and unregistered in onDestroy.
 */
package com.nd.cosbox.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.BetOrderLogAdapter;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.GameBetHotRequest;
import com.nd.cosbox.business.graph.model.Bet;
import com.nd.cosbox.business.graph.model.BetList;
import com.nd.cosbox.business.graph.model.BetOption;
import com.nd.cosbox.business.graph.model.HistoryOfBet;
import com.nd.cosbox.business.graph.model.Order;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.utils.ViewUtils;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class GuessLogFragment extends BaseNetFragment {
    /**
     * Read from the arguments, then copied into the adapter and compared with Bet.STATE_COUNTED to
     * pick the header's profit label.
     */
    public int state;
    String betId;
    public static final String BET_ID = "bet_id";
    public static final String STATE = "state";
    private BetOrderLogAdapter logAdapter;
    /**
     * Set from the first entry of each response; setEverGuess reads its bet options, so it must be
     * assigned before that call, as onResponse does.
     */
    HistoryOfBet myHistoryOfBet;
    /**
     * Non-null once the header has been added, which keeps later responses from adding a second
     * header.
     */
    private View historyHeadView;
    LinearLayout lyNodata;
    ListView listview;
    private TextView tvNodata;
    private ImageView mIvNoda;

    @Override
    protected View inflateView(LayoutInflater inflater) {

        // Without this registration neither onEventMainThread handler below would be called.
        EventBus.getDefault().register(this);
        MobclickAgent.onEvent(mActivity,"guess_history_btn");

        View view = inflater.inflate(R.layout.fragment_guess_log, null);
        listview =(ListView)view.findViewById(R.id.listview);
        lyNodata=(LinearLayout)view.findViewById(R.id.ly_content);
        tvNodata=(TextView)view.findViewById(R.id.nodata_text);
        mIvNoda = (ImageView)view.findViewById(R.id.nodata_image);
        mIvNoda.setImageResource(R.drawable.no_dontai);
        // Without arguments, betId stays null and state stays 0, and the request is still sent.
        if(getArguments() != null) {
            betId = getArguments().getString(BET_ID);
            state = getArguments().getInt(STATE);
        }
        listview = (ListView) view.findViewById(R.id.listview);
        ((TextView) view.findViewById(R.id.nodata_text)).setText(mActivity.getString(R.string.guess_record_nodata6));
        // Stays hidden until the first response decides between the list and the no-data layout.
        lyNodata.setVisibility(View.GONE);
        getCurrentBetLog();
        return view;
    }

    /**
     * Reloads the whole history, which rebuilds the adapter and posts the ordered option indices
     * again.
     */
    public void onEventMainThread(EventBusManager.NotifyBetChange t){
        getCurrentBetLog();
    }

    public void onEventMainThread(EventBusManager.NotifyBetSuccessful t){
        getCurrentBetLog();
    }



    private void getCurrentBetLog() {
        GameBetHotRequest getGameBetRequest = new GameBetHotRequest(new DealGetCurremtBetHistory(),
                GameBetHotRequest.getHistroyOfSingleBet(betId, CosApp.getToken(), 100, 0));
        mRequestQuee.add(getGameBetRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    /**
     * Turns the user's orders into the positions of matching bet options and always posts them as
     * NotifyGuessBtn, even when the list is empty.
     */
    void setEverGuess(ArrayList<Order> odersEver){
        ArrayList<Integer> list = new ArrayList<>();
        // A null link anywhere, or fewer than two bet options, leaves the list empty, but the
        // event is still posted.
        if(odersEver!=null && myHistoryOfBet!=null && myHistoryOfBet.getBet()!=null &&
                myHistoryOfBet.getBet().getBetOptions()!=null && myHistoryOfBet.getBet().getBetOptions().size()>=2) {
            for (int i = 0; i < myHistoryOfBet.getBet().getBetOptions().size(); i++) {
                BetOption option = myHistoryOfBet.getBet().getBetOptions().get(i);
                for (Order order : odersEver) {
                    // Orders are matched to options by comparing option ids.
                    if(order == null || order.getBetOption() == null || option == null || !option.getId().equals(order.getBetOption().getId())){
                        continue;
                    }
                    // Because of the break, each option index is added at most once and in option
                    // order: options A, B, C with orders on C, A, C give [0, 2].
                    list.add(i);
                    break;
                }
            }
        }
        EventBusManager.NotifyGuessBtn notifyGuessBtn = new EventBusManager.NotifyGuessBtn();
        notifyGuessBtn.votes = list;
        EventBus.getDefault().post(notifyGuessBtn);
    }

    private void setLogListHeadView(ListView nsllLogs) {
        // Guarded so that repeated reloads reuse the header already on the list.
        if (historyHeadView == null) {
            LayoutInflater mInflater = LayoutInflater.from(mActivity);
            historyHeadView = mInflater.inflate(R.layout.item_bet_log, null);
            TextView txProfit = (TextView)historyHeadView.findViewById(R.id.tv_team_profit);
            TextView txName = (TextView)historyHeadView.findViewById(R.id.tv_team_name);
            TextView txCoin = (TextView)historyHeadView.findViewById(R.id.tv_team_money);

            historyHeadView.findViewById(R.id.tv_team_name_line).setVisibility(View.GONE);
            historyHeadView.findViewById(R.id.tv_team_name_rate).setVisibility(View.GONE);

            ViewUtils.setBtn(txProfit,getResources().getString(R.string.game_guess_detail_ygsy), R.color.trans,R.color.text_light_gray);
            // For a counted bet the default profit label is replaced with the final-profit text.
            if(state == Bet.STATE_COUNTED)
            {
                ViewUtils.setBtn(txProfit,getResources().getString(R.string.game_guess_detail_sy), R.color.trans,R.color.text_light_gray);
            }
            ViewUtils.setBtn(txName, this.getResources().getString(R.string.game_guess_detail_zcxx),R.color.trans,R.color.text_light_gray);
            ViewUtils.setBtn(txCoin, this.getResources().getString(R.string.game_guess_detail_hbzcq),R.color.trans,R.color.text_light_gray);

            // Added before setAdapter is called in onResponse, which older ListView versions
            // require.
            nsllLogs.addHeaderView(historyHeadView);
        }
    }


    private class DealGetCurremtBetHistory implements RequestHandler<BetList> {

        @Override
        public void onErrorResponse(VolleyError error) {
            // Only a toast is shown; the list and the no-data layout keep their current
            // visibility.
            CommonUI.toastMessage(mActivity,error.getMessage());
        }

        @Override
        public void onResponse(BetList response) {
            // A null response or an empty result list shows the no-data layout, and the earlier
            // adapter is left untouched.
            if(response == null || response.getRes() == null || response.getRes().size() == 0){
                listview.setVisibility(View.GONE);
                lyNodata.setVisibility(View.VISIBLE);
                return;
            }
            // Only the first history entry is used, since the request is for a single bet.
            myHistoryOfBet = response.getRes().get(0);
            // A new adapter on every response replaces the old rows instead of adding to them.
            logAdapter = new BetOrderLogAdapter();
            logAdapter.state = state;
            logAdapter.setmData(myHistoryOfBet.getOrderList());
            setEverGuess(myHistoryOfBet.getOrderList());
            setLogListHeadView(listview);
            listview.setAdapter(logAdapter);
            listview.setVisibility(View.VISIBLE);
            // An empty order list still gets the adapter and header, but the list is hidden again
            // in favor of the no-data layout.
            if (myHistoryOfBet.getOrderList() == null ||
                    myHistoryOfBet.getOrderList().size() == 0) {
                listview.setVisibility(View.GONE);
                lyNodata.setVisibility(View.VISIBLE);
            } else {
                lyNodata.setVisibility(View.GONE);
            }
        }
    }

}
