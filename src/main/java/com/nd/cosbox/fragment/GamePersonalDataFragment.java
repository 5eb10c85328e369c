/*
 * Shows end-of-game personal stats for two teams side by side: a player list, a hero grid from the
 * team's ban list and the team name for each side. The fragment registers with the default
 * EventBus in onCreate and unregisters in onDestroy. Between those calls, each NotifyGameEndData
 * posted reaches onEventMainThread on the main thread. That handler copies team 0 into the
 * left-side lists and team 1 into the right, hands them to the adapters built in inflateView, and
 * pushes per-team totals through calOutAndMoneyAll.
 */
package com.nd.cosbox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.adapter.GamePersonalHeroAdapter;
import com.nd.cosbox.adapter.GamePersonalListAdapter;
import com.nd.cosbox.business.model.GameEndDataModel;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.model.HeroModel;
import com.nd.cosbox.utils.CalUtils;
import com.nd.cosbox.widget.NoScrollGridView;
import com.nd.cosbox.widget.NoScrollListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GamePersonalDataFragment extends BaseNetFragment {
    private NoScrollListView mLvLeft;
    private NoScrollListView mLvRight;
    private NoScrollGridView mGvLeft;
    private NoScrollGridView mGvRight;
    private TextView mTvLeftName;
    private TextView mTvRightName;
    /**
     * Holds the last model received from an event, and is replaced on every event, including by
     * null.
     */
    private GameEndDataModel model;

    private GamePersonalListAdapter mLeftAdapter;
    private GamePersonalListAdapter mRightAdapter;
    /**
     * These backing lists belong to the fragment. The same instances go to the adapters at
     * construction and again through setList after each refill, so they are cleared and refilled
     * in place rather than swapped.
     */
    private List<GameEndDataModel.TeamMatchDatasBean.PersonalDataBean> leftList = new ArrayList<>();
    private List<GameEndDataModel.TeamMatchDatasBean.PersonalDataBean> rightList = new ArrayList<>();

    private List<HeroModel> heroLeftList = new ArrayList<>();
    private List<HeroModel> heroRightList = new ArrayList<>();

    private GamePersonalHeroAdapter mHeroLeftAdapter;
    private GamePersonalHeroAdapter mHeroRightAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_game_personal, null);
        mLvLeft = (NoScrollListView) view.findViewById(R.id.lv_left);
        mLvRight = (NoScrollListView) view.findViewById(R.id.lv_right);
        mGvLeft = (NoScrollGridView) view.findViewById(R.id.gv_left);
        mGvRight = (NoScrollGridView) view.findViewById(R.id.gv_right);
        mTvLeftName = (TextView) view.findViewById(R.id.tv_left_name);
        mTvRightName = (TextView) view.findViewById(R.id.tv_right_name);
        // The boolean argument tells each adapter which side it renders: true for the left list
        // and grid, false for the right.
        mLeftAdapter = new GamePersonalListAdapter(mActivity, leftList, true);
        mRightAdapter = new GamePersonalListAdapter(mActivity, rightList, false);

        mLvLeft.setAdapter(mLeftAdapter);
        mLvRight.setAdapter(mRightAdapter);

        mHeroLeftAdapter = new GamePersonalHeroAdapter(mActivity,heroLeftList,true);
        mHeroRightAdapter = new GamePersonalHeroAdapter(mActivity,heroRightList,false);

        mGvLeft.setAdapter(mHeroLeftAdapter);
        mGvRight.setAdapter(mHeroRightAdapter);

        return view;
    }

    public void onEventMainThread(EventBusManager.NotifyGameEndData event) {
        model = event.model;
        // A null model or a missing team list leaves every view unchanged. A single team fills
        // only the left side, and entries past index 1 are ignored.
        ArrayList<GameEndDataModel.TeamMatchDatasBean> matchDatasBeen = model != null ? model.getTeamMatchDatas() : null;
        if (model != null && matchDatasBeen != null) {
            if (matchDatasBeen.size() > 0) {
                leftList.clear();
                leftList.addAll(matchDatasBeen.get(0).getPersonalData());
                int size = matchDatasBeen.get(0).getPersonalData().size();
                // Totals come from the team's output and money strings times its player count; for
                // example, five personal entries give a multiplier of "5".
                calOutAndMoneyAll(matchDatasBeen.get(0).getOutput(),matchDatasBeen.get(0).getMoney(),size,mLeftAdapter);
                mLeftAdapter.setList(leftList);
                // Without a ban list, the previous left-side heroes stay on screen rather than
                // being cleared.
                if (matchDatasBeen.get(0).getBanList() != null) {
                    heroLeftList.clear();
                    heroLeftList.addAll(matchDatasBeen.get(0).getBanList());
                    mHeroLeftAdapter.setList(heroLeftList);
                }
                // The team name is shown wrapped in parentheses, for example "(Name)".
                mTvLeftName.setText("(" + matchDatasBeen.get(0).getTeam().getName() + ")");
            }
            if (matchDatasBeen.size() > 1) {
                rightList.clear();
                rightList.addAll(matchDatasBeen.get(1).getPersonalData());
                int size = matchDatasBeen.get(1).getPersonalData().size();
                calOutAndMoneyAll(matchDatasBeen.get(1).getOutput(),matchDatasBeen.get(1).getMoney(),size,mRightAdapter);
                mRightAdapter.setList(rightList);
                if (matchDatasBeen.get(1).getBanList() != null) {
                    heroRightList.clear();
                    heroRightList.addAll(matchDatasBeen.get(1).getBanList());
                    mHeroRightAdapter.setList(heroRightList);
                }
                mTvRightName.setText("(" + matchDatasBeen.get(1).getTeam().getName() + ")");
            }
        }
    }

    /**
     * Both values are strings, so the player count is turned into a string and the multiplication
     * is left to CalUtils. The two results are stored on the given adapter through setAllData
     * rather than returned.
     */
    public void calOutAndMoneyAll(String out,String money,int size,GamePersonalListAdapter adapter){
        String outAll = CalUtils.multiply(out,String.valueOf(size));
        String moneyAll = CalUtils.multiply(money,String.valueOf(size));
        adapter.setAllData(outAll,moneyAll);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate, so no further events reach this fragment
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
