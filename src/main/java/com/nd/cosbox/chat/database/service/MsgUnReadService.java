/*
 * Holds a MsgUnReadDao and exposes only the reset of one chat's unread count, which
 * DbUtils.clearUnReadMsg calls.
 */
package com.nd.cosbox.chat.database.service;

import android.content.Context;

import com.nd.cosbox.chat.database.dao.MsgUnReadDao;

/**
 * Unread counts of the chats.
 */
public class MsgUnReadService {

    private MsgUnReadDao msgUnReadDao;

    public MsgUnReadService(Context context) {
        msgUnReadDao = new MsgUnReadDao(context);
    }

    public void setUnReadToZero(String chatId) {
        msgUnReadDao.setUnReadToZero(chatId);
    }
}
