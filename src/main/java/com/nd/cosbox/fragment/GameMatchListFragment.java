/*
 * Shows a game season's schedules in a pinned-header list, with a panel of team filter chips.
 * inflateView reads the game id and season model from the arguments, builds an "all teams" chip
 * plus one chip per attended team, and starts loading. The schedule handler stores the schedules,
 * fills the adapter and then sends a group request for the first group-stage schedule. setAdapter
 * counts these callbacks and attaches the adapter only on the second one. Tapping a chip hides the
 * panel and either restores the full list or rebuilds arrayList from the selected team's matches.
 */
package com.nd.cosbox.fragment;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.adapter.GameMatchAdapter;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.GetSchedulesListRequest;
import com.nd.cosbox.business.graph.GroupsListRequest;
import com.nd.cosbox.business.graph.model.GameSeasonModel;
import com.nd.cosbox.business.graph.model.Match;
import com.nd.cosbox.business.graph.model.Schedule;
import com.nd.cosbox.business.graph.model.SchedulesList;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.business.model.GroupsList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.utils.DisplayUtil;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.widget.LiuLayout;
import com.nd.thirdlibs.ndvolley.VolleyError;

import java.util.ArrayList;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

/**
 * 赛事界面，各个赛事
 */

public class GameMatchListFragment extends BaseNetFragment {

    public static final String PARAM_MODEL = "model";
    public static final String PARAM_ID = "id";

    PinnedHeaderListView listView;
    GameMatchAdapter adapter;
    String gameId;
    GameSeasonModel gameSeasonModel;
    LinearLayout mLlFilterContainer;
    LiuLayout mLlFilter;
    TextView mText;
    /**
     * Holds the latest full list from a response. The schedule handler sets it, the group handler
     * overwrites it when groups come back, and filtering always reads from it.
     */
    ArrayList<Schedule> all;
    /**
     * Reused buffer for filtered schedules: doFilter clears and refills it, and the adapter is
     * then pointed at it.
     */
    ArrayList<Schedule> arrayList = new ArrayList<Schedule>();

    @Override
    protected View inflateView(LayoutInflater mInflater) {

        View view = mInflater.inflate(R.layout.fragment_matches, null);
        TextView compeitions = (TextView) view.findViewById(R.id.text);
        compeitions.setOnClickListener(this);
        listView = (PinnedHeaderListView) view.findViewById(R.id.list);

        mText = (TextView) view.findViewById(R.id.text);
        mLlFilterContainer = (LinearLayout) view.findViewById(R.id.ll_filter);
        mLlFilter = (LiuLayout) view.findViewById(R.id.fl_filter);

        mText.setOnClickListener(this);
        mLlFilterContainer.setOnClickListener(this);

        // Without arguments, gameId and the model stay null, so no chips are built and the
        // schedule request is made with a null id.
        if (getArguments() != null) {
            gameId = getArguments().getString(PARAM_ID);
            gameSeasonModel = (GameSeasonModel)getArguments().getSerializable(PARAM_MODEL);
        }
        setFilter();
        getData();
        return view;
    }

    void setFilter() {
        if (gameSeasonModel == null || gameSeasonModel.getAttendedTeams() == null) {
            return;
        }

        // The "all teams" chip comes first and carries the tag "all", though the click handler
        // recognises it by its label text.
        addTextView(mActivity.getString(R.string.all_team), "all");

        for (Team team : gameSeasonModel.getAttendedTeams()) {

            // Null entries in the attended-team list are skipped, so they get no chip.
            if (team != null) {
                addTextView(team.getName(), team.getId());
            }

        }
    }

    /**
     * 添加一个队伍到筛选界面
     * 
     * @param name 队伍名
     * @param id 队伍id
     */
    void addTextView(String name, String id) {
        // Each chip is 30dp tall, with 10dp left, right and bottom margins and 15dp horizontal
        // padding, all converted to pixels for the screen density.
        int height = DisplayUtil.dip2px(mActivity, 30);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        int margin = DisplayUtil.dip2px(mActivity, 10);
        layoutParams.setMargins(margin, 0, margin, margin);

        TextView textView = new TextView(mActivity);
        int padding = DisplayUtil.dip2px(mActivity, 15);
        textView.setPadding(padding, 0, padding, 0);
        textView.setTextColor(mActivity.getResources().getColor(R.color.hero_content_white));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setText(name);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setLines(1);
        // The team id rides on the view tag so the shared filterListener can read it back on
        // click.
        textView.setTag(R.string.tag_id, id);
        textView.setBackgroundResource(R.drawable.border_white);
        textView.setOnClickListener(filterListener);
        mLlFilter.addView(textView, layoutParams);
    }

    void getData() {
        // Reset before each load so that the two-callback count in setAdapter starts afresh.
        requestNum = 0;
        DealGetMatches get = new DealGetMatches();
        GetSchedulesListRequest request = new GetSchedulesListRequest(get, get, GetSchedulesListRequest.getSchedules(gameId));
        mRequestQuee.add(request);
    }

    // 监听器数据赋值
    class DealGetMatches implements RequestHandler<SchedulesList> {
        @Override
        public void onResponse(SchedulesList response) {
            // On a missing or empty schedule list, only the empty view is set: setAdapter is not
            // called and no group request goes out.
            if (response == null || response.getList() == null || response.getList().size() == 0) {
                listView.setEmptyView(CommonUI.getNoDataView(mActivity, getString(R.string.no_saicheng_for_temp)));
                return;
            }
            all = response.getList();
            if (adapter == null) {
                adapter = new GameMatchAdapter();
            }
            adapter.setDatas(response.schedules);
            // This is the first of the two setAdapter calls that attach the adapter.
            setAdapter();
            DealGet16 get16 = new DealGet16();
            String scdid = null;
            // Picks the first schedule of type 0, the group stage. If none has that type, scdid
            // stays null and is still sent in the group request.
            for (Schedule schedule : all) {
                if (schedule.getType() == 0) {// 分组
                    scdid = schedule.getId();
                    break;
                }
            }

            GroupsListRequest request16 = new GroupsListRequest(get16, get16, GroupsListRequest.getGroup(scdid));
            mRequestQuee.add(request16);

        }

        /**
         * This handler does nothing on error, so no group request follows a failed schedule load.
         */
        @Override
        public void onErrorResponse(VolleyError error) {


        }

    }

    // 监听器数据赋值
    class DealGet16 implements RequestHandler<GroupsList> {
        @Override
        public void onResponse(GroupsList response) {
            // Group data is optional. With an empty response, the adapter keeps only the schedules
            // and is still attached by the setAdapter call below.
            if (response != null && response.getList() != null && response.getList().size() != 0) {
                all = response.getList();
                if (adapter == null) {
                    adapter = new GameMatchAdapter();
                }
                adapter.setGroupsList(response.getList());
            }
            setAdapter();

        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // A failed group request also counts toward the two callbacks, so the schedules still
            // reach the list.
            setAdapter();

        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Tapping the title text toggles the filter panel, and tapping the panel's container
        // closes it.
        if (id == R.id.text) {
            toggleFilter();

        } else if (id == R.id.ll_filter) {
            mLlFilterContainer.setVisibility(View.GONE);

        }
    }

    void toggleFilter() {
        if (mLlFilterContainer.getVisibility() == View.VISIBLE) {
            mLlFilterContainer.setVisibility(View.GONE);
        } else {
            mLlFilterContainer.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Builds a copy of each schedule that holds only the matches involving team id. For id "7", a
     * schedule with matches 7 vs 3, 5 vs 4 and 2 vs 7 becomes a copy with the first and third
     * matches.
     */
    void doFilter(String id) {
        arrayList.clear();
        if (all == null) {
            return;
        }

        for (Schedule schedule : all) {
            Schedule two = null;
            for (Match match : schedule.getMatch()) {
                // Matches missing either team are skipped, even if the other side is the selected
                // team.
                if (match == null || match.rightTeam == null || match.leftTeam == null) {
                    continue;
                }
                if (id.equals(match.rightTeam.getId()) || id.equals(match.leftTeam.getId())) {
                    if (two == null) {
                        two = new Schedule();
                        two.setId(schedule.getId());
                        two.setName(schedule.getName());
                        two.setType(schedule.type);
                        two.setMatch(new ArrayList<Match>());
                    }

                    two.getMatch().add(match);
                }
            }
            // Schedules with no match for the team are left out of the filtered list entirely.
            if (two != null) {
                arrayList.add(two);
            }
        }

    }

    DoFilter filterListener = new DoFilter();

    class DoFilter implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            TextView textView = (TextView) v;

            String name = textView.getText().toString();
            mLlFilterContainer.setVisibility(View.GONE);
            // The all-teams chip is matched by its label and restores the full list held in all.
            if (name.equals(mActivity.getString(R.string.all_team))) {
                if (adapter != null) {
                    adapter.setDatas(all);
                    adapter.notifyDataSetChanged();
                }
            } else {

                String tag = (String) v.getTag(R.string.tag_id);

                // A chip with an empty tag, or a tap before any data has loaded, changes nothing.
                if (!StringUtils.isNullEmpty(tag) && all != null) {
                    doFilter(tag);
                    adapter.setDatas(arrayList);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    int requestNum = 0;

    // 两个请求都返回后才设置适配器
    void setAdapter() {
        requestNum++;
        // The adapter is attached only on exactly the second call. The schedule handler makes the
        // first call, and the group handler, on success or error, makes the second.
        if (requestNum == 2) {
            listView.setAdapter(adapter);
        }
    }

}
