/*
 * One official account or one of its messages; both kinds share the name, logo, title,
 * description, content, date and link fields. Unlike most models here, type is a real int that the
 * client sets to choose a local entry kind, so it is never parsed from text.
 */
package com.nd.cosbox.business.graph.model;

/**
 * 官方号（subscriptions）及其消息（subscriptionMessages）。
 * type 为本地入口类型：4 意见反馈，5 战队邀请，6 擂台消息，其他为官方号。
 */
public class OfficialModel extends GraphQlModel {
    String name;
    String logo;
    int type;
    String title;
    String desc;
    String content;
    String publishedDate;
    String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getContent() {
        return content;
    }

    /**
     * publishedDate text goes through getLong, giving 0 when it is absent.
     */
    public long getPublishedDate() {
        return getLong(publishedDate);
    }

    public String getUrl() {
        return url;
    }
}
