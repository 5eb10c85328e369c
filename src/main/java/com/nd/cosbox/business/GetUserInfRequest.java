/*
 * Builds GraphQL strings for a user's balance, joining an activity, login and placing bets. The
 * constructor POSTs the chosen string through GenURL and maps the reply into User4Game.
 * escapeGraphqlString is applied only to username values; tokens, ids and coordinates are inserted
 * as given.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.model.User4Game;

public class GetUserInfRequest extends GraphqlRequestBase<User4Game, Void> {
    public GetUserInfRequest(RequestHandler<User4Game> handler, String jsonParam) {
        super(Method.POST, GenURL(jsonParam), User4Game.class, handler);
    }

    // Escapes a value for use inside a quoted GraphQL string literal
    private static String escapeGraphqlString(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled before quotes are escaped; reversing the order would double the
        // backslash added before each quote. Example: a"b\c becomes a\"b\\c. A null input returns
        // null, which concatenation prints as null.
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    public static String getJsonParamYuE(String params){
        // The token goes inside quotes, and name, token, account, avatar and earning are
        // requested.
        return " {user(token:\""+params+"\")" +
                " { name,token,account,avatar,earning}}";
    }
    public static String getJsonParamGift(String params){
        // Type is fixed at 1; the mutation returns status and msg.
        return "mutation {\n" +
                "  attendActivity: attendActivity (\n" +
                "    type: 1,\n" +
                "  \ttoken : \"" + params +"\",\t\n" +
                "  ) {\n" +
                "    status,\n" +
                "    msg,\t\t\n" +
                "    \t\n" +
                "    }\n" +
                "  \n" +
                "}\n";
    }
    public static String getJsonParamLogin(String sid,String username,String avatar,String token){
        // The four values are quoted; only username passes through escapeGraphqlString.
        return "mutation betOrder {\n" +
                "  res: userLogin (\n" +
                "    sid: \"" + sid +"\",\n" +
                "    username :\"" + escapeGraphqlString(username) + "\",\n" +
                "    avatar: \"" + avatar + "\",\n" +
                "    token : \"" + token + "\") \n" +
                "  {msg,status }" +
                "}";
    }

    public static String commitParams(long uid, String username, int money, String bettingId, String optionId) {
        // The long uid is sent unquoted as token: uid 7 and money 10 give token: 7 , money: 10.
        return "mutation betOrder {user: betOrder( token: "+uid+" , money: "+money+" , username: \""+escapeGraphqlString(username)+"\", betId:\""+bettingId+"\", betOptionId: \""+optionId+"\") {msg,status}}";
    }

    public static String commitParams(String uid, String username, int money, String bettingId, String optionId,double first_bet,String longitude ,String latitude) {
        // longitude and latitude strings go in unquoted as X and Y, so they must be numeric text.
        // first_bet is sent as odds, and odds is also requested back.
        return "mutation betOrder {user: betOrder( token: \""+uid+"\" , money: "+money+" , username: \""+escapeGraphqlString(username)+"\", betId:\""+bettingId+"\", betOptionId:\""+optionId+"\", X:"+longitude+",Y:"+latitude+",odds: "+first_bet+") {msg,status,odds}}";
    }
    public static String commitParams(String uid, String username, int money, String bettingId, String optionId,double odds) {
        // Same bet as above without coordinates; the odds value is sent as given.
        return "mutation betOrder {user: betOrder( token: \""+uid+"\" , money: "+money+" , username: \""+escapeGraphqlString(username)+"\", betId:\""+bettingId+"\", betOptionId:\""+optionId+"\", odds: "+odds+") {msg,status,odds}}";
    }



}
