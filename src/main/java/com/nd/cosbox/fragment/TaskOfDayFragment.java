/*
 * Shows the task list built by merging task definitions with the user's completion records, both
 * taken from one request. The data is refetched on every resume and on a NotifyTask event. setData
 * copies each definition and overlays its matching completion. It then shows the list that
 * TaskEntry.transOfList picks with 1, and posts the list it picks with 0 as a NotifyTaskNormal
 * event, which TaskOfNormalFragment displays. The fragment stays registered on the EventBus from
 * inflateView until onDestroy.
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
public class TaskOfDayFragment extends BaseNetFragment {

    private ListView         lvTask;
    private LinearLayout     lyNodata;
    private TaskAdapter      taskAdapter;
    private List<TaskEntry>  dayList     = new ArrayList<TaskEntry>();
    private List<TaskEntry>  myList      = new ArrayList<TaskEntry>();
    private List<TaskEntry>  allList     = new ArrayList<TaskEntry>();
    private TextView         tvNodata;

    @Override
    protected View inflateView(LayoutInflater inflater) {
        // Registered here and unregistered in onDestroy, so NotifyTask events arrive between view
        // inflation and destruction.
        EventBus.getDefault().register(this);

        View view = inflater.inflate(R.layout.fragment_task, null);
        lvTask = (ListView) view.findViewById(R.id.lv_task);
        lyNodata = (LinearLayout) view.findViewById(R.id.ly_content);
        tvNodata = (TextView) view.findViewById(R.id.nodata_text);
        tvNodata.setText(mActivity.getResources().getString(R.string.saichen_record_no));
        taskAdapter = new TaskAdapter(mActivity, mRequestQuee);
        lvTask.setAdapter(taskAdapter);
        return view;
    }

    private void getTask() {
        TaskRequest mRequest = new TaskRequest(new RequestHandler<TaskList>() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Only shows a toast; the lists keep their previous contents.
                CommonUI.toastMessage(mActivity, error.getMessage());
            }

            @Override
            public void onResponse(TaskList response) {
                // A response without tasks is ignored and the current list stays; completions are
                // replaced only when present, so the old ones are kept otherwise.
                if (null != response && null != response.getTasks()) {
                    dayList.clear();
                    dayList.addAll(response.getTasks());
                    if (null != response.getTaskCompletions()){
                        myList.clear();
                        myList.addAll(response.getTaskCompletions());
                    }
                    setData();
                }
            }
        }, TaskRequest.getTasks());

        mRequestQuee.add(mRequest);
    }

    @Override
    public void setData() {
        List<TaskEntry> mList = new ArrayList<TaskEntry>();
        for (int i = 0; i < dayList.size(); i++) {
            // A fresh entry per definition, so the merge never changes the objects in dayList.
            TaskEntry item = new TaskEntry();
            TaskEntry info = dayList.get(i);
            item.setName(info.getName());
            item.setType(info.getType());
            item.setIcon(info.getIcon());
            item.setGotoURL(info.getGotoURL());
            // Task holds the definition id until a matching completion overrides it.
            item.setTask(info.getId());
            item.setGiftType(info.getGiftType());
            item.setRepeat(info.getRepeat());
            item.setTimes(info.getTimes());
            // Every completion is checked; when several match, the last one's values win.
            for (int j = 0; j < myList.size(); j++) {
                TaskEntry taskEntry = myList.get(j);
                // Completions with an empty task id never match.
                if (!StringUtils.isEmpty(taskEntry.getTask())
                        && taskEntry.getTask().equals(info.getId())) {
                    //匹配的数据
                    item.setState(taskEntry.getState());
                    item.setCompleteTimes(taskEntry.getCompleteTimes());
                    item.setUid(taskEntry.getUid());
                    item.setTask(taskEntry.getTask());
                    item.setId(taskEntry.getId());
                }
            }
            
            mList.add(item);
        }
        allList.clear();
        // Only the entries that transOfList selects for 1 are shown here; the ones for 0 go out in
        // the event below.
        allList.addAll(TaskEntry.transOfList(mList,1));
        
        List<TaskEntry> listNormal = new ArrayList<TaskEntry>();
        listNormal.addAll(TaskEntry.transOfList(mList,0));
        EventBusManager.NotifyTaskNormal normal = new EventBusManager.NotifyTaskNormal();
        normal.list = listNormal;
        EventBus.getDefault().post(normal);
        
        // An empty result shows the no-data layout instead of the list.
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
     * @param task
     */
    public void onEventMainThread(EventBusManager.NotifyTask task) {
        getTask();
    }
    
    @Override
    public void onResume(){
        super.onResume();
        // Refetches each time the fragment returns to the foreground, so completions made
        // elsewhere appear.
        getTask();
    }




}
