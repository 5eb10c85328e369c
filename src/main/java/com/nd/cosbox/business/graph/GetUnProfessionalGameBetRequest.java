/*
 * Builds queries and a sign-up mutation for unprofessional games, and sends them as POST requests
 * decoded into UnprofessionalGameList. The query builders return text for the constructor. baoming
 * wraps the sign-up mutation in a request and queues it in one call, so callers need not build
 * that request themselves.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.UnprofessionalGameList;
import com.nd.thirdlibs.ndvolley.Request;
import com.nd.thirdlibs.ndvolley.RequestQueue;

public class GetUnProfessionalGameBetRequest extends GraphqlRequestBase<UnprofessionalGameList, Void> {

    public GetUnProfessionalGameBetRequest(RequestHandler<UnprofessionalGameList> handler, String params) {
        super(Request.Method.POST, GenURL(params), UnprofessionalGameList.class, handler);
    }

    /**
     * Requests the full game record: venue, guests, rewards, play times, and each unprofessional
     * match with its teams and winner. gameId is quoted without escaping.
     */
    public static String getSaishiXiangqing(String gameId) {
        String json = " {\n" +
                "  unprofessionalGame(id: \"" + gameId + "\") {\n" +
                "    id, gameType,attendTeamNumber,againstPlanURL,attendPeopleNumber,signUpEndTime,signUpStartTime," +
                "    title,startTime,endTime, state, description,newsId,hoster,advertisingImage,ruleURL\n" +
                "    placeBelong { id,address },type," +
                "    telephone,totalComment,playTimeArray{todayTeamsNumber,playTime},teamsNumber," +
                "    guest { guestName,style,avatar}\n" +
                "    reward {  rank, good ,team{ id,name,status,logo} }\n" +
                "    unprofessionalMatch { \n" +
                "    id,leftTeamScore,rightTeamScore,state,startTime,liveURL,videoURL   \n" +
                "    leftTeam {id,name,logo}\n" +
                "    rightTeam {id,name,logo}\n" +
                "    winnerTeam {id}\n" +
                "  }  }\n" +
                "}\n";

        return json;
    }

    /**
     * The four values are quoted as given into signUpUnprofessionalGame. The mutation returns only
     * status and msg, under an alias with the same name as the field.
     */
    public static String SignUpGame(String token, String teamId, String unPrdessionGameId, String attendDate) {
        //报名不专业赛事
        String json = "mutation {\n" +
                "  signUpUnprofessionalGame: signUpUnprofessionalGame(token: \"" + token + "\", teamId: \"" + teamId + "\", unprofessionalGameId: \"" + unPrdessionGameId + "\", attendDate: \"" + attendDate + "\") {\n" +
                "    status, msg\n" +
                "  }\n" +
                "}";
        return json;
    }


    /**
     * Builds the sign-up request and adds it to mRequestQuee at once. The handler, typed for
     * UnprofessionalGameList, receives whatever the base class decodes from the status and msg
     * reply. A null queue throws NullPointerException after the request has been constructed.
     */
    public static void baoming(RequestQueue mRequestQuee, String token, String teamId, String gameId, String time, RequestHandler<UnprofessionalGameList> requestHandler) {
        GetUnProfessionalGameBetRequest getUserInfRequest = new GetUnProfessionalGameBetRequest(requestHandler, SignUpGame(token, teamId, gameId, time));
        mRequestQuee.add(getUserInfRequest);
    }

    /**
     * A lighter record than getSaishiXiangqing: images, reward titles and icons, score, attendType
     * and the sign-up window, with no matches.
     */
    public static String getUnproGame(String gameId) {
        String json = "{\n" +
                "  unprofessionalGame(id: \"" + gameId + "\") {\n" +
                "    icon {url},logo {url},bgImage {url},advertisingImage,id,score\n" +
                "    attendType, title,signUpStartTime,signUpEndTime,state\n" +
                "    reward {rank,good,title,icon {url} }\n" +
                "    totalComment\n" +
                "    againstPlanURL,ruleURL\n" +
                "  }\n" +
                "}";
         return json;
    }
}
