/*
 * Data access for the alterClock table of the current user's message database. Rows are looked up
 * by stringId or listed in full through the shared template and the nested mapper, and deleted by
 * numeric id. BaseDao writes them using the five columns built here. Each query returns null or an
 * empty list when the base class found no connection.
 */
package com.nd.cosbox.chat.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.nd.cosbox.chat.database.model.AlterClock;
import com.nd.cosbox.database.Query;
import com.nd.cosbox.database.RowMapper;

import java.util.ArrayList;
import java.util.List;

public class AlterClockDao extends BaseDao<AlterClock> {

    public AlterClockDao(Context ctx) {
        super(ctx);
    }


    public AlterClock getByStringid(String id) {

        Query query = new Query();

        // sqlEscapeString quotes the value and doubles embedded quotes, so an id of it's becomes
        // 'it''s'; a null id becomes the literal text null through String.valueOf.
        query.from("alterClock").where("stringId = " + DatabaseUtils.sqlEscapeString(String.valueOf(id)));

        if (sqliteTemplate == null) {
            return null;
        }

        AlterClock model = sqliteTemplate.queryForObject(query,
                new AlterClockMapper());

        return model;
    }

    final public List<AlterClock> getAll() {

        Query query = new Query();

        query.from("alterClock");

        if (sqliteTemplate == null) {
            return new ArrayList<AlterClock>();
        }

        List<AlterClock> list = sqliteTemplate.queryForList(query,
                new AlterClockMapper());

        return list;
    }




    public void deleteById(int id) {
        if (mDb != null) {
            // The int id is appended directly, giving a clause such as id = 7; nothing happens
            // without a connection.
            mDb.delete("alterClock", "id = " + id, null);
        }
    }

    /**
     * Fills a model from the cursor's current row; for a null or empty cursor it returns a model
     * with default field values.
     */
    private static AlterClock getModelFromCursor(Cursor cursor) {

        AlterClock model = new AlterClock();

        if (cursor != null && cursor.getCount() > 0) {
            model.setStringId(cursor.getString(cursor
                    .getColumnIndex("stringId")));

            model.setId(cursor.getLong(cursor
                    .getColumnIndex("id")));
            model.setType(cursor.getString(cursor
                    .getColumnIndex("type")));
            model.setContent(cursor.getString(cursor
                    .getColumnIndex("content")));
            model.setTime(cursor.getLong(cursor
                    .getColumnIndex("time")));
        }

        return model;
    }

    @Override
    ContentValues putModelToContentValues(AlterClock model) {
        ContentValues v = new ContentValues();
        // Including id lets insertOrUpdate replace an existing row with the same primary key.
        v.put("id", model.getId());
        v.put("content", model.getContent());
        v.put("time", model.getTime());
        v.put("type", model.getType());
        v.put("stringId", model.getStringId());
        return v;
    }

    final static class AlterClockMapper implements RowMapper<AlterClock> {
        @Override
        public AlterClock mapRow(Cursor cursor, int rowNum) {
            // Resolves to the mapper's own static copy below, which shadows the outer method of
            // the same name.
            return getModelFromCursor(cursor);
        }

        private static AlterClock getModelFromCursor(Cursor cursor) {

            AlterClock model = new AlterClock();

            if (cursor != null && cursor.getCount() > 0) {

                model.setContent(cursor.getString(cursor
                        .getColumnIndex("content")));

                model.setId(cursor.getLong(cursor
                        .getColumnIndex("id")));

                model.setTime(cursor.getLong(cursor
                        .getColumnIndex("time")));

                model.setType(cursor.getString(cursor
                        .getColumnIndex("type")));

                model.setStringId(cursor.getString(cursor
                        .getColumnIndex("stringId")));
            }

            return model;
        }
    }


}
