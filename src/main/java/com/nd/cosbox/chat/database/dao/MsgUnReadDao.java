/*
 * Keeps the chat list's summary rows in the SQLite table msgUnRead through mDb from BaseDao: each
 * holds a chat's last message, titles, type and unread count. Readers map rows with
 * MsgUnReadMapper, while setUnReadToZero and deleteByChatId change rows by chatId and do nothing
 * when mDb is null.
 */
package com.nd.cosbox.chat.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nd.cosbox.chat.database.model.MsgUnRead;
import com.nd.cosbox.database.RowMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes msgUnRead, one row a chat keyed by chatId, with its unread count in num.
 */
public class MsgUnReadDao extends BaseDao<MsgUnRead> {

    public MsgUnReadDao(Context ctx) {
        super(ctx);
    }

    /**
     * Every chat, the one with the newest message first.
     */
    public List<MsgUnRead> getAll() {
        List<MsgUnRead> list = new ArrayList<MsgUnRead>();
        // There is no limit, so every row is loaded into the list at once.
        Cursor cursor = mDb.query("msgUnRead", null, null, null, null, null, "sendTime desc");
        MsgUnReadMapper mapper = new MsgUnReadMapper();
        try {
            while (cursor.moveToNext()) {
                list.add(mapper.mapRow(cursor, 1));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Returns null when the chat has no row.
     */
    public MsgUnRead getByChatId(String chatId) {
        MsgUnRead model = null;
        // String.valueOf turns a null chatId into "null", which only a row stored with that text
        // would match.
        Cursor cursor = mDb.query("msgUnRead", null, "chatId = ?", new String[]{String.valueOf(chatId)},
                null, null, null);
        try {
            // Only the first row is read; if a chatId had two rows, the rest are ignored.
            if (cursor.moveToFirst()) {
                model = new MsgUnReadMapper().mapRow(cursor, 1);
            }
        } finally {
            cursor.close();
        }
        return model;
    }

    public void deleteByChatId(String chatId) {
        if (mDb != null) {
            // Removes only the chat's summary row; its messages in the message table are not
            // touched here.
            mDb.delete("msgUnRead", "chatId = ?", new String[]{String.valueOf(chatId)});
        }
    }

    public void setUnReadToZero(String chatId) {
        ContentValues values = new ContentValues();
        // Only num is reset; the row and its last message stay, so the chat is still listed.
        values.put("num", 0);
        if (mDb != null) {
            mDb.update("msgUnRead", values, "chatId = ?", new String[]{String.valueOf(chatId)});
        }
    }

    @Override
    ContentValues putModelToContentValues(MsgUnRead model) {
        // Every column the mapper reads is written here, under the same names.
        ContentValues v = new ContentValues();
        v.put("chatId", model.getChatId());
        v.put("uid", model.getUid());
        v.put("name", model.getName());
        v.put("avatar", model.getAvatar());
        v.put("content", model.getContent());
        v.put("titleName", model.getTitleName());
        v.put("titleLogo", model.getTitleLogo());
        v.put("msg", model.getMsg());
        v.put("sendTime", model.getSendTime());
        v.put("chatType", model.getChatType());
        v.put("num", model.getNum());
        return v;
    }

    /**
     * Reads the cursor's current row; rowNum is ignored.
     */
    final static class MsgUnReadMapper implements RowMapper<MsgUnRead> {
        @Override
        public MsgUnRead mapRow(Cursor cursor, int rowNum) {
            return getModelFromCursor(cursor);
        }

        private static MsgUnRead getModelFromCursor(Cursor cursor) {

            MsgUnRead model = new MsgUnRead();

            // An empty cursor gives a blank MsgUnRead; both readers call this only on a row they
            // have moved to, so theirs are filled.
            if (cursor != null && cursor.getCount() > 0) {
                model.setChatId(cursor.getString(cursor.getColumnIndex("chatId")));
                model.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                model.setName(cursor.getString(cursor.getColumnIndex("name")));
                model.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                model.setContent(cursor.getString(cursor.getColumnIndex("content")));
                model.setTitleName(cursor.getString(cursor.getColumnIndex("titleName")));
                model.setTitleLogo(cursor.getString(cursor.getColumnIndex("titleLogo")));
                model.setMsg(cursor.getString(cursor.getColumnIndex("msg")));
                model.setSendTime(cursor.getLong(cursor.getColumnIndex("sendTime")));
                model.setChatType(cursor.getInt(cursor.getColumnIndex("chatType")));
                model.setNum(cursor.getInt(cursor.getColumnIndex("num")));
            }

            return model;
        }
    }
}
