/*
 * Holds the result of a query for a single university and exposes it through getUniversity.
 */
package com.nd.cosbox.business.graph.model;

/**
 * 单个高校的查询结果
 */
public class UniversityList extends GraphQlModel {
    University university;

    public University getUniversity() {
        return university;
    }
}
