/*
 * Hosts four RankFragment tabs in a ViewPager with a tab strip, plus a season selector above them.
 * inflateView requests the season list. Both the success and the error path call initView, so the
 * tabs are only built once that request finishes. On success an "all" entry with an empty id is
 * appended, and the first season becomes gameId, which each new tab receives. Choosing a season in
 * the popup updates gameId and pushes it to every existing tab, and selecting tabs 1 to 3 sends
 * analytics events.
 */
package com.nd.cosbox.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.nd.cosbox.R;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.GameSeasonListRequest;
import com.nd.cosbox.business.graph.model.GameSeasonList;
import com.nd.cosbox.business.graph.model.GameSeasonModel;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.widget.PopupWindowSelectGame;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class RanksFragment extends BaseNetFragment implements RequestHandler<GameSeasonList>, PopupWindowSelectGame.OperatCallBack {

    /******************
     * 成员变量
     ***************************************************/
    private int[] TITLE = {R.string.guess_rank_sy, R.string.guess_rank_zsy, R.string.guess_rank_sl, R.string.guess_rank_cs,};
    private FragmentPagerAdapter adapter;
    /**
     * Filled in tab order by initView; getItem indexes into it, so it must hold one fragment per
     * TITLE entry.
     */
    private ArrayList<RankFragment> fragments = new ArrayList<RankFragment>();

    private PagerSlidingTabStrip indicator;
    private ViewPager pager;
    /**
     * Never changed here, so the pager always opens on the first tab.
     */
    private int mCurrentIndex = 0;

    private TextView tvSaishiKind;
    private ArrayList<GameSeasonModel> games;

    /**
     * Empty until a season reply arrives, which is also the id of the appended "all" entry.
     */
    private String gameId = "";//保存当前赛事ID
    PopupWindowSelectGame windowSelectGame;

    /******************* 方法 ******************************************************/

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_rank_main, null);
        pager = (ViewPager) view.findViewById(R.id.mainvideo_pager);
        indicator = (PagerSlidingTabStrip) view.findViewById(R.id.mianvideo_tabs);
        tvSaishiKind = (TextView) view.findViewById(R.id.tv_saishi_kind);
        tvSaishiKind.setOnClickListener(this);
        getGames();
        return  view;
    }


    private void getGames() {
        GameSeasonListRequest request = new GameSeasonListRequest(this, GameSeasonListRequest.getGamesForRank());
        mRequestQuee.add(request);
    }

    private void newFragment(int index) {
        RankFragment rankFragment = new RankFragment();
        Bundle bundle = new Bundle();
        // Set on the field directly, so tabs built after a failed or empty season reply carry the
        // empty id.
        rankFragment.gameId = gameId;
        // The index is the tab position, 0 to 3, in the same order as TITLE.
        bundle.putInt("index", index);
        rankFragment.setArguments(bundle);
        fragments.add(rankFragment);
    }

    private void initView() {
        // The count 4 must match TITLE.length, which getCount reports; otherwise getItem would
        // read past the list.
        for (int i = 0; i < 4; i ++) {
            newFragment(i);
        }
        // The child fragment manager is used because the tabs are nested inside this fragment.
        adapter = new TabPageIndicatorAdapter(this.getChildFragmentManager());
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
        pager.setCurrentItem(mCurrentIndex);

        // PagerSlidingTabStrip takes the pager's listener slot in setViewPager and forwards page
        // events, so the listener goes on the strip.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Position 0 sends no event.
                if(position == 1){ //富豪榜
                    MobclickAgent.onEvent(mActivity, "guess_total");
                }else if(position == 2){ //胜率榜
                    MobclickAgent.onEvent(mActivity, "guess_winrank");
                } else if (position == 3) { //参赛榜
                    MobclickAgent.onEvent(mActivity, "guess_count");
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    @Override
    public void onErrorResponse(VolleyError error) {
            // Tabs are still built on failure, but games stays null and gameId stays empty.
            initView();
    }

    @Override
    public void onResponse(GameSeasonList response) {
        if (response != null && response.getGames() != null && response.getGames().size() > 0) {
            games = response.getGames();
            GameSeasonModel model = new GameSeasonModel();
            model.setName(getResources().getString(R.string.saishi_all));
            model.setId("");
            // The "all" entry is appended last, so the server's first season, not "all", becomes
            // the default selection.
            games.add(model);
            gameId = games.get(0).getId();
            tvSaishiKind.setText(games.get(0).getName());
            initView();
        } else {
            initView();
        }
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == tvSaishiKind) {
            if (tvSaishiKind.getText() == null) {
                return;
            }

            instanceWindow();
            MobclickAgent.onEvent(mActivity, "guess_more_match_btn");// 赛事统计
            tvSaishiKind.setSelected(true);
            windowSelectGame.showAtLocation(tvSaishiKind);
        }
    }

    void instanceWindow(){
        if (windowSelectGame ==null) {
            // The popup is built once with the games list as it stands at that moment; later opens
            // only update the highlighted label.
            windowSelectGame = new PopupWindowSelectGame(mActivity, games, this, tvSaishiKind.getText().toString());
            tvSaishiKind.setSelected(true);
            windowSelectGame.setTouchInterceptor(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (windowSelectGame != null) {
                        tvSaishiKind.setSelected(false);
                    }
                    // Returning false lets the popup handle the touch normally; the listener only
                    // clears the label's selected state.
                    return false;
                }
            });
        }else{
            windowSelectGame.setCurrent(tvSaishiKind.getText().toString());
        }
    }

    @Override
    public void onClick(GameSeasonModel key) {
        // A null choice is ignored, which keeps the current season and leaves the label selected.
        if (key != null) {
            gameId = key.getId();
            tvSaishiKind.setText(key.getName());
            setFragmentsGameId();
            tvSaishiKind.setSelected(false);
        }
    }

    void setFragmentsGameId() {
        // Before initView runs, the list is empty and this loop does nothing.
        for (RankFragment ranksFragment : fragments) {
            ranksFragment.setGameId(gameId);
        }
    }

    class TabPageIndicatorAdapter extends FragmentPagerAdapter {
        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside TITLE for any position.
            return getResources().getString(TITLE[position % TITLE.length]);
        }

        @Override
        public int getCount() {
            return TITLE != null ? TITLE.length : 0;
        }
    }



}
