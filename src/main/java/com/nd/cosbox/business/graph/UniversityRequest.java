/*
 * Builds the query for one university and sends it as a request whose response is parsed into
 * UniversityList, following the same jsonParam to GenURL path as the other request classes.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.UniversityList;

public class UniversityRequest extends GraphqlRequestBase<UniversityList, Void> {

    public UniversityRequest(RequestHandler<UniversityList> listener, String jsonParam) {
        super(1, GenURL(jsonParam),
                UniversityList.class, listener, new Void[0]);
    }

    /**
     * Fetches id and name of a university together with its administrator's profile and contact
     * fields, including qq and telephone.
     */
    public static String getUniversity(String id) {
        return "{\n" +
                "  university(id: \"" + id + "\") {\n" +
                "    id,name\n" +
                "    administrator { name,avatar,uid, homePage, realName,signature, qq, telephone,}\n" +
                "  }\n" +
                "}";
    }
}
