/*
 * Wraps a match query answer, either a list in matches or a single match. getList exposes only the
 * list, so a single-match answer yields null from it.
 */
package com.nd.cosbox.business.graph.model;

import java.util.ArrayList;

/**
 * 比赛查询结果：列表 matches，或单场 match
 */
public class MatchModelList extends GraphQlModel {
    public ArrayList<Match> matches;
    Match match;

    public ArrayList<Match> getMatches() {
        return matches;
    }

    public Match getMatch() {
        return match;
    }

    @Override
    public ArrayList getList() {
        return matches;
    }
}
