/*
 * Builds the GraphQL text for every duel operation and sends it with replies parsed into DuelList.
 * This covers starting, accepting, cancelling, refusing and pinning duels, and reading one duel,
 * its bet, or lists filtered by location, status, team or challenge. Start, accept and pin read
 * the token from CosApp when the text is built, while cancel and refuse take it as an argument.
 * The list queries repeat one selection set, so a field added to one should be added to each.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.DuelList;

public class DuelRequest extends GraphqlRequestBase< DuelList, Void> {
    public DuelRequest(RequestHandler<DuelList> listener, String jsonParam) {
        super(1 ,GenURL(jsonParam)
                , DuelList.class ,listener ,new Void[0]);
    }

    //发起擂台
    public static String startDuel(String withinUserId,String teamid,long startTime,int duelType,int money,boolean withWinnerBet)
    {

        // Numbers and the boolean go in bare, so withWinnerBet true gives withWinnerBet :true.
        // withinUserId is a String but is also unquoted, so it must be numeric text.
        return "mutation {\n" +
                "  startDuel  (    token :\""+ CosApp.getToken()+"\", startTime:"+startTime+", duelType:"+duelType+", teamid :\""+teamid+"\", money :"+money+", withWinnerBet :"+withWinnerBet+",withinUserId :"+withinUserId+"\n" +
                "  ){ status, msg }\n" +
                "}";
    }
    //发起擂台
    public static String startDuel(String withinUserId,String teamid,long startTime,int duelType,int money,String teamChanllenged,boolean withWinnerBet)
    {

        // Same as the overload above, with teamChanllenged added as a quoted argument.
        return "mutation {\n" +
                "  startDuel  (    token :\""+ CosApp.getToken()+"\", startTime:"+startTime+", duelType:"+duelType+", teamid :\""+teamid+"\", teamChanllenged :\""+teamChanllenged+"\", money :"+money+", withWinnerBet :"+withWinnerBet+",withinUserId :"+withinUserId+"\n" +
                "  ){ status, msg }\n" +
                "}";
    }
    //接受擂台
    public static String acceptDuel(String withinUserId,String teamid,String duelid)
    {

        // The token is taken from CosApp when this string is built, not when the request is sent.
        return "mutation {\n" +
                "  acceptDuel  (    token :\""+ CosApp.getToken()+"\", teamid :\""+teamid+"\", duelid :\""+duelid+"\",withinUserId :"+withinUserId+"\n" +
                "  ){ status, msg }\n" +
                "}";
    }


    //获取擂台详情
    public static String getDuelDetail(String id,String userId)
    {

        // Unlike the list queries, this also selects news, password, totalComment and the start
        // team's leader uid.
        return "{\n" +
                "  duel(id :\""+id+"\",userId:\""+userId+"\") {\n" +
                "    id, title,news,password,deadline, startTime, money,status, duelType, longitude,latitude,totalComment,startTeam{id,duelTime,address,duelWinTime,name,logo,leader{uid}}" +
                "    startMember{uid,name,avatar}," +
                "    acceptTeam {id,duelTime,duelWinTime,name,logo}\n" +
                "    acceptMember { uid,name,avatar},winnerTeam{id,duelTime,duelWinTime,name,logo}\n" +
                "  }\n" +
                "}\n";
    }

    //获取擂台竞猜详情
    public static String getDuelBetDetail(String id)
    {

        // Adds the attached bet with its stake limits, its status and each option's people and
        // odds; no userId is sent here.
        return "{\n" +
                "  duel(id: \""+id+"\") {\n" +
                "    id,startTeam {id,logo,name,duelWinTime,duelTime,winRate}\n" +
                "    acceptTeam {id,logo,name,duelWinTime,duelTime,winRate}\n" +
                "    winnerTeam {id},deadline,startTime,status,duelType\n" +
                "    bet {id,name,minBet,maxBet,shortName,desc,status,betOptions {id,title,people,odds}}\n" +
                "  }\n" +
                "}";
    }

    //获取地图上的擂台
    public static String getDuelListOfMap(double longitude,double latitude)
    {

        // The coordinates are written with Double.toString, so longitude 116.4 gives longitude
        // :116.4.
        return "{\n" +
                "  duels(longitude :"+longitude+",latitude:"+latitude+") {\n" +
                "    id, deadline, startTime, money,status, duelType, longitude,latitude,startTeam{id,duelTime,duelWinTime,name,logo,address}" +
                "    startMember{uid,name,avatar}," +
                "    acceptTeam {id,duelTime,duelWinTime,name,logo}\n" +
                "    acceptMember { uid,name,avatar},winnerTeam{id,duelTime,duelWinTime,name,logo}\n" +
                "  }\n" +
                "}\n";
    }
    public static String getDuelList(int offset ,int limit)
    {

        // Unfiltered page, so offset 0 and limit 20 return the first twenty duels.
        return "{\n" +
                "  duels(offset :"+offset+",limit:"+limit+") {\n" +
                "    id, deadline, startTime, money,status, duelType, longitude,latitude,startTeam{id,duelTime,duelWinTime,name,logo,address}" +
                "    startMember{uid,name,avatar}," +
                "    acceptTeam {id,duelTime,duelWinTime,name,logo}\n" +
                "    acceptMember { uid,name,avatar},winnerTeam{id,duelTime,duelWinTime,name,logo}\n" +
                "  }\n" +
                "}\n";
    }

    public static String getDuelList(int status,int offset ,int limit)
    {

        // status comes first in the Java signature but last in the query, so callers pass it
        // before offset and limit.
        return "{\n" +
                "  duels(offset :"+offset+",limit:"+limit+",status:"+status+") {\n" +
                "    id, deadline, startTime, money,status, duelType, longitude,latitude,startTeam{id,duelTime,duelWinTime,name,logo,address}" +
                "    startMember{uid,name,avatar}," +
                "    acceptTeam {id,duelTime,duelWinTime,name,logo}\n" +
                "    acceptMember { uid,name,avatar},winnerTeam{id,duelTime,duelWinTime,name,logo}\n" +
                "  }\n" +
                "}\n";
    }

    public static String getDuelBetList(boolean mustHasBet,int status,int offset ,int limit)
    {

        // Same as the status list above, with mustHasBet written as true or false.
        return "{\n" +
                "  duels(offset :"+offset+",limit:"+limit+",status:"+status+",mustHasBet:"+mustHasBet+") {\n" +
                "    id, deadline, startTime, money,status, duelType, longitude,latitude,startTeam{id,duelTime,duelWinTime,name,logo,address}" +
                "    startMember{uid,name,avatar}," +
                "    acceptTeam {id,duelTime,duelWinTime,name,logo}\n" +
                "    acceptMember { uid,name,avatar},winnerTeam{id,duelTime,duelWinTime,name,logo}\n" +
                "  }\n" +
                "}\n";
    }

    public static String getChanllengeList(String teamid,int offset ,int limit)
    {
        // duelType is fixed at 3 and the team goes in as destTeam; each entry selects only status,
        // id, money and the starting team.
        return "query{\n" +
                "  duels(\n" +
                "    destTeam :\""+teamid+"\", offset :"+offset+",limit :"+limit+",duelType :3)\n" +
                "  { status,id,money,startTeam{ id,name,logo,duelWinTime,duelTime } }\n" +
                "}" ;
    }

    public static String getDuelListOfTeam(String startTeam,int offset ,int limit)
    {
        // Filters by the starting team instead of by status.
        return "{\n" +
                "  duels( startTeam:\""+startTeam+"\",offset :"+offset+",limit:"+limit+") {\n" +
                "    id, deadline, startTime, money,status, duelType, longitude,latitude,startTeam{id,duelTime,duelWinTime,name,logo,address}" +
                "    startMember{uid,name,avatar}," +
                "    acceptTeam {id,duelTime,duelWinTime,name,logo}\n" +
                "    acceptMember { uid,name,avatar},winnerTeam{id,duelTime,duelWinTime,name,logo}\n" +
                "  }\n" +
                "}\n";
    }

    public static String getCancelDuel(String token,String  teamid,String duelid)
    {
        // The arguments are separated by line breaks without commas, which GraphQL accepts because
        // commas there are optional.
        return "mutation{\n" +
                "  cancelDuel(\n" +
                "    token :\""+token+"\"\n" +
                "    teamid :\""+teamid+"\"\n" +
                "    duelid :\""+duelid+"\"\n" +
                "  )\n" +
                "  { status,msg} }";
    }

    public static String getRefuseDuel(String token,String  teamid,String duelid)
    {
        // Same form as cancelDuel, with the token passed in by the caller.
        return "mutation{\n" +
                "  refuseDuel(\n" +
                "    token :\""+token+"\"\n" +
                "    teamid :\""+teamid+"\"\n" +
                "    duelid :\""+duelid+"\"\n" +
                "  )\n" +
                "  { status,msg} }";
    }

    // Pins the duel's tweet to the top
    public static String setTopOfDt(String duelId){

        // top is always sent as 1, and the token again comes from CosApp when the text is built.
        return "mutation {\n" +
                "  setDuelTweet(token: \"" + CosApp.getToken() + "\", duel: \"" + duelId + "\", top: 1) {\n" +
                "    status\n" +
                "    msg\n" +
                "  }\n" +
                "}\n";
    }
}
