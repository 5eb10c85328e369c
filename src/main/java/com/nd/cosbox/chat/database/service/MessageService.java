/*
 * Forwards reads, deletes and updates of stored messages to MessageDao. On save it also rewrites
 * the chat's entry in the message list through MsgUnReadDao. That entry copies the newly saved
 * message's sender, content, titles, time and chat type, holds the whole message as JSON, and
 * carries the chat's unread count.
 */
package com.nd.cosbox.chat.database.service;

import android.content.Context;

import com.google.gson.Gson;
import com.nd.cosbox.chat.database.dao.MessageDao;
import com.nd.cosbox.chat.database.dao.MsgUnReadDao;
import com.nd.cosbox.chat.database.model.Message;
import com.nd.cosbox.chat.database.model.MsgUnRead;

import java.util.List;

/**
 * Stores the chat messages, and keeps each chat's row of the message list (msgUnRead) on its last
 * message.
 */
public class MessageService {

    private MessageDao messageDao;
    private MsgUnReadDao msgUnReadDao;

    public MessageService(Context context) {
        messageDao = new MessageDao(context);
        msgUnReadDao = new MsgUnReadDao(context);
    }

    /**
     * Saves the message and makes it the last message of its chat. A message of this user
     * (isSelf) keeps the chat's unread count; any other adds one to it.
     */
    public void save(Message message, boolean isSelf) {
        // The message row is written before the chat's entry is read or rebuilt.
        messageDao.insert(message);

        MsgUnRead unRead = msgUnReadDao.getByChatId(message.getChatId());
        // The old count is the only thing taken from the previous entry; a chat without an entry
        // starts at 0.
        int num = unRead == null ? 0 : unRead.getNum();
        unRead = new MsgUnRead();
        unRead.setChatId(message.getChatId());
        unRead.setUid(message.getFromUid());
        unRead.setName(message.getUserName());
        unRead.setAvatar(message.getUserAvatar());
        unRead.setContent(message.getContent());
        unRead.setTitleName(message.getTitleName());
        unRead.setTitleLogo(message.getTitleLogo());
        // The full message is kept as Gson JSON next to the fields copied above.
        unRead.setMsg(new Gson().toJson(message));
        unRead.setSendTime(message.getSendTime());
        unRead.setChatType(message.getChatType());
        // A chat at 3 unread goes to 4 for a received message and stays at 3 for one this user
        // sent.
        unRead.setNum(isSelf ? num : num + 1);
        msgUnReadDao.insertOrUpdate(unRead);
    }

    public List<Message> getHistoryMsg(String chatId, int offset, int size) {
        return messageDao.getHistoryMsg(chatId, offset, size);
    }

    public List<Message> getMsgById(String messageId) {
        return messageDao.getMsgById(messageId);
    }

    public void deleteByChatId(String chatId) {
        messageDao.deleteByChatId(chatId);
    }

    public void deleteMsgByChatidAndSendTime(String chatId, long sendTime) {
        messageDao.deleteByChatIdAndSendTime(chatId, sendTime);
    }

    public void deleteMsgByMessageId(String messageId) {
        messageDao.deleteByMessageId(messageId);
    }

    public void updateAllStateWhereLostNet() {
        messageDao.updateAllStateWhereLostNet();
    }

    public void updateContent(String toUid, String messageId, String content) {
        messageDao.updateContent(toUid, messageId, content);
    }

    public void updateRead(Message message) {
        // Only the message's id and isRead are used; no other field of the message is written.
        messageDao.updateRead(message.getMessageId(), message.getIsRead());
    }

    public void updateSendState(Message message) {
        messageDao.updateSendState(message.getMessageId(), message.getState(), message.getIsSend());
    }
}
