/*
 * Base type for every GraphQL result in this package. It adds id and status to the inherited
 * server-status fields and provides static parsers that subclasses use to turn string-typed
 * numbers into primitives. Every parser ends in getDouble, whose catch turns null, empty or
 * malformed text into 0.
 */
package com.nd.cosbox.business.graph.model;

import com.nd.cosbox.business.model.ServerStatus;

import java.io.Serializable;

/**
 * GraphQL 返回结果的基类：id、status（0 成功）、msg（继承自 ServerStatus）。
 * 服务器常把数字当字符串返回，子类把它们存为 String，取值时用下面的静态方法转换，
 * null、空串或无法解析的值都得 0。
 */
public class GraphQlModel extends ServerStatus implements Serializable {
    public String id;
    public int status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * 带小数的值取整数部分，例如 "12.8" 得 12。
     */
    public static int getInt(String value) {
        // The cast clamps values outside the int range, so "3000000000" gives Integer.MAX_VALUE.
        return (int) getDouble(value);
    }

    public static long getLong(String value) {
        // The value is parsed as a long first so large timestamps keep full precision; only text
        // such as "12.0" falls back to getDouble and is truncated.
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return (long) getDouble(value);
        }
    }

    public static float getFloat(String value) {
        return (float) getDouble(value);
    }

    public static double getDouble(String value) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return 0;
        }
    }
}
