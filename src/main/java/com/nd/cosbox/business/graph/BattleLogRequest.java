/*
 * Builds and sends GraphQL queries for the experts who bet on a team and for game records between
 * two teams, parsing replies into BattleRecord. Each query has a short overload fixed to the first
 * ten results and a paged overload.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.BattleRecord;

public class BattleLogRequest extends GraphqlRequestBase<BattleRecord, Void> {

    /**
     * The handler has a raw type, so the compiler does not check that it accepts BattleRecord.
     */
    public BattleLogRequest(RequestHandler listener,String jsonParam) {
        super(1 ,GenURL(jsonParam),BattleRecord.class,listener,new Void[0]);
    }


    // Experts who bet on the team, first page of 10
    public static String getDaren(String betId ,String teamId) {
        return  "{ orderOfExperts(bet: \""+betId+"\", team: \""+teamId+"\", offset: 0, limit: 10) {\n" +
               "    user {, uid, name, avatar,}}}" ;
    }

    /**
     * Unlike the fixed first-page overload, this one also asks for each expert's signature.
     */
    public static String getDaren(String betId ,String teamId,int offset ,int limit) {
        return  "{ orderOfExperts(bet: \""+betId+"\", team: \""+teamId+"\", offset: "+offset+", limit: "+limit+") {\n" +
                "    user {, uid, name, avatar,signature}}}" ;
    }

    // Game records between two teams, first page of 10
    public static String getBattleLog(String letTeam,String rightTeam) {
        return  "{ teamGameRecords(leftTeam: \""+letTeam+"\", rightTeam: \""+rightTeam+"\", offset: 0, limit: 10) {\n" +
                " leftTeam {id, name } leftTeamScore,rightTeamScore,match { game{name},schedule{name} },createTime\n" +
                "} }" ;
    }

    /**
     * Unlike the two-argument overload, this one also selects rightTeam, so code reading the reply
     * can rely on rightTeam only from this form.
     */
    public static String getBattleLog(String letTeam,String rightTeam,int offset,int limit) {
        return  "{ teamGameRecords(leftTeam: \""+letTeam+"\", rightTeam: \""+rightTeam+"\", offset: "+offset+", limit: "+limit+") {\n" +
                " leftTeam {  id, name  }  rightTeam { id, name  }     leftTeamScore,rightTeamScore,match {game{name},schedule{name} },createTime\n" +
                "} }" ;
    }
}
