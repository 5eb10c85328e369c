/*
 * Builds GraphQL query and mutation text for teams and sends it as a request whose response is
 * parsed into TeamList. Each static helper assembles one operation by string concatenation and
 * shares no state with the others. A caller passes the helper's result as jsonParam to the
 * constructor, which turns it into the request URL with GenURL and gives TeamList.class and the
 * listener to GraphqlRequestBase. Only free text (words, address, slogen, description) goes
 * through escape(); ids, tokens, names and logos are placed between quotes unchanged, and numbers
 * are written bare.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.business.graph.model.TeamList;
import com.nd.cosbox.utils.StringEscapeUtils;

public class TeamRequest extends GraphqlRequestBase<TeamList, Void> {

    // 战队状态取值
    public final static int BEFORE_STATE = 1; // 战队竞赛准备阶段
    public final static int HAVING_STATE = 2; // 战队竞赛阶段
    public final static int END_STATE = 3; // 战队竞赛结束

    /**
     * jsonParam should be text from one of the helpers below, because it is passed to GenURL as
     * the request body. The parsed TeamList is delivered to listener by the base class.
     */
    public TeamRequest(RequestHandler<TeamList> listener, String jsonParam) {
        super(1, GenURL(jsonParam),
                TeamList.class, listener, new Void[0]);
    }

    /**
     * Lists teams of one university filtered by status and section, paged by offset and limit. For
     * example, ("X", 2, 1, 0, 10) yields teams(university: "X" ,status: 2, section:1 , offset: 0,
     * limit: 10). Each team comes with its leader, its members with admin flag, and its glory
     * entries.
     */
    public static String getTeamsOfUniversity(String university, int status, int section, int offset, int limit) {
        return "{\n" +
                "  teams(university: " + "\"" + university + "\" " + ",status: " + status + ", section:" + section + " , offset: " + offset + ", limit: " + limit + ") {\n" +
                "    id, name, logo, description, slogen,status, section\n" +
                "    winRate, avgKill, uid,    leader{uid,name,avatar},    members {,  id,name,avatar,isAdmin ,uid }\n" +
                "    glory { dateTime,  title,  gameName }\n" +
                "  }\n" +
                "}\n";
    }

    /**
     * First page only: offset 0 and limit 10.
     */
    public static String getTeamsOfUniversity(String university, int status, int section) {
        return getTeamsOfUniversity(university, status, section, 0, 10);
    }

    /**
     * City variant with no section filter and a smaller selection: no slogen, and members carry
     * only uid, id and name.
     */
    public static String getTeamsOfCity(String city, int status, int offset, int limit) {
        return "{\n" +
                "  teams(city: \"" + city + "\"" + ",status: " + status + ", offset: " + offset + ", limit: " + limit + ") {\n" +
                "    id, name, logo, description,  status, section\n" +
                "    winRate, avgKill, uid\n" +
                "    leader{uid,name,avatar},    members {uid, id, name, }\n" +
                "    glory { dateTime,  title,  gameName,  }\n" +
                "  }\n" +
                "}\n";
    }

    /**
     * First page of the city query: offset 0 and limit 10.
     */
    public static String getTeamsOfCity(String city, int status) {
        return getTeamsOfCity(city, status, 0, 10);
    }

    /**
     * Nearby teams with no paging: limit is fixed at 30 and no offset is sent. Longitude comes
     * before latitude in the text. Doubles are written with Double.toString, so 0.5 becomes 0.5
     * but 0.0001 becomes 1.0E-4. Also selects address, coordinates, duel counts and the running
     * duel.
     */
    public static String getTeamsOfLocation(double lati, double longi) {
        return "{\n"
                + "  teams(longitude: " + longi + " , limit: " + 30 + ", latitude: " + lati + ") {\n"
                + "    id, name, logo, description,address, slogen, latitude,longitude, status, section\n"
                + "    winRate, duelTime,duelWinTime,avgKill, uid,duelGoingOn{id,status,money}    leader{uid,name,avatar},    members {,  id,name,avatar,isAdmin ,uid }\n"
                + "    glory { dateTime,  title,  gameName }\n"
                + "  }\n"
                + "}\n";
    }

    /**
     * Pages all teams ordered by sortType, with the same fields as the location query plus review.
     */
    public static String getTeamsOfJoin(int sortType, int offset, int limit) {
        return "{\n"
                + "  teams(sortType:" + sortType + " , offset: " + offset + ", limit: " + limit + ") {\n"
                + "    id, name, logo, description,address,review, slogen, latitude,longitude, status, section\n"
                + "    winRate, duelTime,duelWinTime,avgKill, uid,duelGoingOn{id,status,money}    leader{uid,name,avatar},    members {,  id,name,avatar,isAdmin ,uid }\n"
                + "    glory { dateTime,  title,  gameName }\n"
                + "  }\n"
                + "}\n";
    }

    /**
     * 获取战队列表（分页）
     */
    public static String getTeamsList(int offset, int limit) {
        // Unfiltered paged team list, selecting review, coordinates and duel data as well as the
        // usual team fields.
        return "{\n"
                + "  teams(offset: " + offset + ", limit: " + limit + ") {\n"
                + "    id, name, logo, description,address, slogen, review,latitude,longitude, status, section\n"
                + "    winRate, duelTime,duelWinTime,avgKill, uid,duelGoingOn{id,status,money}    leader{uid,name,avatar},    members {,  id,name,avatar,isAdmin ,uid }\n"
                + "    glory { dateTime,  title,  gameName }\n"
                + "  }\n"
                + "}\n";
    }

    /**
     * 获取战队列表，按经纬度和offset查询，range=100000
     */
    public static String getTeamsList(double latitude, double longitude, int offset, int limit) {
        // Pages teams within a range around a point; range is fixed at 100000 and only offset and
        // limit vary.
        return "{\n"
                + "  teams(range:100000 , longitude: " + longitude + " , latitude: " + latitude + " , offset: " + offset + ", limit: " + limit + ") {\n"
                + "    id, name, logo, description,address, slogen, review,latitude,longitude, status, section\n"
                + "    winRate, duelTime,duelWinTime,avgKill, uid,duelGoingOn{id,status,money}    leader{uid,name,avatar},    members {,  id,name,avatar,isAdmin ,uid }\n"
                + "    glory { dateTime,  title,  gameName }\n"
                + "  }\n"
                + "}\n";
    }

    /**
     * Invites a user to the team; sessonId is written bare as uidInvited, and the response selects
     * only status and msg.
     */
    public static String inviteAttendingTeam(String token, String teamId, long sessonId) {
        String jsonParam = "mutation {\n" +
                "  inviteJoin  (" +
                "    token :\"" + token + "\", teamid :\"" + teamId + "\",uidInvited :" + sessonId +
                "\n  ){ status, msg }\n}";
        return jsonParam;
    }

    /**
     * Sends a join application. Only words is escaped; if it is null, escape returns null and
     * string concatenation writes the text null between the quotes.
     */
    public static String appluAttendingTeam(String token, String teamId, String words) {
        return "mutation {\n" +
                "  applyJoin  (\n" +
                "    token :\"" + token + "\", teamid :\"" + teamId + "\", words :\"" + escape(words) + "\"\n" +
                "  ){ status, msg }\n" +
                "}";
    }

    /**
     * Returns null for null instead of calling StringEscapeUtils, so callers never escape a null
     * value.
     */
    private static String escape(String s) {
        return s == null ? null : StringEscapeUtils.escapeString(s);
    }

    /**
     * team must be non-null because all of its getters are called. Address and slogen are escaped
     * but name and logo are not. Section, longitude and latitude are sent unquoted, and the
     * response also selects teamid of the created team.
     */
    public static String createTeam(String token, Team team) {
        return "mutation {\n" +
                "  createTeam  (\n" +
                "   token :\"" + token + "\", teamName :\"" + team.getName() + "\",\n" +
                "address:\"" + escape(team.getAddress()) + "\",\n" +
                "slogen:\"" + escape(team.getSlogen()) + "\"" +
                ",section:" + team.getSection() + ",\n" +
                "longitude:" + team.getLongitude() + ",\n" +
                "latitude:" + team.getLatitude() + ",\n" +
                "logo:\"" + team.getLogo() + "\"" + " " +
                " ){\n" +
                "    status, msg,teamid\n" +
                "  }\n" +
                "}";
    }

    /**
     * Overwrites logo, description, slogen, address and coordinates of the team with the given id;
     * name and section are not sent. Null text fields from escape are written as the text null.
     */
    public static String updateTeam(String token, Team team) {
        return "mutation {\n" +
                "  updateTeamInformation: updateTeamInformation(token: \"" + token + "\", id: \"" + team.getId()
                + "\", logo: \"" + team.getLogo() + "\", description: \"" + escape(team.getDescription())
                + "\", slogen: \"" + escape(team.getSlogen()) + "\", address: \"" + escape(team.getAddress())
                + "\", latitude: " + team.getLatitude() + ", longitude: " + team.getLongitude() + ") {\n" +
                "    status\n" +
                "    msg\n" +
                "  }\n" +
                "}";
    }

    /**
     * Overload that changes only the review value of the team, sent as a bare number.
     */
    public static String updateTeam(String token, String teamId, int review) {
        return "mutation {\n" +
                "  updateTeamInformation: updateTeamInformation(token: \"" + token + "\", id: \"" + teamId
                + "\", review: " + review + ") {\n" +
                "    status\n" +
                "    msg\n" +
                "  }\n" +
                "}\n";
    }

    /**
     * The current user leaves the team identified by teamId; the response selects status and msg.
     */
    public static String leaveTeam(String token, String teamId) {
        String jsonParam = "mutation {\n" +
                "  leaveTeam  (\n" +
                "    token :\"" + token + "\", teamid :\"" + teamId + "\",\n" +
                "  ){\n" +
                "    status, msg\n" +
                "  }\n" +
                "}";
        return jsonParam;
    }

    /**
     * newStatus is sent as a bare number; BEFORE_STATE, HAVING_STATE and END_STATE above are the
     * team-state values.
     */
    public static String setTeamStatus(String token, String teamId, int newStatus) {
        return "mutation {\n" +
                "  setTeamStatus  (\n" +
                "    token :\"" + token + "\", teamid :\"" + teamId + "\",newStatus:" + newStatus + "  ){\n" +
                "    status, msg\n" +
                "  }\n" +
                "}";
    }

    /**
     * Removes member uid from the team, sent as toBeKickUid.
     */
    public static String kickout(String token, String teamId, long uid) {
        return "mutation {\n" +
                "  kickout (\n" +
                "    token :\"" + token + "\", teamid :\"" + teamId + "\",toBeKickUid:" + uid + "  ){\n" +
                "    status, msg\n" +
                "  }\n" +
                "}";
    }

    /**
     * Passes leadership to uid, sent as newLeaderUid.
     */
    public static String changeLeader(String token, String teamId, long uid) {
        return "mutation {\n" +
                "  changeLeader (\n" +
                "    token :\"" + token + "\", teamid :\"" + teamId + "\",newLeaderUid:" + uid + "  ){\n" +
                "    status, msg\n" +
                "  }\n" +
                "}";
    }

    /**
     * Disbands the team through the disband mutation with the same token and teamid shape as
     * leaveTeam.
     */
    public static String disbandTeam(String token, String teamId) {
        String jsonParam = "mutation {\n" +
                "  disband  (\n" +
                "    token :\"" + token + "\", teamid :\"" + teamId + "\",\n" +
                "  ){\n" +
                "    status, msg\n" +
                "  }\n" +
                "}";
        return jsonParam;
    }

    /**
     * Team detail by id with only ids of the leader, members and owning university, for callers
     * that need membership rather than profiles.
     */
    public static String getJsonParamTeamDetail(String id) {
        String jsonParam = " {team(id:\"" + id + "\"){" +
                "id,name,logo,description,score,section,status,leader{uid},\n" +
                "members{uid}" +
                "universityBelong{id}" +
                "}}";

        return jsonParam;
    }

    /**
     * Richer detail by id: address, coordinates, attend and win counts, duel counts, and leader
     * and member profiles with admin flag; no glory is selected.
     */
    public static String getJunTuanDetail(String id) {
        String jsonParam = " {team(id:\"" + id + "\"){" +
                "id,name,logo,description,section,slogen,score,review,latitude,status,longitude,address,attendCount,winCount,duelTime,duelWinTime,leader{uid,avatar,name},\n" +
                "members{uid,name,avatar,duelTime,duelWinTime,isAdmin}" +

                "}}";

        return jsonParam;
    }

    /**
     * Looks up one team by exact name instead of id and adds glory entries with rank and the game
     * they came from.
     */
    public static String getSearchTeamDetail(String name) {
        String jsonParam = " {team(name:\"" + name + "\"){" +
                "id,name,logo,description,section,slogen,score,review,latitude,status,longitude,attendCount,winCount,duelTime,duelWinTime,leader{uid},\n" +
                "members{uid,name,avatar,duelTime,duelWinTime,isAdmin} " +
                "glory {title,rank,dateTime" +
                "      unprofessionalGame{startTime,title}\n" +
                "    }" +

                "universityBelong{id}" +
                "}}";

        return jsonParam;
    }

    /**
     * Basic team profile only, without members or leader.
     */
    public static String getJsonParamTeamInfo(String id) {
        String jsonParam = " {team(id:\"" + id + "\"){" +
                "id,name,logo,description,score,slogen,section" +
                "}}";
        return jsonParam;
    }

    /**
     * Member profiles only, including real name, score, favoured position and hero.
     */
    public static String getJsonParamTeamMember(String id) {
        String jsonParam = " {team(id:\"" + id + "\"){" +
                "members{uid,name,realName,score,adeptPosition,adeptHero,avatar}" + "}}";
        return jsonParam;
    }

    /**
     * Glory entries only: date, title and rank.
     */
    public static String getJsonParamTeamGlory(String id) {
        String jsonParam = " {team(id:\"" + id + "\"){" +
                "glory{dateTime,title,rank}" + "}}";
        return jsonParam;
    }

    /**
     * Pages a team's game records filtered by state. Each record has attendingType plus duel, game
     * and reward blocks, so the caller reads whichever block fits the type.
     */
    public static String getTeamAttendings(String teamId, int state, int offset, int limit) {
        String jsonParam = "{   \n teamUnGameRecords( \n  team:\"" + teamId +
                "\",state:" + state + ",offset:" + offset + ",limit:" + limit +
                "){\n" +
                "  attendingType" +
                "  duelAttending{" +
                "    id\n" +
                "    title\n" +
                "    status\n" +
                "    startTime\n" +
                "winnerTeam{\n" +
                "      id\n" +
                "    }" +
                "  }\n" +
                "  unprofessionalGame{\n" +
                "    id\n" +
                "    title\n" +
                "    startTime\n" +
                "  }\n" +
                "unprofessionalGameReward{id,rank}}\n}";
        return jsonParam;
    }
}
