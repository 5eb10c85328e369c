/*
 * Fetches groups by GET from the GraphQL endpoint. graph.GroupsListRequest.getJsonParam turns
 * params into a query, GenURL places it in the URL, and GroupsList receives the reply.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.model.GroupsList;
import com.nd.thirdlibs.ndvolley.Response;

public class GetGroupsListRequest extends GraphqlRequestBase<GroupsList, Void> {
    public GetGroupsListRequest(Response.Listener<GroupsList> listener, Response.ErrorListener errorListener, String params) {
        super(Method.GET, GenURL(com.nd.cosbox.business.graph.GroupsListRequest.getJsonParam(params)), GroupsList.class, listener, errorListener);
    }
}
