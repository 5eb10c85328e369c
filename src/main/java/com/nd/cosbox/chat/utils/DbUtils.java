/*
 * Static shortcut that builds a MsgUnReadService for the context and resets one chat's count, so
 * screens need no service of their own.
 */
package com.nd.cosbox.chat.utils;

import android.content.Context;

import com.nd.cosbox.chat.database.service.MsgUnReadService;

/**
 * Chat database chores shared by screens.
 */
public class DbUtils {

    /**
     * 把该聊天的未读消息数清零
     */
    public static void clearUnReadMsg(Context context, String chatId) {
        new MsgUnReadService(context).setUnReadToZero(chatId);
    }
}
