/*
 * Fetches honour records, either of a user by uid or of a team by id, and decodes the POST
 * response into GloryModelList. The compiler picks between the two getHonors overloads by whether
 * the first argument is an int or a String.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.GloryModelList;
import com.nd.thirdlibs.ndvolley.Request;

public class GetZhanduiGameHonorRequest extends GraphqlRequestBase<GloryModelList, Void> {

    public GetZhanduiGameHonorRequest(RequestHandler<GloryModelList> handler, String params) {
        super(Request.Method.POST, GenURL(params), GloryModelList.class, handler);
    }

    public static String getHonors(int uid, int offset, int limit) {
        // uid is written as a bare integer; offset and limit likewise.
        String josn = " {glorys(offset:" + offset + ", uid:" + uid + ", limit:" + limit + "){id,title,rank,dateTime,good}}";
        return josn;
    }

    public static String getHonors(String teamId, int offset, int limit) {
        // teamId is quoted, and this variant also returns each honour's game id and name.
        String josn = " {glorys(offset:" + offset + ", team :\"" + teamId + "\",\n" +
                "limit:" + limit + "){id,title,rank,dateTime,good,game{id,name}}}";
        return josn;
    }
}
