/*
 * Data access for the alterNiname table, keyed by a text uid with a numeric type. Lookups by uid
 * and full listings go through the shared template and the nested mapper, while BaseDao writes the
 * two columns built here.
 */
package com.nd.cosbox.chat.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.nd.cosbox.chat.database.model.AlterNiname;
import com.nd.cosbox.database.Query;
import com.nd.cosbox.database.RowMapper;

import java.util.ArrayList;
import java.util.List;

public class AlterNinameDao extends BaseDao<AlterNiname> {

    public AlterNinameDao(Context ctx) {
        super(ctx);
    }

    @Override
    ContentValues putModelToContentValues(AlterNiname model) {
        ContentValues v = new ContentValues();
        v.put("uid", model.getUid());
        v.put("type", model.getType());

        return v;
    }

    public AlterNiname getByStringid(String id) {

        Query query = new Query();

        // The uid is quoted with sqlEscapeString; a null argument turns into the text null.
        query.from("alterNiname").where("uid = " + DatabaseUtils.sqlEscapeString(String.valueOf(id)));

        if (sqliteTemplate == null) {
            return null;
        }

        AlterNiname model = sqliteTemplate.queryForObject(query,
                new AlterNinameMapper());

        return model;
    }

    final public List<AlterNiname> getAll() {

        Query query = new Query();

        query.from("alterNiname");

        if (sqliteTemplate == null) {
            return new ArrayList<AlterNiname>();
        }

        List<AlterNiname> list = sqliteTemplate.queryForList(query,
                new AlterNinameMapper());

        return list;
    }

    public void deleteById(int id) {
        if (mDb != null) {
            // The int is appended unquoted, as in uid = 5. Because uid has TEXT affinity and the
            // literal has none, SQLite compares it as the text 5, so it matches a uid stored as 5.
            mDb.delete("alterNiname", "uid = " + id, null);
        }
    }

    private static AlterNiname getModelFromCursor(Cursor cursor) {

        AlterNiname model = new AlterNiname();

        // getCount covers the whole result, not the current position; the row read is wherever the
        // caller left the cursor.
        if (cursor != null && cursor.getCount() > 0) {
            model.setUid(cursor.getString(cursor
                    .getColumnIndex("uid")));

            model.setType(cursor.getLong(cursor
                    .getColumnIndex("type")));
        }

        return model;
    }

    final static class AlterNinameMapper implements RowMapper<AlterNiname> {
        @Override
        public AlterNiname mapRow(Cursor cursor, int rowNum) {
            // Calls the nested static copy, which shadows the outer method.
            return getModelFromCursor(cursor);
        }

        private static AlterNiname getModelFromCursor(Cursor cursor) {

            AlterNiname model = new AlterNiname();

            if (cursor != null && cursor.getCount() > 0) {
                model.setUid(cursor.getString(cursor
                        .getColumnIndex("uid")));

                model.setType(cursor.getLong(cursor
                        .getColumnIndex("type")));
            }

            return model;
        }
    }


}
