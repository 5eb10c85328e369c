/*
 * Shows three charm ranking tabs, total, monthly and weekly, each a CharmStandingFrag inside a
 * ViewPager with a sliding tab strip. onCreate records a usage event and reads the model and flag
 * from the intent. initView then builds one list item per tab before creating the pager adapter
 * from that list.
 */
package com.nd.cosbox.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.adapter.TabPageIndicatorAdapter;
import com.nd.cosbox.adapter.dragDropAdapter.Item;
import com.nd.cosbox.business.model.DongTaiPersonModel;
import com.nd.cosbox.fragment.CharmRankFragment;
import com.nd.cosbox.fragment.CharmStandingFrag;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息魅力贡献值-本月魅力榜/本周魅力榜
 */

public class CharmStandingsActivity extends BaseNetActivity {
    private static final int[] TITLE = {R.string.charm_total_charms, R.string.charm_monthly_charms, R.string.charm_weekly_charms};
    public static String MEILIBANG = "meilibang";
    private List<Item> mOrderItems = new ArrayList<>();
    public PagerSlidingTabStrip indicator;
    public ViewPager pager;
    private TabPageIndicatorAdapter mFdapter;
    private DongTaiPersonModel model;
    private boolean mIsMeiLiBang;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "meili");
        this.model= (DongTaiPersonModel) getIntent().getSerializableExtra(CharmRankFragment.PARAM_MODEL);
        // The model extra must be present, since its title is set here without a null check.
        model.setTitle(getResources().getString(R.string.charm_my_detail));
        setContentView(R.layout.activity_charm_standings);
        // False unless the caller set the extra; CharmActivity passes true.
        mIsMeiLiBang=getIntent().getBooleanExtra(MEILIBANG, false);
        initView();
    }

    private void initView() {
        setTitle(R.string.charm_detail);
        setLeftButtonVisibility(View.VISIBLE);
        indicator = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.pager);
        // Tags 0 to 2 index TITLE, so the tab order follows the array order.
        newAndSetFragment(0);
        newAndSetFragment(1);
        newAndSetFragment(2);
        mFdapter =new TabPageIndicatorAdapter(getSupportFragmentManager(), mOrderItems);
        pager.setAdapter(mFdapter);
        // The strip reads its tabs from the pager's adapter, so this call must follow setAdapter.
        indicator.setViewPager(pager);
    }
    private void newAndSetFragment(int tag) {
        CharmStandingFrag order= new CharmStandingFrag();
        Bundle bundle = new Bundle();
        // The type argument is the tag plus one as a string: tag 0 gives "1" (total), 1 gives "2"
        // (monthly) and 2 gives "3" (weekly).
        bundle.putString("type", String.valueOf((tag+1)));
        bundle.putSerializable("model",model);
        bundle.putBoolean("meilibang",mIsMeiLiBang);
        order.setArguments(bundle);
        mOrderItems.add(new Item(tag, getString(TITLE[tag]), order));
    }
}
