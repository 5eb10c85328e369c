/*
 * Reads article counts and records a like on an article through GraphQL, parsing replies into
 * ArticlesList.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.ArticlesList;

import org.json.JSONObject;

public class ArticleRequest extends GraphqlRequestBase<ArticlesList, Void> {
    public ArticleRequest(RequestHandler<ArticlesList> listener, String jsonParam) {
        super(1, GenURL(jsonParam)
                , ArticlesList.class, listener, new Void[0]);
    }

    public static String addLikesArticle(String uniqueId,String url,String title)
    {
        // Each argument passes through quote, so a quote or backslash inside a title is escaped
        // instead of ending the string literal.
        return "mutation { addLikesArticle(uniqueId: "+quote(uniqueId)+",url:"+quote(url)+",title:"+quote(title)+") { status,msg } }";
    }

    private static String quote(String value) {
        // String.valueOf turns a null argument into the text null, which then becomes the quoted
        // string "null", not a GraphQL null.
        return JSONObject.quote(String.valueOf(value));
    }
    public static String getArticles(String uniqueIds){
        // uniqueIds goes between the brackets as given, so the caller passes a ready list such as
        // "a","b", which gives articles(uniqueIds: ["a","b"]).
        return "{\n" +
                "  articles(uniqueIds: ["+uniqueIds+"]) { id,uniqueId,likes,totalComment }\n" +
                "}";
    }
}
