/*
 * Builds GraphQL query and mutation text for tweets, likes and collections, and wraps a query in a
 * request whose reply is parsed into TweetList. The static builders return plain strings; the
 * caller passes one to the constructor, which URL-encodes it into the address through GenURL.
 * Every builder that reads tweets shares the field selection from getTweetData, so adding a field
 * there changes the list, detail and collection queries together. Builders that send a token read
 * CosApp.getToken() when they run, so the token current at build time is fixed into the string.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.TweetList;

public class TweetRequest extends GraphqlRequestBase<TweetList, Void>
{
    /**
     * One handler receives both success and failure, because the base constructor passes it as
     * listener and as error listener.
     */
    public TweetRequest(RequestHandler<TweetList> handler, String query)
    {
        super(1, GenURL(query), TweetList.class, handler);
    }

    /**
     * Lists tweets filtered by uid, with paging and no token. Example: uid 7, limit 20, offset 40
     * gives "{\n tweets(uid: 7, limit: 20, offset: 40) {", then the shared fields, then ",top
     * }}".
     */
    public static String getTweetList(int uid, int limit, int offset)
    {
        StringBuffer sf = new StringBuffer();
        sf.append("{\n");
        sf.append(" tweets(uid: ").append(uid)
                .append(", limit: ").append(limit)
                .append(", offset: ").append(offset)
                .append(") {");
        sf.append(getTweetData());
        // getTweetData ends on "score" with no trailing comma, so the comma before top is what
        // separates the two fields.
        sf.append(",top")
                .append("  }")
                .append("}");
        return sf.toString();
    }

    /**
     * Requests the same list, but selected by fromUid and sent with the current token, where
     * getTweetList filters by uid alone.
     */
    public static String getOtherPersonTweetList(int uid, int limit, int offset)
    {
        StringBuffer sf = new StringBuffer();
        sf.append("{\n");
        sf.append("  tweets(token:\"").append(CosApp.getToken()).append("\"").append(",fromUid: ").append(uid)
                .append(", limit: ").append(limit)
                .append(", offset: ").append(offset)
                .append(") {");
        sf.append(getTweetData());
        sf.append(",top }}");
        return sf.toString();
    }

    /**
     * 清空所有动态
     */
    public static String delTweets(long fromUid)
    {
        // The mutation asks back only status and msg, so the parsed result carries no tweet data.
        StringBuffer sf = new StringBuffer();
        sf.append("mutation {\n")
                .append(" delTweets (\n")
                .append(" token :\"")
                .append(CosApp.getToken())
                .append("\"").append(",fromUid :")
                .append(fromUid)
                .append("\n ){")
                .append("status,msg}}");
        return sf.toString();
    }

    /**
     * 删除动态
     */
    public static String delTweet(String tweet_id)
    {
        // The token and tweet arguments are separated by a newline instead of a comma, which
        // GraphQL accepts as an argument separator.
        StringBuffer sf = new StringBuffer();
        sf.append("mutation{\n")
                .append(" delTweet( token :\"")
                .append(CosApp.getToken())
                .append("\"\ntweet:\"")
                .append(tweet_id)
                .append("\"){status,msg}}");
        return sf.toString();
    }

    /**
     * The numeric id is inserted unquoted. Besides the shared fields and top, the query also asks
     * for collectionState and praiseState.
     */
    public static String getTweetDetail(int publishPostId)
    {
        StringBuffer sf = new StringBuffer();
        sf.append("{\n");
        sf.append(" tweet(token:\"").append(CosApp.getToken()).append("\"");
        sf.append(",id: ").append(publishPostId)
                .append(") {");
        sf.append(getTweetData());
        sf.append(",top,collectionState,praiseState")
                .append("}}");
        return sf.toString();
    }

    /**
     * This overload is for string ids: the id is wrapped in quotes, so "abc" becomes id: "abc".
     */
    public static String getTweetDetail(String object_id)
    {
        StringBuffer sf = new StringBuffer();
        sf.append("{\n");
        sf.append(" tweet(").append("token:\"").append(CosApp.getToken()).append("\"");
        sf.append(",id: \"").append(object_id).append("\"")
                .append(") {");
        sf.append(getTweetData());
        sf.append(",top,collectionState,praiseState")
                .append("}}");
        return sf.toString();
    }

    /**
     * Unlike the tweet list builders, this one takes offset before limit. The reply selects only
     * user fields, not the shared tweet fields.
     */
    public static String getAddLikeList(String tweet_id, int offset, int limit)
    {
        StringBuffer sf = new StringBuffer();
        sf.append("{\n")
                .append("   praisers(tweet:\"")
                .append(tweet_id)
                .append("\",offset:")
                .append(offset)
                .append(",limit:")
                .append(limit)
                .append("){\n")
                .append("    user{uid,avatarPendant,avatarBox,name,avatar }}}");
        return sf.toString();
    }

    /**
     * type is sent unchanged as opType; only status and msg come back.
     */
    public static String dealCollect(String tweet_id, int type)
    {
        StringBuffer sf = new StringBuffer();
        sf.append("mutation{\n")
                .append(" collect(token :\"")
                .append(CosApp.getToken())
                .append("\",id:\"")
                .append(tweet_id)
                .append("\",opType:")
                .append(type)
                .append("){status, msg}}");
        return sf.toString();
    }

    /**
     * Asks for collections of type 1 under the current token. The shared fields sit inside a
     * nested tweet block, so three braces close the query: one for tweet, then "}}" for
     * collections and the outer query.
     */
    public static String getCollections(int offset, int limit)
    {
        StringBuffer sf = new StringBuffer();
        sf.append("{\n")
                .append("  collections(\n")
                .append("    token: ")
                .append("\"").append(CosApp.getToken()).append("\", \n")
                .append("    type: 1")
                .append(",offset: ").append(offset)
                .append(",limit: ").append(limit)
                .append(") {\n")
                .append("    tweet {");
        sf.append(getTweetData());
        sf.append("}")
                .append("}}");
        return sf.toString();
    }

    /**
     * This is the shared selection set. It has no leading or trailing comma, so callers must add
     * their own separator before any extra field, as with ",top". Nested blocks such as bet, duel
     * and team are split by newlines, which GraphQL treats like commas.
     */
    private static String getTweetData()
    {
        StringBuffer sf = new StringBuffer();
        sf.append("    id,urls,toUrl,toText,address,likes,totalComment,type,content,createTime,fromUid,fromUser {uid,avatarBox,avatarPendant,name,avatar}\n");
        sf.append("    bet {\n")
                .append("       id,match{leftTeam{logo,name},rightTeam{logo,name}},duel{id,startTeam{logo,name},withWinnerBet,acceptTeam{logo,name}}\n")
                .append("    }\n")
                .append("    duel {\n")
                .append("      id,startTeam{logo,name},withWinnerBet,status,acceptTeam{logo,name}\n")
                .append("    }\n")
                .append("    team {\n")
                .append("      id,name,logo,status\n")
                .append("    }\n")
                .append("    giftId\n")
                .append("    toUid,toUser {uid,name,avatar}\n")
                .append("    postId,postType,postTitle,publishPostId,heroId\n")
                .append("    heroSkinId\n")
                .append("    matchId,matchHonourIcon,matchType,kill,deth,assists,score");
        return sf.toString();
    }
}
