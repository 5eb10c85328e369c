/*
 * Fetches schedules by GET from the GraphQL endpoint. SchedulesList.getJsonParam turns params into
 * the query that GenURL embeds in the URL, and the reply fills SchedulesList.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.model.SchedulesList;
import com.nd.thirdlibs.ndvolley.Response;

public class GetSchedulesListRequest extends GraphqlRequestBase<SchedulesList, Void> {
    public GetSchedulesListRequest(Response.Listener<SchedulesList> listener, Response.ErrorListener errorListener, String params) {
        super(Method.GET, GenURL(SchedulesList.getJsonParam(params)), SchedulesList.class, listener, errorListener);
    }
}
