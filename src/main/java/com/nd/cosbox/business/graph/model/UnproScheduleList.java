/*
 * Wraps the list of schedules from a response and returns it through getList, the generic list
 * accessor declared on GraphQlModel.
 */
package com.nd.cosbox.business.graph.model;

import java.util.ArrayList;

public class UnproScheduleList extends GraphQlModel {

    ArrayList<UnproSchedule> unprofessionalSchedules;

    public ArrayList<UnproSchedule> getUnprofessionalSchedules() {
        return unprofessionalSchedules;
    }

    public void setUnprofessionalSchedules(ArrayList<UnproSchedule> unprofessionalSchedules) {
        this.unprofessionalSchedules = unprofessionalSchedules;
    }

    /**
     * Returns the same list reference, which stays null if setUnprofessionalSchedules is never
     * called.
     */
    @Override
    public ArrayList getList() {
        return unprofessionalSchedules;
    }
}
