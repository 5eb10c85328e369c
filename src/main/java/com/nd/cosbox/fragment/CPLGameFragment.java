/*
 * Loads the schedule list for one game season and shows its last schedule. A request built from
 * the season id is queued, and on success the last entry picks a child fragment (group stage,
 * knockout bracket or knockout list). That fragment receives the schedule and replaces the
 * R.id.fragment container. inflateView must run before setData, since it reads the season model
 * from the arguments that the request needs. The more button opens ScheduleActivity with the whole
 * loaded list. getScrollableView hands the outer scroll container either the child's scrollable
 * view or the no-data view.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.ScheduleActivity;
import com.nd.cosbox.business.graph.GetSchedulesListRequest;
import com.nd.cosbox.business.graph.model.GameSeasonModel;
import com.nd.cosbox.business.graph.model.Schedule;
import com.nd.cosbox.business.graph.model.SchedulesList;
import com.nd.cosbox.fragment.base.BaseNetLazyLoadFragment;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.scrollablelayout.ScrollableHelper;
import com.umeng.analytics.MobclickAgent;

public class CPLGameFragment extends BaseNetLazyLoadFragment implements ScrollableHelper.ScrollableContainer {

    public static final String PARAM_SEASON = "gameseason";
    TextView name;
    TextView time;
    View more;
    View progress;
    View nodata;
    /**
     * Child fragment chosen from the last schedule's type; it stays null until a non-empty
     * response arrives, and getScrollableView relies on that to fall back to nodata.
     */
    Fragment fragment;

    /**
     * Set on every successful response, even one with no schedules, so onClick must check its
     * contents before launching.
     */
    SchedulesList schedulesList;
    GameSeasonModel gameSeasonModel;

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_cplgame,null);
        name = (TextView)view.findViewById(R.id.name);
        time = (TextView)view.findViewById(R.id.time);
        more = view.findViewById(R.id.more);
        more.setOnClickListener(this);

        progress = view.findViewById(R.id.progress);
        nodata = view.findViewById(R.id.nodata);

        gameSeasonModel = (GameSeasonModel)getArguments().getSerializable(PARAM_SEASON);
        return view;
    }

    @Override
    public void setData() {
        super.setData();

        progress.setVisibility(View.VISIBLE);

        GetSchedulesListRequest request = new GetSchedulesListRequest(new Response.Listener<SchedulesList>() {
            @Override
            public void onResponse(SchedulesList response) {
                progress.setVisibility(View.GONE);
                schedulesList = response;
                // A null or empty schedule list shows the no-data view and leaves fragment null
                // and the more button hidden.
                if(schedulesList.schedules!=null && !schedulesList.schedules.isEmpty()){
                    // Only the last schedule is shown; e.g. with three schedules whose last has
                    // type 3, a FinalFragment is built for that third one, and type 0 would give
                    // GroupsFragment with the time text cleared.
                    Schedule schedule = schedulesList.schedules.get(schedulesList.schedules.size() - 1);
                    name.setText(schedule.name);

                    if(schedule.type == 0){
                        //小组赛
                        fragment = new GroupsFragment();
                        time.setText("");
                    }else if(schedule.type == 3){
                        //淘汰赛对阵图
                        fragment = new FinalFragment();
                    }else{
                        //淘汰赛列表
                        fragment = new MatchesFragment();
                    }
                    Bundle bundle = new Bundle();
                    // Each child reads its schedule under the key "schedule", whichever of the
                    // three classes was chosen.
                    bundle.putSerializable("schedule", schedule);
                    fragment.setArguments(bundle);
                    FragmentManager fragmentManager = getChildFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment, fragment, "fragment");
                    transaction.commit();
                    fragment.setUserVisibleHint(true);
                    more.setVisibility(View.VISIBLE);
                }else{
                    nodata.setVisibility(View.VISIBLE);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                nodata.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
            }
        }, GetSchedulesListRequest.getJsonParam(gameSeasonModel.getId()));
        mRequestQuee.add(request);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.more:
                // Taps before a non-empty list has loaded do nothing, so ScheduleActivity only
                // ever receives a list with schedules.
                if(schedulesList == null || schedulesList.schedules == null || schedulesList.schedules.isEmpty()){
                    return;
                }
                MobclickAgent.onEvent(mActivity, "more_schedule_btn");
                Intent goSelectGameActivity = new Intent(mActivity, ScheduleActivity.class);
                goSelectGameActivity.putExtra("schedulesList", schedulesList);
                goSelectGameActivity.putExtra("gameid", gameSeasonModel.getId());
                startActivity(goSelectGameActivity);
                break;
        }
    }

    @Override
    public View getScrollableView() {
        // Casts the child, so every fragment class chosen in setData must implement
        // ScrollableContainer; until one exists, nodata is the view the outer layout tracks.
        return fragment != null ? ((ScrollableHelper.ScrollableContainer)fragment).getScrollableView() : nodata;
    }
}
