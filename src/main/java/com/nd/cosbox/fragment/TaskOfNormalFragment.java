/*
 * Shows a task list in the same layout as TaskOfDayFragment, filled by two paths. getTask fetches
 * the task definitions and then chains getMyTask for the completion records. That response runs
 * setData, which builds the list TaskEntry.transOfList picks with 0. Separately, a
 * NotifyTaskNormal event posted by TaskOfDayFragment replaces the shown list with the entries it
 * carries, so whichever path finishes last decides what is displayed. The fragment stays
 * subscribed on the EventBus from inflateView until onDestroy.
 */
package com.nd.cosbox.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.adapter.TaskAdapter;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.TaskRequest;
import com.nd.cosbox.business.graph.model.TaskEntry;
import com.nd.cosbox.business.graph.model.TaskList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.utils.StringUtils;
import com.nd.thirdlibs.ndvolley.VolleyError;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 生成任务完成情况列表<br/>
 * 1.获取任务列表数据<br/>
 * 2.获取我的任务完成情况<br/>
 * 3.生成任务完成情况列表<br/>
 */
public class TaskOfNormalFragment extends BaseNetFragment {

    private ListView         lvTask;
    private LinearLayout     lyNodata;
    private TaskAdapter      taskAdapter;
    private List<TaskEntry>  dayList     = new ArrayList<TaskEntry>();
    private List<TaskEntry>  myList      = new ArrayList<TaskEntry>();
    private List<TaskEntry>  allList     = new ArrayList<TaskEntry>();
    private TextView         tvNodata;

    @Override
    protected View inflateView(LayoutInflater inflater) {
        EventBus.getDefault().register(this);

        View view = inflater.inflate(R.layout.fragment_task, null);
        lvTask = (ListView) view.findViewById(R.id.lv_task);
        lyNodata = (LinearLayout) view.findViewById(R.id.ly_content);
        tvNodata = (TextView) view.findViewById(R.id.nodata_text);
        tvNodata.setText(mActivity.getResources().getString(R.string.task_no));
        taskAdapter = new TaskAdapter(mActivity, mRequestQuee);
        lvTask.setAdapter(taskAdapter);
        // The list starts hidden until a result decides between it and the no-data layout.
        lvTask.setVisibility(View.GONE);
        return view;
    }

    private void getTask() {
        TaskRequest mRequest = new TaskRequest(new RequestHandler<TaskList>() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Only shows a toast; the chain stops and the lists keep their contents.
                CommonUI.toastMessage(mActivity, error.getMessage());
            }

            @Override
            public void onResponse(TaskList response) {
                if (null != response && null != response.getTasks()) {
                    dayList.clear();
                    dayList.addAll(response.getTasks());
                    // Completions are requested only after the definitions arrive, so the merge in
                    // setData runs with the new definitions in place.
                    getMyTask();
                }
            }
        }, TaskRequest.getTasks());

        mRequestQuee.add(mRequest);
    }
    
    private void getMyTask(){
        TaskRequest mRequest = new TaskRequest(new RequestHandler<TaskList>() {

            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUI.toastMessage(mActivity, error.getMessage());
            }

            @Override
            public void onResponse(TaskList response) {
                // setData runs only when completions are present; otherwise nothing is redrawn.
                if (null != response && null != response.getTaskCompletions()){
                    myList.clear();
                    myList.addAll(response.getTaskCompletions());
                    setData();
                }
            }
        }, TaskRequest.getTaskCompletions());

        mRequestQuee.add(mRequest);
    }

    @Override
    public void setData() {
        List<TaskEntry> mList = new ArrayList<TaskEntry>();
        for (int i = 0; i < dayList.size(); i++) {
            // A fresh entry per definition, so dayList itself is never changed by the merge.
            TaskEntry item = new TaskEntry();
            TaskEntry info = dayList.get(i);
            item.setName(info.getName());
            item.setType(info.getType());
            item.setIcon(info.getIcon());
            item.setGotoURL(info.getGotoURL());
            item.setGiftType(info.getGiftType());
            item.setRepeat(info.getRepeat());
            // Every completion is compared; on several matches the last one wins, and here the
            // times value comes from the completion record.
            for (int j = 0; j < myList.size(); j++) {
                TaskEntry taskEntry = myList.get(j);
                if (!StringUtils.isEmpty(taskEntry.getTask())
                        && taskEntry.getTask().equals(item.getId())) {
                    //匹配的数据
                    item.setState(taskEntry.getState());
                    item.setCompleteTimes(taskEntry.getCompleteTimes());
                    item.setUid(taskEntry.getUid());
                    item.setTask(taskEntry.getTask());
                    item.setId(taskEntry.getId());
                    item.setTimes(taskEntry.getTimes());
                }
            }
            
            mList.add(item);
        }
        allList.clear();
        // Keeps only the entries that transOfList selects for 0.
        allList.addAll(TaskEntry.transOfList(mList,0));
        if (allList.size() == 0) {
            lyNodata.setVisibility(View.VISIBLE);
            lvTask.setVisibility(View.GONE);
        } else {
            lyNodata.setVisibility(View.GONE);
            lvTask.setVisibility(View.VISIBLE);
        }
        taskAdapter.setList(allList);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 结束event总线
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus
     * 
     * @param normal
     */
    public void onEventMainThread(EventBusManager.NotifyTaskNormal normal) {
        // The event's list replaces the shown list outright, with no merge against myList or
        // dayList.
        if(null != normal){
            allList.clear();
            allList.addAll(normal.list);
            // Same visibility rule as setData: an empty list shows the no-data layout.
            if (allList.size() == 0) {
                lyNodata.setVisibility(View.VISIBLE);
                lvTask.setVisibility(View.GONE);
            } else {
                lyNodata.setVisibility(View.GONE);
                lvTask.setVisibility(View.VISIBLE);
            }
            taskAdapter.setList(allList);
        }
    }

    
}
