/*
 * Holds one reminder row as a plain bean that the setters fill. getTableName and getKeyColumn tell
 * the shared DAO code to store it in alterClock and to match rows on the long id when updating.
 */
package com.nd.cosbox.chat.database.model;

/**
 * A reminder of the alterClock table: id is the alarm id, stringId the id of what it reminds of.
 */
public class AlterClock extends BaseEntity {

    private long id;
    /**
     * stringId is the column AlterClockService.getId searches by, while id is what deleteId
     * removes by, so a reminder can be reached either way.
     */
    private String stringId;
    private String type;
    private long time;
    private String content;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getStringId() {
        return stringId;
    }

    public void setStringId(String stringId) {
        this.stringId = stringId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String getTableName() {
        return "alterClock";
    }

    @Override
    public String getKeyColumn() {
        return "id";
    }
}
