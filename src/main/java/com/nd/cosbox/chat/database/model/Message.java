/*
 * One chat message, used both as the row MessageDao stores and as the object Gson turns into JSON;
 * MessageService.save puts that JSON in MsgUnRead.msg. The long constructor is for rows that
 * already have a state and flags, and the short one is for a message just made. messageId is the
 * key column, so MessageService updates read and send state by it. FILE_AUDIO_PATH is computed
 * once, when the class is first loaded, from SdCardUtils.getDirectory().
 */
package com.nd.cosbox.chat.database.model;

import com.nd.cosbox.utils.SdCardUtils;

/**
 * A chat message: a row of the message table, and the JSON published to the broker.
 * type: 0 text, 1 image, 2 face, 3 video, 4 voice, 5 red packet, 6 red packet taken, 7 share.
 * state: 0 sending, 1 sent or received, 2 failed. chatType: 0 single chat, 1 team, 2 group.
 * titleName and titleLogo name the group; they travel in the JSON only.
 */
public class Message extends BaseEntity {

    /**
     * Folder of the downloaded voice messages
     */
    public static final String FILE_AUDIO_PATH = SdCardUtils.getDirectory() + "/Cos/Audio/";

    /**
     * Key column: MessageService.updateRead and updateSendState find the row by this id.
     */
    private String messageId;
    /**
     * Ties the message to one conversation. The same value keys the chat's MsgUnRead row and is
     * what history paging, chat deletion and unread reset go by.
     */
    private String chatId;
    private int type;
    private int state;
    private String toUid;
    private String fromUid;
    private String userName;
    private String userAvatar;
    private String content;
    /**
     * int flag written back by MessageService.updateRead; the values it takes are set by callers.
     */
    private int isRead;
    /**
     * Copied to MsgUnRead as the chat's last time. Together with chatId, it also picks the message
     * that deleteMsgByChatidAndSendTime removes.
     */
    private long sendTime;
    /**
     * Written together with state by MessageService.updateSendState.
     */
    private int isSend;
    private int chatType;
    private String titleName;
    private String titleLogo;

    /**
     * Empty constructor for building a message field by field with the setters.
     */
    public Message() {
    }

    /**
     * Full constructor, for rows that already carry a state, a read flag and a send flag.
     */
    public Message(String messageId, String chatId, int type, int state, String toUid, String fromUid,
                   String userName, String userAvatar, String content, int isRead, long sendTime,
                   int isSend, int chatType) {
        this.messageId = messageId;
        this.chatId = chatId;
        this.type = type;
        this.state = state;
        this.toUid = toUid;
        this.fromUid = fromUid;
        this.userName = userName;
        this.userAvatar = userAvatar;
        this.content = content;
        this.isRead = isRead;
        this.sendTime = sendTime;
        this.isSend = isSend;
        this.chatType = chatType;
    }

    /**
     * For a new message: state, isRead and isSend stay 0, so the message starts in state 0
     * (sending). titleName and titleLogo stay null until they are set.
     */
    public Message(String messageId, String chatId, int type, String toUid, String fromUid,
                   String userName, String userAvatar, String content, long sendTime, int chatType) {
        this.messageId = messageId;
        this.chatId = chatId;
        this.type = type;
        this.toUid = toUid;
        this.fromUid = fromUid;
        this.userName = userName;
        this.userAvatar = userAvatar;
        this.content = content;
        this.sendTime = sendTime;
        this.chatType = chatType;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getToUid() {
        return toUid;
    }

    public void setToUid(String toUid) {
        this.toUid = toUid;
    }

    public String getFromUid() {
        return fromUid;
    }

    public void setFromUid(String fromUid) {
        this.fromUid = fromUid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public int getIsSend() {
        return isSend;
    }

    public void setIsSend(int isSend) {
        this.isSend = isSend;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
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

    @Override
    public String getTableName() {
        return "message";
    }

    @Override
    public String getKeyColumn() {
        return "messageId";
    }
}
