/*
 * Bean for one conversation in the message list. MessageService.save rebuilds it from the chat's
 * newest message each time a message is saved. chatId is the key, so each chat keeps a single row
 * that insertOrUpdate overwrites. MsgUnReadService.setUnReadToZero resets its count.
 */
package com.nd.cosbox.chat.database.model;

/**
 * One conversation of the message list (row of msgUnRead): the last message of the chat and the
 * number of its messages not read yet. msg holds that last message as JSON.
 */
public class MsgUnRead extends BaseEntity {

    private String chatId;
    /**
     * Sender of the last message (its fromUid), so after this user replies it holds this user's
     * own uid, not the other party's.
     */
    private String uid;
    private String name;
    private String avatar;
    private String content;
    private String titleName;
    private String titleLogo;
    /**
     * The whole last Message as Gson JSON, including titleName and titleLogo.
     */
    private String msg;
    private long sendTime;
    /**
     * Same codes as Message.chatType: 0 single chat, 1 team, 2 group.
     */
    private int chatType;
    /**
     * Unread count. MessageService.save carries it over and adds 1 for each message not sent by
     * this user: e.g. 2 unread plus one received message gives 3. setUnReadToZero brings it back
     * to 0.
     */
    private int num;

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getTitleLogo() {
        return titleLogo;
    }

    public void setTitleLogo(String titleLogo) {
        this.titleLogo = titleLogo;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    @Override
    public String getTableName() {
        return "msgUnRead";
    }

    @Override
    public String getKeyColumn() {
        return "chatId";
    }
}
