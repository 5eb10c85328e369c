/*
 * Bean for one honor head frame. HonorHeadUrlService looks frames up by the int code, which is
 * also the key column, and changes type and used in place by that code.
 */
package com.nd.cosbox.chat.database.model;

/**
 * An honor head frame of the honorHeadUrl table, keyed by code.
 */
public class HonorHeadUrl extends BaseEntity {

    private int code;
    private String url;
    private int type;
    /**
     * type and used are plain ints that HonorHeadUrlService overwrites by code; the values they
     * take are decided by callers.
     */
    private int used;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUsed() {
        return used;
    }

    public void setUsed(int used) {
        this.used = used;
    }

    @Override
    public String getTableName() {
        return "honorHeadUrl";
    }

    @Override
    public String getKeyColumn() {
        return "code";
    }
}
