/*
 * Holds the schedules of a server response and is Serializable; getList returns schedules, or null
 * if unset.
 */
package com.nd.cosbox.business.graph.model;

import com.nd.cosbox.business.model.ServerStatus;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 赛程列表
 */
public class SchedulesList extends ServerStatus implements Serializable {
    public ArrayList<Schedule> schedules;


    @Override
    public ArrayList getList() {
        return schedules;
    }
}
