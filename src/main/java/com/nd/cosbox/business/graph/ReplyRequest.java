/*
 * Builds GraphQL text for comments on bets, games, unprofessional games, duels, tweets and
 * articles: posting, replying to another user's comment, deleting, liking, reporting and listing.
 * Every post goes through one comment mutation, and the target is chosen by which single id
 * argument is present; replies add replyToUid and replyToId. List queries page with offset and
 * limit and order by sortType, using SORT_TIME or SORT_ADDLIKE. Some builders take the token as a
 * parameter, and others read CosApp.getToken() at call time.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.BetCommentList;

public class ReplyRequest extends GraphqlRequestBase<BetCommentList, Void> {
    /**
     * These values are passed as the sortType argument of the comment list queries. getTweetList
     * always sends 0, the SORT_TIME value.
     */
    public static final int SORT_ADDLIKE = 1;
    public static final int SORT_TIME = 0;

    public ReplyRequest(RequestHandler<BetCommentList> listener, String params) {
        super(1, GenURL(params), BetCommentList.class, listener, new Void[0]);
    }

    public static String replyBetRefid(String token, String id, String content) {
        // The comment:comment alias keeps the response key named comment, so every posting builder
        // here gets the same result shape of status and msg.
        return "mutation{ comment:comment(\n" + "    token:\"" + token + "\",betId:\"" + id + "\",content:\"" + content + "\"" + " ){ status, msg } }";
    }

    public static String replyGameRefid(String token, String id, String content) {
        return "mutation{ comment:comment(\n" + "    token:\"" + token + "\",gameId:\"" + id + "\",content:\"" + content + "\"" + " ){ status,msg } }";
    }

    public static String replyBetOtherUser(String token, int replyToUid, String replyToId, String betId, String content) {
        // Arguments are separated by newlines with no commas, which GraphQL accepts. replyToUid
        // goes in unquoted as a number, while replyToId and betId are quoted strings.
        return "mutation{ \n" + "  comment:comment(\n" + "    token:\"" + token + "\"\n" + "    replyToUid:" + replyToUid + "\n" + "    replyToId:\"" + replyToId + "\"\n" + "    betId:\"" + betId + "\"\n" + "    content:\"" + content + "\"\n" + "  ){ status,msg } }";
    }

    /**
     * Posts a top-level comment on an unprofessional game. The reply variant below adds only
     * replyToUid and replyToId to the same argument set.
     */
    public static String replyUnprofessionalGameId(String token, String unprofessionalGameId, String content) {
        return "mutation{ comment:comment(\n" + "    token:\"" + token + "\"\n" + "    unprofessionalGameId:\"" + unprofessionalGameId + "\"\n" + "    content:\"" + content + "\"\n" + "  ){ status, msg } }";
    }

    public static String replyUnprofessionalGameOtherUser(String token, int replyToUid, String replyToId, String unprofessionalGameId, String content) {
        return "mutation{  comment:comment(\n" + "    token:\"" + token + "\"\n" + "    replyToUid:" + replyToUid + "\n" + "    replyToId:\"" + replyToId + "\"\n" + "    unprofessionalGameId:\"" + unprofessionalGameId + "\"\n" + "    content:\"" + content + "\"\n" + "  ){ status,msg } }";
    }

    public static String replyGameOtherUser(String token, int replyToUid, String replyToId, String gameId, String content) {
        return "mutation{  comment:comment(\n" + "    token:\"" + token + "\"\n" + "    replyToUid:" + replyToUid + "\n" + "    replyToId:\"" + replyToId + "\"\n" + "    gameId:\"" + gameId + "\"\n" + "    content:\"" + content + "\"\n" + "  ){ status,msg } }";
    }

    public static String deleteBetReply(String token, String id) {
        // deleteBetReply and deleteReply send the same delComment mutation. They differ only in
        // whether the token is passed in or read from CosApp.
        return "mutation{\n" + "  delComment:delComment(\n" + "    token:\"" + token + "\"\n" + "    id:\"" + id + "\"\n" + "  ){  status, msg } }";
    }

    public static String deleteReply(String id) {
        return "mutation{\n" + "  delComment:delComment(\n" + "    token:\"" + CosApp.getToken() + "\"\n" + "    id:\"" + id + "\"\n" + "  ){  status, msg } }";
    }

    public static String addLikes(String token, String id) {
        // addLikes sends only token and id, while tweetAddLike adds type and opType, both inserted
        // as bare integers.
        return "mutation{\n" + "  addLikes:addLikes(\n" + "    token:\"" + token + "\"\n" + "    id:\"" + id + "\"\n" + "  ){ status,msg } }";
    }

    public static String tweetAddLike(String tweetId, int type, int opType) {
        return "mutation{ \n" + "  addLikes:addLikes(\n" + "    token:\"" + CosApp.getToken() + "\"\n" + "    id:\"" + tweetId + "\"," + "type: " + type + "," + "opType: " + opType + "){status,msg}\n" + "}";
    }

    public static String getScroBetReplyList(String token, String betid, int sortType, int offset, int limit) {
        // Selects a smaller comment shape than getBetCommontList, which queries the same betId
        // list but also asks for replyToUid, replyToId and betId details. Choose the builder whose
        // fields the caller needs.
        return "{\n   comments(\n" + "    token:\"" + token + "\" \n" + "    betId:\"" + betid + "\"\n" + "    sortType:" + sortType + "\n" + "    offset:" + offset + "\n" + "    limit:" + limit + "\n" + "  ){\n" + "    user{ name,avatar } id, uid\n" + "    replyToUser {  id, name }\n" + "    replyToComment { id, content }\n" + "    content, likes,createTime\n" + "  }\n" + "}";
    }

    public static String getScroGameReplyList(String token, String gameId, int sortType, int offset, int limit) {
        // Game comment lists select gameId as a nested object with id and name, plus a type field
        // that the other list queries do not request.
        return "{\n" + "  comments(token: \"" + token + "\", gameId: \"" + gameId + "\", sortType: " + sortType + ", offset: " + offset + ", limit: " + limit + ") {\n" + "    id,uid,user { id,name,avatar }\n" + "    replyToUid,replyToUser{ id,name }\n" + "    replyToId\n" + "    replyToComment { id },gameId { id,name }\n" + "    content,likes,createTime,type } }\n";
    }

    public static String getBetCommontList(String token, String betid, int sortType, int offset, int limit) {
        return "{\n   comments(\n" + "    token:\"" + token + "\" \n" + "    betId:\"" + betid + "\"\n" + "    sortType:" + sortType + "\n" + "    offset:" + offset + "\n" + "    limit:" + limit + "\n" + "  ){user{ id, name,avatar}\n" + "    id,uid, replyToUid, replyToId\n" + "    replyToUser{ id,  name }\n" + "    replyToComment{ id,content }\n" + "    betId { id, name, shortName  }\n" + "    content, likes,createTime\n" + "  }\n}";
    }

    public static String getTweetList(String tweetId, int offset, int limit) {
        // sortType is fixed at 0, so tweet comments are always requested in SORT_TIME order. The
        // user selection adds avatarBox and avatarPendant.
        return "{\n   comments(\n" + "    token:\"" + CosApp.getToken() + "\" \n" + "    tweet:\"" + tweetId + "\"\n" + "    sortType:" + 0 + "\n" + "    offset:" + offset + "\n" + "    limit:" + limit + "\n" + "  ){user{ uid,id, avatarBox,avatarPendant,name,avatar}\n" + "    id,uid, replyToUid, replyToId\n" + "    replyToUser{ uid,id,  name }\n" + "    replyToComment{ id,content }\n" + "    betId { id, name, shortName  }\n" + "    content, likes,createTime\n" + "  }\n}";
    }

    public static String replyTweetId(String id, String content) {
        // Tweet comments use the argument name tweet, and both tweet builders take the token from
        // CosApp.getToken().
        return "mutation{ \n" + "  comment:comment(" + "token:\"" + CosApp.getToken() + "\"," + "tweet:\"" + id + "\"," + "content:\"" + content + "\"){status,msg}}";
    }

    public static String replyOtherTweetId(long replyToUid, String replyToId, String tweet, String content) {
        // replyToUid is a long here, unlike the int used by the other reply builders; either way
        // it is written as a bare number.
        return "mutation{ \n" + "  comment:comment(\n" + "    token:\"" + CosApp.getToken() + "\"," + "replyToUid:" + replyToUid + "," + "replyToId:\"" + replyToId + "\"," + "tweet:\"" + tweet + "\"," + "content:\"" + content + "\"\n" + "  ){status,msg}}";
    }

    public static String getUnproSaishiCommontList(String token, String saishiId, int sortType, int offset, int limit) {
        // Uses the same selection as getSaishiCommontList and getDuelCommontList. Only the id
        // argument name differs: unprofessionalGameId, gameId or duelId.
        return "{\n" + "  comments(token: \"" + token + "\", unprofessionalGameId: \"" + saishiId + "\", sortType: " + sortType + ", offset: " + offset + ", limit: " + limit + ") {\n" + "    id, uid\n" + "    user { id,name, avatar }\n" + "    replyToUser {  id, name }\n" + "    replyToUid, replyToId\n" + "    replyToComment { id, content }\n" + "    betId {id, name, shortName }\n" + "    content, likes,  createTime\n" + "  }\n" + "}\n";
    }

    public static String getSaishiCommontList(String token, String saishiId, int sortType, int offset, int limit) {
        return "{\n" + "  comments(token: \"" + token + "\", gameId: \"" + saishiId + "\", sortType: " + sortType + ", offset: " + offset + ", limit: " + limit + ") { id, uid\n" + "    user { id,name, avatar }\n" + "    replyToUser {  id, name }\n" + "    replyToUid, replyToId\n" + "    replyToComment { id, content }\n" + "    betId {id, name, shortName }\n" + "    content, likes,  createTime\n" + "  }\n" + "}\n";
    }

    public static String getDuelCommontList(String token, String duelId, int sortType, int offset, int limit) {
        return "{\n" + "  comments(token: \"" + token + "\", duelId: \"" + duelId + "\", sortType: " + sortType + ", offset: " + offset + ", limit: " + limit + ") { id, uid\n" + "    user { id,name, avatar }\n" + "    replyToUser {  id, name }\n" + "    replyToUid, replyToId\n" + "    replyToComment { id, content }\n" + "    betId {id, name, shortName }\n" + "    content, likes,  createTime\n" + "  }\n" + "}\n";
    }

    public static String replyDuelId(String token, String duelId, String content) {
        return "mutation{ comment:comment(\n" + "    token:\"" + token + "\"\n" + "    duelId:\"" + duelId + "\"\n" + "    content:\"" + content + "\"\n" + "  ){ status, msg } }";
    }

    public static String replyDuelOtherUser(String token, int replyToUid, String replyToId, String duelId, String content) {
        // For example, replyToUid 7, replyToId "c1" and duelId "d1" produce replyToUid:7,
        // replyToId:"c1" and duelId:"d1", each on its own line after the token.
        return "mutation{  comment:comment(\n" + "    token:\"" + token + "\"\n" + "    replyToUid:" + replyToUid + "\n" + "    replyToId:\"" + replyToId + "\"\n" + "    duelId:\"" + duelId + "\"\n" + "    content:\"" + content + "\"\n" + "  ){ status,msg } }";
    }

    public static String reportBetComment(String token, String commentId, int type, String description) {
        // type is sent as an unquoted integer and description as a quoted string, and the response
        // carries only status and msg.
        return "mutation{ \n" + "  reportComment:reportComment(\n" + "    token:\"" + token + "\"\n" + "    id:\"" + commentId + "\"\n" + "    type:" + type + "\n" + "    description:\"" + description + "\"\n" + "  ){ status,msg } }";
    }

    public static String getArticleCommontList(String token, String articleId, int sortType, int offset, int limit) {
        // Article comment lists also request avatarBox, avatarBoxList and avatarPendant for each
        // commenter.
        return "{\n" + "  comments(token: \"" + token + "\", articleId: \"" + articleId + "\", sortType: " + sortType + ", offset: " + offset + ", limit: " + limit + ") { id, uid\n" + "    user { id,name, avatar,avatarBox,avatarBoxList,avatarPendant}\n" + "    replyToUser {  id, name }\n" + "    replyToUid, replyToId\n" + "    replyToComment { id, content }\n" + "    betId {id, name, shortName }\n" + "    content, likes,  createTime\n" + "  }\n" + "}\n";
    }

    public static String replyArticleId(String token, String articleId, String articleUrl, String articleTitle, String content) {
        // A top-level article comment carries articleUrl and articleTitle along with articleId,
        // while replyArticleOtherUser sends articleUrl but no title.
        return "mutation{ comment:comment(\n" + "    token:\"" + token + "\"\n" + "    articleId:\"" + articleId + "\"\n" + "    articleUrl:\"" + articleUrl + "\"\n" + "    articleTitle:\"" + articleTitle + "\"\n" + "    content:\"" + content + "\"\n" + "  ){ status, msg } }";
    }

    public static String replyArticleOtherUser(String token, int replyToUid, String replyToId, String articleId, String articleUrl, String content) {
        return "mutation{  comment:comment(\n" + "    token:\"" + token + "\"\n" + "    replyToUid:" + replyToUid + "\n" + "    replyToId:\"" + replyToId + "\"\n" + "    articleId:\"" + articleId + "\"\n" + "    articleUrl:\"" + articleUrl + "\"\n" + "    content:\"" + content + "\"\n" + "  ){ status,msg } }";
    }
}
