/*
 * Holds task data: a single receiveGift entry plus lists of tasks and task completions, all made
 * of TaskEntry values.
 */
package com.nd.cosbox.business.graph.model;

import java.util.List;

/**
 * Unlike the other holders here, it extends no base class and has no getList, so callers read each
 * field through its getter.
 */
public class TaskList {

    private TaskEntry receiveGift;

    private List<TaskEntry> tasks;

    private List<TaskEntry> taskCompletions;

    public TaskEntry getReceiveGift() {
        return receiveGift;
    }

    public void setReceiveGift(TaskEntry receiveGift) {
        this.receiveGift = receiveGift;
    }

    public List<TaskEntry> getTasks() {
        return tasks;
    }

    public void setTasks(List<TaskEntry> tasks) {
        this.tasks = tasks;
    }

    public List<TaskEntry> getTaskCompletions() {
        return taskCompletions;
    }

    public void setTaskCompletions(List<TaskEntry> taskCompletions) {
        this.taskCompletions = taskCompletions;
    }
}
