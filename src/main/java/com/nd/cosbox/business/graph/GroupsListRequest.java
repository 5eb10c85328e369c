/*
 * Builds queries for the groups of a schedule and parses replies into GroupsList. Unlike most
 * requests here, it passes 0 to the base constructor and takes separate success and error
 * listeners.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.model.GroupsList;
import com.nd.thirdlibs.ndvolley.Response;

public class GroupsListRequest extends GraphqlRequestBase<GroupsList, Void> {


    public GroupsListRequest(Response.Listener<GroupsList> listener, Response.ErrorListener errorListener, String schedule) {
        super(0, GenURL(schedule), GroupsList.class, listener, errorListener);
    }

    /**
     * String.format puts schedule inside quotes unchanged. getGroup asks for the same groups plus
     * each group's schedule id and name.
     */
    public static String getJsonParam(String schedule) {
        return String.format("{groups(schedule:\"%s\") {id,name,teams{team{id,name,logo,winRate,avgKill,uid},score,isPromoted}}}", schedule);
    }

    public static String getGroup(String schedule) {
        return "{groups(schedule:\"" + schedule + "\") {id,name,schedule{id,name},teams{team{id,name,uid,logo,winRate,avgKill},score,isPromoted}}}";
    }
}
