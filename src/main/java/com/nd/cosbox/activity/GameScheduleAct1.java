/*
 * Shows a match's schedule and results as five swipeable tabs: round of 16, group of 8, last 4,
 * last 2 and the final. The game id from the intent's "gameid" extra goes into each tab fragment's
 * arguments before the fragments are wrapped as Items, given to TabPageIndicatorAdapter, and the
 * pager is bound to the tab strip.
 */
package com.nd.cosbox.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.adapter.TabPageIndicatorAdapter;
import com.nd.cosbox.adapter.dragDropAdapter.Item;
import com.nd.cosbox.fragment.Game16Fragment;
import com.nd.cosbox.fragment.GameFinalFragment;
import com.nd.cosbox.fragment.GameFourFragment;

import java.util.ArrayList;
import java.util.List;

/*
 * 赛程赛果
 */
public class GameScheduleAct1 extends BaseNetActivity {

    /**
     * Tab titles in display order; each index must match the position of the Item built from it
     * below.
     */
    private static final int[] TITLE = {R.string.game_round16, R.string.game_group8, R.string.game4, R.string.game2, R.string.game_final};
    private List<Item> mOrderItems = new ArrayList<Item>();

    private TabPageIndicatorAdapter mFdapter;
    public PagerSlidingTabStrip indicator;
    public ViewPager pager;
    TextView mTitle;
    int mGameId;
    /**
     * Set to this activity in onCreate before the views are built.
     */
    Context mCtx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_schedule1);
        mCtx = this;
        // The launching intent must carry extras, or getExtras() returns null and this line
        // throws; a missing "gameid" reads as 0.
        mGameId = getIntent().getExtras().getInt("gameid");
        initView();
        initData();

    }

    private void initData() {

    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.tvTitle);
        mTitle.setText(getResources().getString(R.string.game_schedule));


        setLeftButtonVisibility(View.VISIBLE);
        indicator = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.pager);

        // The round-of-16 fragment reads the id under the key "gameid", and this same Bundle is
        // reused for the final tab.
        Bundle locationExtrasdata16 = new Bundle();
        Game16Fragment game16Fragment = new Game16Fragment();
        locationExtrasdata16.putInt("gameid", mGameId);
        game16Fragment.setArguments(locationExtrasdata16);

        // The three GameFourFragment tabs differ only in round_id (8, 4 and 2), each passing the
        // id under the key "game_id".
        GameFourFragment Group8 = new GameFourFragment();
        Bundle locationExtrasdata8 = new Bundle();
        locationExtrasdata8.putInt("game_id", mGameId);
        locationExtrasdata8.putInt("round_id", 8);
        Group8.setArguments(locationExtrasdata8);

        GameFourFragment Game4Fragment = new GameFourFragment();
        Bundle locationExtrasdata4 = new Bundle();
        locationExtrasdata4.putInt("game_id", mGameId);
        locationExtrasdata4.putInt("round_id", 4);
        Game4Fragment.setArguments(locationExtrasdata4);

        GameFourFragment Game2Fragment = new GameFourFragment();
        Bundle locationExtrasdata2 = new Bundle();
        locationExtrasdata2.putInt("game_id", mGameId);
        locationExtrasdata2.putInt("round_id", 2);
        Game2Fragment.setArguments(locationExtrasdata2);

        GameFinalFragment gameFinalFragment = new GameFinalFragment();
        // The final tab shares the round-of-16 Bundle, so its only argument is "gameid".
        gameFinalFragment.setArguments(locationExtrasdata16);

        mOrderItems.add(new Item(0, getString(TITLE[0]), game16Fragment));
        mOrderItems.add(new Item(1, getString(TITLE[1]), Group8));
        mOrderItems.add(new Item(2, getString(TITLE[2]), Game4Fragment));
        mOrderItems.add(new Item(3, getString(TITLE[3]), Game2Fragment));
        mOrderItems.add(new Item(4, getString(TITLE[4]), gameFinalFragment));
        mFdapter = new TabPageIndicatorAdapter(getSupportFragmentManager(), mOrderItems);

        pager.setAdapter(mFdapter);
        indicator.setViewPager(pager);
        // The listener is set on the strip, and all three callbacks are empty, so page changes
        // trigger nothing beyond the strip's own tab switching.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

}
