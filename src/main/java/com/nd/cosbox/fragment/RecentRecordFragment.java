/*
 * Shows the recent match records of the two teams in one Match, side by side. inflateView builds
 * the views, puts a header row on each list and then reads the Match from the arguments. Each team
 * that is present gets its logo, its name and its own RecordAdapter, and getData sends one request
 * for that team. Every response adds to the shared leftMatch or rightMatch list and then re-checks
 * both sides, switching each between its list and its no-data panel. A side with 4 or more records
 * gets a footer that opens RecentRecordMoreFragment for that team.
 */
package com.nd.cosbox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.BodyActivity;
import com.nd.cosbox.adapter.RecordAdapter;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.RecentRecordRequest;
import com.nd.cosbox.business.graph.model.Match;
import com.nd.cosbox.business.graph.model.MatchModelList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.widget.NoScrollListView;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Comments:最近战绩
 */
public class RecentRecordFragment extends BaseNetFragment {
    /** 数据拉取录像的战队信息 */
    private Match        mMatch;

    /** 主页的根元素 */
    private ScrollView   scrollView;
    /** 左战队的信息 */
    private NoScrollListView     lvLeft;
    /** 右战队的信息 */
    private NoScrollListView    lvRight;
    /** 左战队的图标 */
    private ImageView    ivLeft;
    /** 右战队的图标 */
    private ImageView    ivRight;
    /** 左战队的名称 */
    private TextView     tvLeft;
    /** 右战队的名称 */
    private TextView     tvRight;
    /** 左战队的数据为空 */
    private LinearLayout lyNodata;
    /** 左战队的无数据提示信息 */
    private TextView     tvNodata;
    /** 右战队的数据为空 */
    private LinearLayout lyNodataRight;
    /** 右战队的无数据提示信息 */
    private TextView     tvNodataRight;

    /** 右战队的赛录列表 */
    private ArrayList<Match> rightMatch = new ArrayList<Match>();
    /** 左战队的赛录列表 */
    private ArrayList<Match> leftMatch  = new ArrayList<Match>();

    /**
     * Created in initData only for a team that is present; stays null for a missing team.
     */
    private RecordAdapter leftAdapter;
    private RecordAdapter rightAdapter;

    /**
     * Header rows for the right and left lists, inflated separately because one View can have only
     * one parent.
     */
    private View headerRight;
    private View header;


    @Override
    protected View inflateView(LayoutInflater inflater) {

        View view = inflater.inflate(R.layout.fragment_recent_record, null);

        MobclickAgent.onEvent(mActivity, "recent_record");
        // Order matters: initView finds the lists, addHead puts the headers on them, and only then
        // does initData set the adapters, since older ListView versions reject addHeaderView after
        // setAdapter.
        initView(view);
        addHead();
        initData();

        return view;
    }

    /**
     * 初始化View
     * 
     * @param view 列表的根视图
     */
    private void initView(View view) {
        scrollView = (ScrollView) view.findViewById(R.id.scroll);
        // 获取列表
        lvLeft = (NoScrollListView) view.findViewById(R.id.lv_left);
        lvRight = (NoScrollListView) view.findViewById(R.id.lv_right);

        // 获取战队图标
        ivLeft = (ImageView) view.findViewById(R.id.iv_left);
        ivRight = (ImageView) view.findViewById(R.id.iv_right);

        // 获取战队名称
        tvLeft = (TextView) view.findViewById(R.id.tv_left_name);
        tvRight = (TextView) view.findViewById(R.id.tv_right_name);

        // 左战队无数据提示
        lyNodata = (LinearLayout) view.findViewById(R.id.ly_nodata_left);
        tvNodata = (TextView) view.findViewById(R.id.nodata_text_left);
        tvNodata.setText(mActivity.getResources().getString(R.string.guess_record_nodata4));
        // Both no-data panels start hidden and are shown later by initData or by a response.
        lyNodata.setVisibility(View.GONE);

        // 右战队无数据提示
        lyNodataRight = (LinearLayout) view.findViewById(R.id.ly_nodata_right);
        tvNodataRight = (TextView) view.findViewById(R.id.nodata_text_right);
        tvNodataRight.setText(mActivity.getResources().getString(R.string.guess_record_nodata4));
        lyNodataRight.setVisibility(View.GONE);

    }

    public void initData() {
        // The Match comes from the arguments under TeamsAnalysisFragment.PARAM_MATCH; with no
        // arguments mMatch stays null and both sides take the no-data branch below.
        if (getArguments() != null) {
            mMatch = (Match) getArguments().getSerializable(TeamsAnalysisFragment.PARAM_MATCH);
        }

        if (mMatch != null){
            if (mMatch.getLeftTeam() != null) {
                ImageLoader.getInstance().displayImage(mMatch.getLeftTeam().getLogo(), ivLeft);
                tvLeft.setText(mMatch.getLeftTeam().getName());
                final String teamLeftId = mMatch.getLeftTeam().getId();
                // The adapter is attached before any data arrives; getData later hands it the
                // filled list.
                leftAdapter = new RecordAdapter(mActivity, true, mMatch.getLeftTeam().getName());
                lvLeft.setAdapter(leftAdapter);

                getData(teamLeftId, leftMatch, leftAdapter, lvLeft,mMatch.getLeftTeam().getName());

            } else {
                // No left team, so no request is sent and leftMatch stays empty; each right-side
                // response then re-checks that empty list and keeps this panel shown.
                lvLeft.setVisibility(View.GONE);
                lyNodata.setVisibility(View.VISIBLE);
            }


            if (mMatch.getRightTeam() != null) {
                ImageLoader.getInstance().displayImage(mMatch.getRightTeam().getLogo(), ivRight);
                tvRight.setText(mMatch.getRightTeam().getName());
                final String teamRightId = mMatch.getRightTeam().getId();
                rightAdapter = new RecordAdapter(mActivity, true, mMatch.getRightTeam().getName());

                lvRight.setAdapter(rightAdapter);

                getData(teamRightId, rightMatch, rightAdapter, lvRight,mMatch.getRightTeam().getName() );
            } else {
                lvRight.setVisibility(View.GONE);
                lyNodataRight.setVisibility(View.VISIBLE);
            }
        }else {
            // Without a Match nothing is requested, so both sides stay in the no-data state.
            lvRight.setVisibility(View.GONE);
            lvLeft.setVisibility(View.GONE);
            lyNodata.setVisibility(View.VISIBLE);
            lyNodataRight.setVisibility(View.VISIBLE);

        }


    }

    /**
     * Requests one team's records and, on success, appends them to curMatch (leftMatch or
     * rightMatch), hands that list to recordAdapter and may add a footer; the team id and name are
     * captured for the footer's click handler.
     */
    public void getData( final String teamId, final ArrayList<Match> curMatch, final RecordAdapter recordAdapter, final NoScrollListView listView, final String curTitle) {


        // The query uses teamId with 0 and 4, in the same argument positions where the paged list
        // page passes page size times page index and page size.
        RecentRecordRequest getUserInfRequest = new RecentRecordRequest(
                new RequestHandler<MatchModelList>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failure only shows a toast; the lists and panels keep their current
                        // state.
                        CommonUI.toastMessage(mActivity, error.getMessage());
                    }

                    @Override
                    public void onResponse(MatchModelList response) {

                        // A null response or match list is ignored, leaving this side as it was.
                        if (response != null && response.matches != null) {
                            curMatch.addAll(response.matches);
                            recordAdapter.setList(curMatch);
                            addFoot(listView, curMatch, curTitle,teamId);

                            // Both sides are re-evaluated on each response because the two
                            // requests can finish in either order; a side whose response has not
                            // arrived yet still has an empty list and shows its no-data panel
                            // until it does.
                            if (leftMatch.size() == 0) {
                                lyNodata.setVisibility(View.VISIBLE);
                                lvLeft.setVisibility(View.GONE);
                            } else {
                                lvLeft.setVisibility(View.VISIBLE);
                                lyNodata.setVisibility(View.GONE);
                            }
                            if (rightMatch.size() == 0) {
                                lvRight.setVisibility(View.GONE);
                                lyNodataRight.setVisibility(View.VISIBLE);
                            } else {
                                lvRight.setVisibility(View.VISIBLE);
                                lyNodataRight.setVisibility(View.GONE);
                            }
                            scrollView.setVisibility(View.VISIBLE);
                        }

                    }
                }, RecentRecordRequest.getMatchs(teamId, 0, 4));


        mRequestQuee.add(getUserInfRequest);
    }

    /**
     * Comments:添加listview的头信息
     */
    public void addHead() {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        // Both headers use item_record_head, the same layout the full record page puts above its
        // list.
        header = inflater.inflate(R.layout.item_record_head, null);
        headerRight = inflater.inflate(R.layout.item_record_head, null);
        lvLeft.addHeaderView(header);
        lvRight.addHeaderView(headerRight);
    }

    /**
     * Comments:添加更多的view
     * 
     * @param listView
     * @param matches
     * @param title
     * @param teamId
     */
    public  void addFoot(final NoScrollListView listView, final ArrayList<Match> matches,
            final String title,final String teamId) {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        // A new footer view is inflated on each call because a view can be attached to only one
        // list.
        View leftFoot = inflater.inflate(R.layout.item_record_foot, null);
        TextView leftMore = (TextView) leftFoot.findViewById(R.id.tv_more);
        // The footer is attached only with more than 3 records: 4 records get it, 3 do not. The
        // click listener below is set on the view either way.
        if (matches.size() > 3) {
            listView.addFooterView(leftFoot);
        }
        leftMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // These keys are the constants RecentRecordMoreFragment reads in onCreate, so the
                // team id and name arrive there; the name is also passed as the page title.
                bundle.putString(RecentRecordMoreFragment.TEAM_ID, teamId);
                bundle.putString(RecentRecordMoreFragment.TEAM_NAME, title);
                BodyActivity.StartActivity(mActivity, title, RecentRecordMoreFragment.class, false,
                        bundle);

            }
        });
    }
}
