/*
 * Fetches matches by GET from the GraphQL endpoint. MatchesList.getJsonParam builds the query from
 * params, GenURL puts it in the URL, and the reply fills MatchesList.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.model.MatchesList;
import com.nd.thirdlibs.ndvolley.Response;

public class GetMatchesListRequest extends GraphqlRequestBase<MatchesList, Void> {
    public GetMatchesListRequest(Response.Listener<MatchesList> listener, Response.ErrorListener errorListener, String params) {
        super(Method.GET, GenURL(MatchesList.getJsonParam(params)), MatchesList.class, listener, errorListener);
    }
}
