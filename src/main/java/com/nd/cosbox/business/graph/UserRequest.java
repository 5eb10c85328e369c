/*
 * Builds GraphQL query and mutation text for user accounts, profiles, nearby-user lists, teams,
 * bets and location, and wraps one such request in a GraphqlRequestBase whose response is read as
 * User4Game. Every builder is static and keeps no state: it concatenates its arguments into a
 * literal document and returns it. Several builders read the session token from CosApp instead of
 * taking one. Free-text values such as names, avatars and profile fields go through
 * StringEscapeUtils before being quoted, while ids, tokens and numbers are inserted as given.
 * GraphQL treats commas as whitespace, so the irregular commas and newlines in these templates do
 * not change the parsed arguments.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.business.graph.model.User4Game;
import com.nd.cosbox.business.model.TiebaUser;
import com.nd.cosbox.utils.StringEscapeUtils;
import com.nd.cosbox.utils.StringUtils;

public class UserRequest extends GraphqlRequestBase<User4Game, Void> {
    public UserRequest(RequestHandler<User4Game> handler, String params) {
        // The params string is turned into the request URL by the inherited GenURL,
        // User4Game.class names the type the base class parses the response into, and the handler
        // is passed on unchanged.
        super(1, GenURL(params), User4Game.class, handler);
    }

    /**
     * Keeps null as null; because Java string concatenation renders null as the text null, a null
     * argument ends up as "null" inside the quotes of the query.
     */
    private static String escape(String value) {
        return value == null ? null : StringEscapeUtils.escapeString(value);
    }

    /**
     * Unlike escape, this maps null to an empty string, so a missing profile field is sent as ""
     * rather than as the text null.
     */
    private static String escapeOrEmpty(String value) {
        return value == null ? "" : StringEscapeUtils.escapeString(value);
    }

    /**
     * Query-only request for the transfer limit and account of the user identified by token; the
     * token is placed between quotes unchanged.
     */
    public static String getUseGift(String token) {
        return "{user(token:\""+token+"\"){availableTransferMax,account}}";
    }

    /**
     * The id argument fills the token argument of attendActivity, the activity type is fixed at 1,
     * and only status and msg are requested back.
     */
    public  static String getJsonParamGift(String id) {
        return "mutation {\n" +
                "  attendActivity: attendActivity (\n" +
                "    type: 1,\n" +
                "  \ttoken : \""+id+"\",\t\n" +
                "  ) {\n" +
                "    status,\n" +
                "    msg,\t\t\n" +
                "    \t\n" +
                "    }\n" +
                "  \n" +
                "}\n";
    }

    /**
     * openId is normalised first: values that StringUtils.isNullEmpty accepts, and the literal
     * text "null", all become "", so openId "null" yields openid :"". username and avatar are
     * escaped, while sid and token are inserted as given.
     */
    public static String getJsonParamLogin(String sid, String username, String avatar, String token,String openId){
        return "mutation betOrder {\n" +
                "  res: userLogin (\n" +
                "    sid: \"" + sid + "\",\n" +
                "    openid :\"" + (StringUtils.isNullEmpty(openId) || "null".equals(openId)? "":openId)+ "\",\n" +
                "    username :\"" + escape(username) + "\",\n" +
                "    avatar: \"" + escape(avatar) + "\",\n" +
                "    token : \"" + token + "\") \n" +
                "  {msg,status " +
                "}}";
    }

    /**
     * Same userLogin mutation as getJsonParamLogin, but it sends coordinates instead of openid and
     * username. The doubles are appended with Java's default double formatting, so latitude 24.48
     * gives latitude: 24.48.
     */
    public static String getJsonParamNewLogin(String sid, double latitude, double longtitude, String avatar, String token){
        return "mutation betOrder {\n" +
                "  res: userLogin (\n" +
                "    sid: \"" + sid + "\",\n" +
                "    latitude: " + latitude + ",\n" +
                "    longitude: " + longtitude + "\n" +
                "    avatar: \"" + escape(avatar) + "\",\n" +
                "    token : \"" + token + "\") \n" +
                "  {msg,status " +
                "}}";
    }

    /**
     * Takes the token and escaped name from CosApp.getGameUser(); when no game user is set, both
     * stay null and are sent as the text null. money and cost are unquoted integers, and odds,
     * locationX and locationY are pasted unquoted, so callers must pass numeric text. For example,
     * money 100, cost 5 and odds "1.8" give money: 100 , cost: 5 ... odds: 1.8.
     */
    public static String commitParams(int money, String betid, String optionid, String odds, String locationX, String locationY, int cost){
        String token =null;
        String name =  null;
        if(CosApp.getGameUser()!= null){
            token = CosApp.getGameUser().getToken();
            name = StringEscapeUtils.escapeString(CosApp.getGameUser().getName());
        }
        return "mutation betOrder {user: betOrder( token: \"" + token +
                "\" , money: " + money +
                " , cost: " + cost +
                " , username: \"" + name +
                "\", betId:\"" + betid +
                "\", betOptionId:\"" + optionid +
                "\", X:"+ locationX+",Y:" + locationY + ",odds: " + odds +
                ") {msg,status,odds}}" ;
    }

    /**
     * Same betOrder mutation as commitParams with an extra content string, which is escaped and
     * quoted; a null content passes through escape and is sent as "null".
     */
    public static String GencommitParams(int money, String betid, String optionid, String odds, String locationX, String locationY, int cost,String content){
        String token =null;
        String name =  null;
        if(CosApp.getGameUser()!= null){
            token = CosApp.getGameUser().getToken();
            name = StringEscapeUtils.escapeString(CosApp.getGameUser().getName());
        }
        return "mutation betOrder {user: betOrder( token: \"" + token +
                "\" , money: " + money +
                " , cost: " + cost +
                " , username: \"" + name +
                "\", betId:\"" + betid +
                "\", betOptionId:\"" + optionid +
                "\", X:"+ locationX+",Y:" + locationY + ",content:\""+ escape(content)+"\", odds: " + odds +
                ") {msg,status,odds}}" ;
    }


    /**
     * Duel bet that takes the token from CosApp.getToken() rather than from the game user; betid
     * and optionid are quoted, and money is an unquoted integer.
     */
    public static String duelXiaZhu(int money,String betid,String optionid){
        return "mutation {\n" +
                "  betWithDuel(token: \""+CosApp.getToken()+"\", betId: \""+betid+"\", betOptionId: \""+optionid+"\", money: "+money+") {\n" +
                "    status\n" +
                "    msg\n" +
                "  }\n" +
                "}\n";
    }

    /**
     * A null user is replaced by an empty User so the getters below can run. Any getter returning
     * null is sent as an empty string.
     */
    public static String UpdateUserInfo(User user ){
        if(user==null){
            user=new User();
        }
        // The university id is sent only when both the university object and its id are present;
        // otherwise the request carries university: "".
        String universityid="";
        if(user.getUniversity()!=null&&!StringUtils.isNullEmpty(user.getUniversity().getId()))
            universityid=user.getUniversity().getId();
        return "mutation {\n" +
                "  updateUserInformation: updateUserInformation(\n" +
                "    token: \""+ CosApp.getToken()+"\", \n" +
                "    university: \""+universityid+"\",\n" +
                "    realName: \""+escapeOrEmpty(user.getRealName())+"\",\n" +
                "    qq: \""+escapeOrEmpty(user.getQq())+"\",\n" +
                "    IDNumber : \""+escapeOrEmpty(user.getIDNumber())+"\",\n" +
                "    telephone:\""+escapeOrEmpty(user.getTelephone())+"\",\n" +
                "    adeptPosition: \""+escapeOrEmpty(user.getAdeptPosition())+"\",\n" +
                "    adeptHero: \""+escapeOrEmpty(user.getAdeptHero())+"\") {\n" +
                "    status, msg " +
                "}\n" +
                "}\n";
    }

    /**
     * user must not be null, since getPhotoUrl is called on it directly. Only the avatar is
     * escaped and the city id is quoted as given. Gender, showMap and areaid are inserted without
     * quotes, so their string forms must be valid GraphQL literals such as numbers.
     */
    public static String UpdateUserInfoByTiebaUser(TiebaUser user){
        return  "mutation {\n" +
                "  updateUserInformation: updateUserInformation(\n" +
                "    token: \""+ CosApp.getToken()+"\", \n" +
                "    avatar: \""+escape(user.getPhotoUrl())+"\", \n" +
                "    city: \""+user.getCityId()+"\", \n" +
                "    sex: "+user.getGender()+",\n" +
                "    showMap: "+user.getShowMap()+",\n" +
                "    section: "+user.getAreaid()+",\n" +
                ") {\n" +
                "    status, msg " +
                "}\n" +
                "}\n";
    }

    /**
     * code is sent as the avatarBox argument, an unquoted integer, alongside the session token
     * from CosApp.
     */
    public static String UpdateUserHonorHead(int  code ){
        return "mutation {\n" +
                "  updateUserInformation: updateUserInformation(token: \""+ CosApp.getToken()+"\", avatarBox: "+code+") {\n" +
                "    status\n" +
                "    msg\n" +
                "  }\n" +
                "}\n";
    }

    /**
     * tweet becomes the argument name itself, so it must name a field the server accepts. For
     * example, tweet "giftTweet" and code 0 produce giftTweet: 0, matching switch fields that
     * GetUserInfo requests, such as giftTweet and betTweet.
     */
    public static String UpdateTweetSetting(String tweet , int  code ){
        return "mutation {\n" +
                "  updateUserInformation: updateUserInformation(token: \""+ CosApp.getToken()+"\", "+tweet+": "+code+") {\n" +
                "    status\n" +
                "    msg\n" +
                "  }\n" +
                "}";
    }
    /**
     * Changes only the section argument, sent as an unquoted integer, for the CosApp token.
     */
    public static String UpdateUserSection(int  section ){
        return "mutation {\n" +
                "  updateUserInformation: updateUserInformation(\n" +
                "    token: \""+ CosApp.getToken()+"\", \n" +
                "    section:"+section+") {\n" +
                "    status, msg " +
                "}\n" +
                "}\n";
    }

    /**
     * Pages the users of one university near a point, with the range fixed at 100000. offset and
     * limit form a window, so offset 20 and limit 10 ask for the third page of ten. This variant
     * requests teams, the plural field, where the city variants request team.
     */
    public static String getUserOfUniversity( String university,double longtitude,double latitude,int sex,int offset,int limit ){
        return "{users(universityId: \""+university+ "\", sex: "+sex+",latitude:"+latitude+",longitude:"+longtitude+",range:100000, offset: "+offset+", limit: "+limit+")" +
                " {\n" +
                "    id, token,  uid, openid, name, latitude,longitude, sex, avatar, location,earning\n" +
                "    account, rateOfReturn, signature, section,latestLoginTime\n" +
                "    teams { id, name, status}\n" +
                "  attendingUnprofessionalGame {\n" +
                "      id,user {id}\n" +
                "      team {members {id },name,id}\n" +
                "      UnprofessionalGame {id,title}\n" +
                "    }\n" +
                "  }}";

    }

    /**
     * The first argument is sent as cityId rather than as a university id; apart from that this
     * matches the university query above, including the fixed range of 100000.
     */
    public static String getUserOfCity( String university,double longtitude,double latitude,int sex,int offset,int limit ){
        return "{users(cityId: \""+university+ "\", sex: "+sex+",latitude:"+latitude+",longitude:"+longtitude+",range:100000, offset: "+offset+", limit: "+limit+")" +
                " {\n" +
                "    id, token,uid,openid,name,latitude,longitude, sex,avatar,location,earning\n" +
                "    account, rateOfReturn,signature,section,latestLoginTime\n" +
                "    team {id,name,status}\n" +
                "  attendingUnprofessionalGame {\n" +
                "      id,user {id}\n" +
                "      team {members{id},name,id}\n" +
                "      UnprofessionalGame {id,title}\n" +
                "    }\n" +
                " }}";

    }
    /**
     * Overload without a city or range argument that filters only on sex and location, and it adds
     * duelTime and duelWinTime to each user.
     */
    public static String getUserOfCity(double longtitude,double latitude,int sex,int offset,int limit ){
        return "{users(sex: "+sex+",latitude:"+latitude+",longitude:"+longtitude+",offset: "+offset+", limit: "+limit+")" +
                " {\n" +
                "    id, token,uid,openid,name,latitude,longitude,duelTime ,duelWinTime,sex,avatar,location,earning\n" +
                "    account, rateOfReturn,signature,section,latestLoginTime\n" +
                "    team {id,name,status}\n" +
                "  attendingUnprofessionalGame {\n" +
                "      id,user {id}\n" +
                "      team {members{id},name,id}\n" +
                "      UnprofessionalGame {id,title}\n" +
                "    }\n" +
                " }}";

    }

    /**
     * Like the previous overload plus an unquoted integer map argument; it also asks for the
     * avatar decoration fields, the city name and showMap.
     */
    public static String getUserOfCity(double longtitude,double latitude,int sex,int offset,int limit,int map ){
        return "{users(sex: "+sex+",latitude:"+latitude+",longitude:"+longtitude+",map: "+map+",offset: "+offset+", limit: "+limit+")" +
                " {\n" +
                "    id, token,uid,avatarBox,avatarBoxList,city{name},avatarPendant,openid,name,latitude,longitude,duelTime ,duelWinTime,sex,avatar,location,earning\n" +
                "    account, showMap,rateOfReturn,signature,section,latestLoginTime\n" +
                "    team {id,name,status}\n" +
                "  attendingUnprofessionalGame {\n" +
                "      id,user {id}\n" +
                "      team {members{id},name,id}\n" +
                "      UnprofessionalGame {id,title}\n" +
                "    }\n" +
                " }}";

    }
    /**
     * Location-free university listing: no latitude, longitude or range is sent.
     */
    public static String getUserOfUniversity( String university, int sex,int offset,int limit ){
        return "{users(universityId: \""+university+ "\", sex: "+sex+", offset: "+offset+", limit: "+limit+")" +
                " {\n" +
                "    id,token,uid,openid,name,latitude,longitude,sex,avatar,location,earning\n" +
                "    account, rateOfReturn, signature,section, latestLoginTime\n" +
                "    teams { id,name,status}\n" +
                "  attendingUnprofessionalGame {\n" +
                "      id,user{id}\n" +
                "      team {members{id},name,id }\n" +
                "      UnprofessionalGame {id, title}\n" +
                "    }\n" +
                "  }}";

    }
    /**
     * Broadest listing, filtered by sex and paged by offset and limit only; it leaves location out
     * of the selected fields.
     */
    public static String getUserOfCity( int sex,int offset,int limit ){
        return "{users(sex: "+sex+", offset: "+offset+", limit: "+limit+")" +
                " {\n" +
                "    id,token,uid,openid,name,latitude,longitude, sex,avatar,earning\n" +
                "    account, rateOfReturn, signature, section,latestLoginTime\n" +
                "    teams { id, name,  status}\n" +
                "  attendingUnprofessionalGame {\n" +
                "      id,user{id}\n" +
                "      team {members {id},name,id}\n" +
                "      UnprofessionalGame {id,title}\n" +
                "    }\n" +
                "  }}";

    }



    /**
     * Fetches the full profile for token in one round trip: personal fields, tweet switches, chat
     * groups, city, university, the permanent team and tmpTeams, each team with its leader and
     * members.
     */
    public static String GetUserInfo( String token){

        return "{\n" +
                "  user(token: \"" + token + "\") {\n" +
                "    tmpTeams {id, name,logo,description,slogen, status,address,longitude,latitude, section\n" +
                "    winRate, avgKill, uid,duelGoingOn{status,money},leader{uid,name,avatar},members {id,name,avatar,isAdmin ,uid }\n" +
                "    },    id,uid,honorCount,avatarBox,avatarBoxList,avatarPendant,systemTweetSwitch,buyHeroTweet,buySkinTweet,danChangeTweet,MVPTweet,giftTweet,postTweet,betTweet,teamTweet,duelTweet,openid,showMap,section,name,avatar,password,hasRecieveBonus,earning,IDNumber,account,soulGold rateOfReturn\n" +
                "    sex,isAdmin,email,homePage,qq,signature,telephone,chatGroups {id,name,logo,leader{id,uid,name,avatar},members{id,uid,name,avatar}},longitude,latitude\n" +
                "    latestLoginTime,realName,birthday,stuCard,avgKill,winRate\n" +
                "    adeptHero,adeptPosition\n" +
                "    city {id,name,quanPin,jianPin,isHot}\n" +
                "    university {id, name,quanPin,jianPin}\n" +
                "    team {id, name,logo,description,slogen, score,status,address,longitude,latitude, section\n" +
                "    winRate, avgKill, uid,duelGoingOn{status,money},leader{uid,name,avatar},members {id,name,avatar,isAdmin ,uid,duelTime,duelWinTime }\n" +
                "    }" +
                "  }\n" +
                "}\n";
    }
    /**
     * uid is inserted without quotes, so it must be numeric text; a uid of "42" gives avatar(uid:
     * 42).
     */
    public static String getUserIcon(String uid){
        return "{\n" +
                "  avatar(uid: "+uid+") { avatar}\n" +
                "}\n";
    }
    /**
     * Asks for both team and tmpTeams of the user found by token and the long uid, including
     * teamType; duelGoingOn is requested only on team.
     */
    public static String GetUserZhandui( String token,long uid){

        return "{\n" +
                "  user(token: \"" + token + "\", uid: " + uid + ") {\n" +
                "    tmpTeams {  id, name, logo, description, slogen, status,teamType, section," +
                "    winRate, avgKill, uid," +
                "    leader{uid,name,avatar}," +
                "    members {id,name,avatar,isAdmin ,uid }\n" +
                "    }," +
                "    team {  id, name, logo, description, slogen,teamType, status, section," +
                "    winRate, avgKill, uid,duelGoingOn{status,money}" +
                "    leader{uid,name,avatar}," +
                "    members {id,name,avatar,isAdmin ,uid }\n" +
                "    }" +
                "  }\n" +
                "}\n";
    }
    /**
     * Like GetUserZhandui, but it adds honour and avatar decoration fields, the team score and
     * address, and per-member duel counts on tmpTeams.
     */
    public static String GetUserTeam( String token,long uid){
        return "{\n" +
                "  user(token: \"" + token + "\", uid: " + uid + ") {\n" +
                "    honorCount,avatarBox,avatarBoxList,avatarPendant,team{  id, name, logo, address,description, slogen, status,longitude,latitude, section," +
                "    winRate, score,avgKill, uid," +
                "    leader{uid,name,avatar}," +
                "    members {id,name,avatar,isAdmin ,uid }\n" +
                "    }," +
                "    tmpTeams{  id, name, logo, address,description, slogen, status, section," +
                "    winRate, avgKill, uid," +
                "    leader{uid,name,avatar}," +
                "    members {id,name,avatar,isAdmin ,uid,duelTime,duelWinTime }\n" +
                "    }" +
                "  }\n" +
                "}\n";
    }

    /**
     * Recommends users for the team teamId. The location and paging arguments are unquoted
     * numbers, and only uid, name, avatar and the duel counts are returned.
     */
    public static String getSystemUserOfJunTuan(String teamId ,int recommendType,double latitude,double longitude,int range  ,int offset,int limit){
        return "{ \n" +
                "  users(" +
                "    team:\""+teamId+"\"" +
                "    ,recommendType:" +recommendType +
                "    ,latitude:" +latitude +
                "    ,longitude:" +longitude +
                "    ,range:" +range +
                "    ,offset:" +offset +
                "    ,limit:" +limit +
                "  ){uid,name,avatar,duelTime,duelWinTime  }\n" +
                "}";
    }
    /**
     * Token-only variant that returns just the permanent team with its leader and members.
     */
    public static String GetUserTeam( String token){

        return "{\n" +
                "  user(token: \"" + token + "\") {\n" +
                "    team {id, name,logo,description,slogen, status, section\n" +
                "    winRate, avgKill,longitude,latitude uid,leader{uid,name,avatar},members {id,name,avatar,isAdmin ,uid }\n" +
                "    }" +
                "  }\n" +
                "}\n";

    }

    /**
     * Sends the new coordinates for token; the # text inside the selection is a GraphQL comment
     * that the server ignores.
     */
    public static String updateLocation(String token , double  longitude,double latitude){

        return "mutation { \n" +
                "  updateLocation:updateLocation(\n" +
                "    token:\"" + token + "\"\n" +
                "    longitude:" + longitude +
                "\n    latitude:" + latitude +
                "\n  ) {\n" +
                "    status  # 0 成功\n" +
                "    msg\n" +
                "  }\n" +
                "}";
    }

    /**
     * Fetches only the chat groups of the user identified by token, each with its leader and
     * members.
     */
    public static String getGroups (String token) {
        return "{\n" +
                "  user(token: \"" + token + "\") {\n" +
                "    chatGroups {id,name,logo,leader{id,uid,name,avatar},members{id,uid,name,avatar}\n" +
                "    }\n" +
                "  }\n" +
                "}";

    }
}
