/*
 * Wraps a list of Articles and one liked article. getList returns the articles list, which may be
 * null.
 */
package com.nd.cosbox.business.graph.model;

import com.nd.cosbox.business.model.ServerStatus;

import java.util.ArrayList;

/**
 * 圈子列表
 */
public class ArticlesList extends ServerStatus {
    public ArrayList<Articles> articles;
    public Articles addLikesArticle;

    @Override
    public ArrayList getList() {
        return articles;
    }

}
