/*
 * Fetches the app menu items for one position through GraphQL and parses the reply into
 * BannerList.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.BannerList;

public class BannerRequest extends GraphqlRequestBase<BannerList, Void> {
    public BannerRequest(RequestHandler<BannerList> listener, String jsonParam) {
        super(1 ,GenURL(jsonParam)
                , BannerList.class ,listener ,new Void[0]);
    }

    /**
     * position is written as a bare integer; each item returns its name, its link url and an image
     * with width, height, size and url.
     */
    public static String getBanner(int position){
        return "{\n" +
                "  appMenuItems(position: "+position+") {\n" +
                "    name\n" +
                "    image {\n" +
                "      width\n" +
                "      height\n" +
                "      size\n" +
                "      url\n" +
                "    }\n" +
                "    url\n" +
                "  }\n" +
                "}";
    }
}
