/*
 * Builds ranking queries and parses the replies into RankList. They cover player scores in an
 * unprofessional game, the caller's own entry there, team ranks by city, and a score list by type.
 * The constructor passes 0 and hands the one handler in as both the success and the error
 * listener.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.RankList;

/***
 * 场排名
 */
public class RankListRequest extends GraphqlRequestBase<RankList, Void> {
    public RankListRequest(RequestHandler<RankList> listener, String jsonParam) {
        super(0, GenURL(jsonParam), RankList.class, listener, listener);
    }

    public static String getRanksForUnpro(String gameId){
        return "{ scoreRankForUnprofessionalGame(UnprofessionalGameId: \"" + gameId + "\") {\n" +
                "    user {name,uid,avatar}, curScore,scoreRank } }\n" ;
    }

    /**
     * Same field as getRanksForUnpro, with the token added as a second argument.
     */
    public static String getMyRankForUnpro(String gameId,String token){
        return "{ scoreRankForUnprofessionalGame(UnprofessionalGameId: \"" + gameId + "\"," +
                " token: \""+token+"\") { user {name,uid,avatar},curScore,scoreRank  } }\n";
    }

    /**
     * offset and limit are bare numbers, while city and team are quoted. The rank field sits
     * beside teams, not inside each team.
     */
    public static String getTeamRank(int offset,int limit,String city,String team){
        return "{\n" +
                "  teamRank(offset: "+offset+", limit: "+limit+",city:\""+city+"\",team:\""+team+"\") {\n" +
                "    teams {\n" +
                "      id\n" +
                "      name\n" +
                "      logo\n" +
                "      score\n" +
                "      winRate\n" +
                "    }\n" +
                "      rank\n" +
                "  }\n" +
                "}" ;
    }
    /**
     * type is a bare integer, e.g. 2 gives rankListScoreList(type:2){score}.
     */
    public static  String getRankListScoreList(int type){
        return "{rankListScoreList(type:" + type+"){score}}";
    }
}
