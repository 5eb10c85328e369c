/*
 * Builds GraphQL text for team membership records. Queries list the join applications for a team
 * and the invitations for a token's user, and mutations accept or reject one of either. Each
 * builder returns a string for the constructor, which passes it through GenURL to the base class
 * with ApplyJoinRecordList as the response type.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.ApplyJoinRecordList;

public class RecordRequest extends GraphqlRequestBase<ApplyJoinRecordList, Void> {
    public RecordRequest(RequestHandler<ApplyJoinRecordList> listener, String params) {
        super(1, GenURL(params), ApplyJoinRecordList.class, listener, new Void[0]);
    }

    public static String DealJoinApply(String token, String applyJoinRecordId, boolean isAllow) {
        // conclusion: 1 accepts, 2 rejects
        int state;
        if (isAllow) {
            state = 1;
        } else {
            state = 2;
        }
        return "mutation {\n" + "   handleApplyJoin (\n" + "    token :\"" + token + "\",\n" + "    applyJoinRecordId :\"" + applyJoinRecordId + "\",\n" + "    conclusion : " + state + "\n" + "  ){ status, msg }\n" + "}";
    }

    public static String DealInviteJoin(String token, String inviteJoinRecordId, boolean isAllow) {
        // conclusion: 1 accepts, 2 rejects
        int state;
        if (isAllow) {
            state = 1;
        } else {
            state = 2;
        }
        return "mutation {\n" + "   handleInviteJoin (\n" + "    token :\"" + token + "\",\n" + "    inviteJoinRecordId :\"" + inviteJoinRecordId + "\",\n" + "    conclusion : " + state + "\n" + "  ){ status, msg }\n" + "}";
    }

    /**
     * Looks up apply records by team id and selects the applicant's profile fields, while
     * getInviteList keys its lookup on the caller's token instead.
     */
    public static String getApplyList(String teamid) {
        return "{ ApplyJoinRecords(teamid: \"" + teamid + "\") {\n" + "    timeStamp,id\n" + "    user {id,uid,avatar,duelTime,duelWinTime,winRate,realName,name,qq,telephone,adeptHero,adeptPosition}\n" + "  }\n" + "}\n";
    }

    public static String getInviteList(String token) {
        return "{ InviteJoinRecords(token: \"" + token + "\") {\n" + "  id, team {  id,name },timeStamp," + "    userInvited {id,uid,name,avatar},userInviting {id,uid,name,avatar}\n" + "} }";
    }
}
