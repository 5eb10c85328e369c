/*
 * Reads and writes rows of the "message" table through the mDb handle inherited from BaseDao.
 * Every query goes through queryForList, which runs the select, turns each row into a Message with
 * MessageMapper and closes the cursor. Inserts take their columns from putModelToContentValues.
 * Each delete and update builds its own where clause with ? arguments and does nothing while mDb
 * is null. The column names written on insert are the same ones the mapper reads back.
 */
package com.nd.cosbox.chat.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nd.cosbox.chat.database.model.Message;
import com.nd.cosbox.database.RowMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the message table. A chat's messages share its chatid; a message is found by
 * its messageId.
 */
public class MessageDao extends BaseDao<Message> {

    public MessageDao(Context ctx) {
        super(ctx);
    }

    /**
     * One page of a chat, newest first: offset 20 and size 10 give the 21st to 30th newest.
     */
    public List<Message> getHistoryMsg(String chatId, int offset, int size) {
        // The limit text "offset,size" is SQLite's skip-then-take form, so an offset of 0 and a
        // size of 10 give the ten newest. Messages with the same sendTime are ordered by id,
        // larger first.
        return queryForList("chatid = ?", new String[]{String.valueOf(chatId)}, "sendTime desc, id desc",
                offset + "," + size);
    }

    public List<Message> getMsgById(String messageId) {
        // Returns a list rather than one message. It is empty when no row has the id, and it holds
        // every matching row, in no set order, when the id appears more than once.
        return queryForList("messageId = ?", new String[]{String.valueOf(messageId)}, null, null);
    }

    public void deleteByChatId(String chatId) {
        if (mDb != null) {
            // Removes every message of the chat. String.valueOf turns a null chatId into the text
            // "null", and that text is what is compared.
            mDb.delete("message", "chatid = ?", new String[]{String.valueOf(chatId)});
        }
    }

    public void deleteByChatIdAndSendTime(String chatId, long sendTime) {
        if (mDb != null) {
            // Deletes every message of the chat with exactly this sendTime, which can be more than
            // one row. The long is bound as its decimal text.
            mDb.delete("message", "chatid = ? and sendTime = ?",
                    new String[]{String.valueOf(chatId), String.valueOf(sendTime)});
        }
    }

    public void deleteByMessageId(String messageId) {
        if (mDb != null) {
            mDb.delete("message", "messageId = ?", new String[]{String.valueOf(messageId)});
        }
    }

    /**
     * Messages still sending (state 0) become failed (state 2).
     */
    public void updateAllStateWhereLostNet() {
        ContentValues values = new ContentValues();
        values.put("state", 2);
        if (mDb != null) {
            // Only rows whose state is 0 change; rows in any other state keep it.
            mDb.update("message", values, "state = ?", new String[]{"0"});
        }
    }

    /**
     * toUid is the receiver column: the chat for a sent message, this user or the group for a
     * received one.
     */
    public void updateContent(String toUid, String messageId, String content) {
        ContentValues values = new ContentValues();
        values.put("content", content);
        if (mDb != null) {
            // Both the receiver and the messageId must match, so the same messageId under another
            // toUid is left alone.
            mDb.update("message", values, "toUid = ? and messageId = ?",
                    new String[]{String.valueOf(toUid), String.valueOf(messageId)});
        }
    }

    public void updateRead(String messageId, int isRead) {
        ContentValues values = new ContentValues();
        values.put("isread", isRead);
        if (mDb != null) {
            // Sets isread on every row that has this messageId.
            mDb.update("message", values, "messageId = ?", new String[]{String.valueOf(messageId)});
        }
    }

    public void updateSendState(String messageId, int state, int isSend) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        values.put("isSend", isSend);
        if (mDb != null) {
            // Writes state and isSend together in a single update.
            mDb.update("message", values, "messageId = ?", new String[]{String.valueOf(messageId)});
        }
    }

    /**
     * The null column list reads every column. orderBy and limit may be null, meaning no order and
     * no limit.
     */
    private List<Message> queryForList(String selection, String[] args, String orderBy, String limit) {
        List<Message> list = new ArrayList<Message>();
        Cursor cursor = mDb.query("message", null, selection, args, null, null, orderBy, limit);
        MessageMapper mapper = new MessageMapper();
        try {
            while (cursor.moveToNext()) {
                // rowNum is always 1 here. MessageMapper ignores it and reads the row the cursor
                // stands on.
                list.add(mapper.mapRow(cursor, 1));
            }
        } finally {
            // Closing in finally releases the cursor even if mapping a row throws.
            cursor.close();
        }
        return list;
    }

    /**
     * id is left out, so every insert adds a row with a new id.
     */
    @Override
    ContentValues putModelToContentValues(Message model) {
        // These keys must match the column names getModelFromCursor reads, so renaming one means
        // renaming both.
        ContentValues v = new ContentValues();
        v.put("messageId", model.getMessageId());
        v.put("chatid", model.getChatId());
        v.put("type", model.getType());
        v.put("state", model.getState());
        v.put("toUid", model.getToUid());
        v.put("fromUid", model.getFromUid());
        v.put("UserName", model.getUserName());
        v.put("UserAvatar", model.getUserAvatar());
        v.put("content", model.getContent());
        v.put("sendTime", model.getSendTime());
        v.put("isread", model.getIsRead());
        v.put("isSend", model.getIsSend());
        v.put("chatType", model.getChatType());
        return v;
    }

    final static class MessageMapper implements RowMapper<Message> {
        @Override
        public Message mapRow(Cursor cursor, int rowNum) {
            return getModelFromCursor(cursor);
        }

        private static Message getModelFromCursor(Cursor cursor) {

            Message model = new Message();

            // On a null or empty cursor the Message is returned with nothing set. Otherwise each
            // field comes from the current row, looked up by column name.
            if (cursor != null && cursor.getCount() > 0) {
                model.setMessageId(cursor.getString(cursor.getColumnIndex("messageId")));
                model.setChatId(cursor.getString(cursor.getColumnIndex("chatid")));
                model.setType(cursor.getInt(cursor.getColumnIndex("type")));
                model.setState(cursor.getInt(cursor.getColumnIndex("state")));
                model.setToUid(cursor.getString(cursor.getColumnIndex("toUid")));
                model.setFromUid(cursor.getString(cursor.getColumnIndex("fromUid")));
                model.setUserName(cursor.getString(cursor.getColumnIndex("UserName")));
                model.setUserAvatar(cursor.getString(cursor.getColumnIndex("UserAvatar")));
                model.setContent(cursor.getString(cursor.getColumnIndex("content")));
                model.setSendTime(cursor.getLong(cursor.getColumnIndex("sendTime")));
                model.setIsRead(cursor.getInt(cursor.getColumnIndex("isread")));
                model.setIsSend(cursor.getInt(cursor.getColumnIndex("isSend")));
                model.setChatType(cursor.getInt(cursor.getColumnIndex("chatType")));
            }

            return model;
        }
    }
}
