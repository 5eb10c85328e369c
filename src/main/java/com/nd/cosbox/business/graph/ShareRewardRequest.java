/*
 * Builds a shareTweet mutation for a match share and sends it with ShareRewardModel as the
 * response type. The reply includes lotteryDrawTimes and url.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.ShareRewardModel;

public class ShareRewardRequest extends GraphqlRequestBase<ShareRewardModel, Void> {
    public ShareRewardRequest(RequestHandler<ShareRewardModel> listener, String params) {
        super(1, GenURL(params), ShareRewardModel.class, listener, new Void[0]);
    }

    public static String getRewardTime(int id, int type, String time) {
        // viewType is always 1 here. matchId goes in as a bare number and matchTime as a quoted
        // string.
        return "mutation {\n" + "  shareTweet(token: \"" + CosApp.getToken() + "\", type: " + type + ", viewType: 1, matchId: " + id + ", matchTime: \"" + time + "\") {\n" + "    status\n" + "    msg\n" + "    lotteryDrawTimes\n" + "    url\n" + "  }\n" + "}";
    }
}
