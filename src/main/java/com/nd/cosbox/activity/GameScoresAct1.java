/*
 * Shows event scores in one GameScoresFragment, added to the R.id.fragment container under the tag
 * "fragment". Two text tabs sit above it, styled so the regular-season tab looks selected and the
 * qualifier tab, labelled as not started, looks dimmed with its underline hidden. Clicks on both
 * tabs go to this activity's onClick.
 */
package com.nd.cosbox.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.fragment.GameScoresFragment;

/**
 * 赛事异动
 */
public class GameScoresAct1 extends BaseNetActivity {

    GameScoresFragment postseasonFrag, preseasonFrag;    //常规赛、资格赛
    TextView mTitle, tab1, tab2;
    View tab1_tag, tab2_tag;
    /**
     * Set to this activity in onCreate before the views are built.
     */
    Context mCtx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_scores1);
        mCtx = this;

        initView();
        initData();
    }

    private void initData() {

    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.tvTitle);
        mTitle.setText(getResources().getString(R.string.game_scores));
        setLeftButtonVisibility(View.VISIBLE);

        Bundle locationExtrasdata16 = new Bundle();

        preseasonFrag = new GameScoresFragment();
        locationExtrasdata16.putString("type", "preseason");
        preseasonFrag.setArguments(locationExtrasdata16);

        postseasonFrag = new GameScoresFragment();
        locationExtrasdata16.putString("type", "postseason");
        postseasonFrag.setArguments(locationExtrasdata16);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The tag check stops a second copy from being added when the activity is recreated and
        // the fragment manager restores the old one; commit runs even if nothing was added.
        if (fm.findFragmentByTag("fragment") == null)
            transaction.add(R.id.fragment, postseasonFrag, "fragment");
        transaction.commit();
        // The fragment is added directly rather than through a pager, so it is marked user-visible
        // by hand.
        postseasonFrag.setUserVisibleHint(true);

        tab1 = (TextView) findViewById(R.id.tab1);
        tab2 = (TextView) findViewById(R.id.tab2);
        tab1_tag = (View) findViewById(R.id.tab1_tag);
        tab2_tag = (View) findViewById(R.id.tab2_tag);

        // Passing this works because the base activity acts as the click listener, and onClick
        // below overrides its handler.
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);

        tab1.setText(R.string.regular_season_game);    //常规赛
        // The selected look is 20sp blue text; the unselected tab2 below gets 16sp grey text.
        tab1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
        tab1.setTextColor(Color.parseColor("#36a6fa"));
        tab1.setVisibility(View.VISIBLE);

        tab2.setText(getResources().getString(R.string.post_season_game) + "(" + getResources().getString(R.string.unstarted) + ")");    //资格赛
        tab2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        tab2.setTextColor(Color.parseColor("#999999"));
        tab2_tag.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tab1:
                break;
            case R.id.tab2:
                break;
            default:
                break;
        }
    }

}
