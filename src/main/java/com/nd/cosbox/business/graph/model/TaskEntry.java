/*
 * A task and a task completion record share this class. Numeric fields are text parsed on read and
 * written back by the int setters as decimal strings. transOfList splits a mixed task list by its
 * repeat flag. clickType is button state that the list sets after reading the task's state.
 */
package com.nd.cosbox.business.graph.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务（tasks）或任务完成记录（taskCompletions，task 为任务 id，taskObj 为任务本身）。
 * repeat 为 1 的是每日任务，0 的是普通任务。
 */
public class TaskEntry extends GraphQlModel {
    String name;
    String type;
    Icon icon;
    String gotoURL;
    String giftType;
    String repeat;
    String times;
    String completeTimes;
    String task;
    TaskEntry taskObj;
    String state;
    String uid;
    /**
     * 按钮点击后的动作，由列表根据状态设置
     */
    int clickType;

    /**
     * 取出 repeat 等于给定值的任务，顺序不变。
     */
    public static List<TaskEntry> transOfList(List<TaskEntry> list, int repeat) {
        // Builds a new list and leaves the input untouched, keeping order: entries with repeats
        // [1, 0, 1] and repeat 1 give the first and third entries. A null list throws at the loop.
        List<TaskEntry> result = new ArrayList<TaskEntry>();
        for (TaskEntry entry : list) {
            // An entry without a repeat value parses as 0, so it is grouped with the ordinary
            // tasks.
            if (entry.getRepeat() == repeat) {
                result.add(entry);
            }
        }
        return result;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return getInt(type);
    }

    public void setType(int type) {
        this.type = String.valueOf(type);
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public String getGotoURL() {
        return gotoURL;
    }

    public void setGotoURL(String gotoURL) {
        this.gotoURL = gotoURL;
    }

    public int getGiftType() {
        return getInt(giftType);
    }

    public void setGiftType(int giftType) {
        this.giftType = String.valueOf(giftType);
    }

    public int getRepeat() {
        return getInt(repeat);
    }

    public void setRepeat(int repeat) {
        this.repeat = String.valueOf(repeat);
    }

    /**
     * Progress is stored as two counts, times and completeTimes; both read as 0 when the server
     * omits them.
     */
    public int getTimes() {
        return getInt(times);
    }

    public void setTimes(int times) {
        this.times = String.valueOf(times);
    }

    public int getCompleteTimes() {
        return getInt(completeTimes);
    }

    public void setCompleteTimes(int completeTimes) {
        this.completeTimes = String.valueOf(completeTimes);
    }

    /**
     * In a completion record, task holds the task id as a string, while taskObj holds the nested
     * task object.
     */
    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public TaskEntry getTaskObj() {
        return taskObj;
    }

    public int getState() {
        return getInt(state);
    }

    public void setState(int state) {
        this.state = String.valueOf(state);
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getClickType() {
        return clickType;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }
}
