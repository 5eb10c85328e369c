/*
 * Hosts two match screens in one container, a duel fragment at index 0 and a match-list fragment
 * at index 1, switched from a drop-down that opens when the title is tapped. The drop-down lists
 * the titles from the match string array. Picking one swaps the fragment, updates the title and
 * shows the start-duel action only on the first tab. That action sits in the tvAddress view and
 * opens duel creation for the current game user's team once the duel precheck passes.
 */
package com.nd.cosbox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.business.deal.CommonDuelRequest;
import com.nd.cosbox.fragment.DuelFragment;
import com.nd.cosbox.fragment.MatchListFragment;
import com.nd.cosbox.utils.DisplayUtil;
import com.nd.cosbox.utils.FragmentUtil;
import com.nd.cosbox.widget.RankPopWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 比赛首页 组队开战&&比赛服列表
 */
public class MatchActivity extends BaseNetActivity {

    private FragmentUtil fragmentUtil;
    private RankPopWindow window;
    private List<String> titleList = new ArrayList<String>();
    private String strTitle;
    private int curTab;
    //popupwindow
    private int curX, curY;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MatchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match);
        initView();
    }

    private void initView() {
        btnBack.setVisibility(View.VISIBLE);
        String[] tabs = getResources().getStringArray(R.array.match);
        // Tab titles come from the match array, and their order has to match the order in which
        // the fragments are added below.
        titleList = Arrays.asList(tabs);
        strTitle = titleList.get(0);
        setTitle(strTitle);
        tvAddress.setText(getResources().getString(R.string.promise_battle_title));
        tvAddress.setCompoundDrawables(null, null, null, null);
        tvAddress.setVisibility(View.VISIBLE);

        fragmentUtil = new FragmentUtil();
        DuelFragment recommendFragment = new DuelFragment();
        MatchListFragment latestFragment = new MatchListFragment();
        fragmentUtil.addFragment(recommendFragment, null);
        fragmentUtil.addFragment(latestFragment, null);
        fragmentUtil.showCurFragment(getSupportFragmentManager(), null, 0, R.id.fl_match);

        window = new RankPopWindow(this, titleList, new RankPopWindow.ClickCallBack() {
            @Override
            public void onItemClick(int index, String title) {
                if (index == 0) {
                    tvAddress.setVisibility(View.VISIBLE);
                } else {
                    tvAddress.setVisibility(View.GONE);
                }
                // The fragment changes only when a different tab is picked; curTab starts at 0,
                // matching the fragment shown at startup.
                if (curTab != index) {
                    fragmentUtil.changeTabView(index);
                }
                curTab = index;
                if (strTitle != title) {
                    strTitle = title;
                }
                tvTitle.setText(strTitle);
                tvTitle.setSelected(false);
            }
        });
        tvTitle.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        //popupwindow
        curX = -DisplayUtil.dip2px(120.0F) / 3;
        curY = DisplayUtil.dip2px(48.0F) / 4;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == tvTitle) {
            // Opens only when not already showing; the title stays marked as selected until an
            // item is picked in onItemClick.
            if (window != null && !window.isShowing()) {
                tvTitle.setSelected(true);
                window.showAsDropDown(tvTitle, curX, curY);
            }
        } else if (v == btnBack) {
            finish();
        } else if (v == tvAddress) {
            // Needs both the duel precheck and a logged-in game user; startDuel runs first, so it
            // is evaluated even when there is no game user.
            if (CommonDuelRequest.startDuel(this, null, mRequestQuee, false) && CosApp.getGameUser() != null) {
                CreateDuelActivity.startActivity(this, CosApp.getGameUser().getTeam());
            }
        }
    }


}
