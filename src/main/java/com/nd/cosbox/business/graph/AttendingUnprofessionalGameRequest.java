/*
 * Builds GraphQL queries about amateur games and the teams and users taking part, and sends them
 * with replies parsed into AttendingUnproGamelList. The paged helpers write offset and limit as
 * bare numbers. Ids, dates and tokens are wrapped in quotes.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.AttendingUnproGamelList;

public class AttendingUnprofessionalGameRequest extends GraphqlRequestBase<AttendingUnproGamelList, Void> {

    public AttendingUnprofessionalGameRequest(RequestHandler<AttendingUnproGamelList> listener, String jsonParam) {
        super(1 ,GenURL(jsonParam)
                , AttendingUnproGamelList.class ,listener ,new Void[0]);
    }

    /**
     * num becomes the limit argument. For example, offset 20 and num 10 ask for the third page of
     * ten games joined by the user with this token and uid, each with its venue address and
     * coordinates.
     */
    public static String getJsonParamMine(String token ,long uid ,int offset,int num) {
        return " {attendingUnprofessionalGames(token:\""+token+"\", uid:"+uid+", offset:"+offset+", limit:"+num+")" +
                "{UnprofessionalGame{id,title,advertisingImage,state,rootGame,type,newsId,moneyAward,startTime,endTime,placeBelong{id,address,longitude,latitude}}}}";
    }


    // Teams attending the game, paged
    public static String getAttendTeams(String date ,String id,
                                        int offset ,int limit) {
        // The reply includes total, so a caller can tell when paging by offset has reached the
        // end.
        return  "{ \n" +
                "  attendUnprofessionalGameTeams(\n" +
                "    date:\""+date+"\"," +
                "    id:\""+id+"\"," +
                "    offset:"+offset+"," +
                "    limit:"+limit +
                "  ){\n" +
                "    total," +
                " teamAttending { team{id,name,logo,slogen,section,members{id,uid,name,avatar},leader{id,uid,name,avatar}}}\n" +
                "  }\n" +
                "}\n" ;
    }

    /**
     * 查询用户在比赛里面的队伍
     * @param token
     * @param id
     * @return
     */
    public static String getMyAttendTeam(String token ,String id) {
        // Selects approve along with the team, its members and its leader; the user is named by
        // token, not uid.
        return  "{ \n" +
                "  myAttendUnprofessionalGameTeam( \n" +
                "    token:\""+token+"\", id:\""+id+"\"" +
                "  ){approve," +
                "    team{ id,name,logo,slogen,\n" +
                "      members{uid,name,id,avatar }\n" +
                "      leader{uid,name,id,avatar }\n" +
                "    }\n" +
                "  }\n" +
                "}\n" ;
    }

    // Users attending the game, with their teams, paged
    public static String getAttenGameUsers(String id, int offset, int limit) {
        // Each entry pairs a user's profile, including isAdmin and latestLoginTime, with the team
        // that user joined.
        return "{attendUnprofessionalGameUsers(id: \""+id+"\", offset: "+offset+", limit: "+limit+") {\n" +
                "    user {id,uid, name,section, avatar,isAdmin,location,latestLoginTime}," +
                "    team{ id,name,logo,      members{uid,name,id,avatar }\n" +
                "      leader{uid,name,id,avatar }\n" +
                "       }  }\n" +
                "}\n";
    }
}
