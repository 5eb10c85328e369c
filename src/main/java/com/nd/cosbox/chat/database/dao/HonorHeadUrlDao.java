/*
 * Data access for honorHeadUrl, whose rows are keyed by an integer code with a url, a type and a
 * used value. Codes are appended to SQL as plain integers. Type and used can be changed one at a
 * time per code, and a code's url is found by loading its whole row through the nested mapper.
 */
package com.nd.cosbox.chat.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nd.cosbox.chat.database.model.HonorHeadUrl;
import com.nd.cosbox.database.Query;
import com.nd.cosbox.database.RowMapper;

import java.util.ArrayList;
import java.util.List;

public class HonorHeadUrlDao extends BaseDao<HonorHeadUrl> {

    public HonorHeadUrlDao(Context ctx) {
        super(ctx);
    }

    @Override
    ContentValues putModelToContentValues(HonorHeadUrl model) {
        ContentValues v = new ContentValues();
        v.put("code", model.getCode());
        v.put("type", model.getType());
        v.put("url", model.getUrl());
        v.put("used", model.getUsed());
        return v;
    }

    public void updateTypeByCode(int code, int type) {

        ContentValues values = new ContentValues();
        values.put("type", type);
        if (mDb != null) {
            // The code goes straight into the clause, as in code=12; with no matching row nothing
            // is updated.
            mDb.update("honorHeadUrl", values, "code=" + code, null);
        }
    }

    public void updateUsedByCode(int code, int used) {

        ContentValues values = new ContentValues();
        values.put("used", used);
        if (mDb != null) {
            mDb.update("honorHeadUrl", values, "code=" + code, null);
        }
    }

    public List<HonorHeadUrl> getAll() {
        Query query = new Query();
        query.from("honorHeadUrl");
        if (sqliteTemplate == null) {
            return new ArrayList<HonorHeadUrl>();
        }
        List<HonorHeadUrl> list = sqliteTemplate.queryForList(query,
                new HonorHeadUrlMapper());
        return list;
    }

    public HonorHeadUrl getModeByCode(int code) {
        Query query = new Query();
        // The integer code needs no quoting; returns null when there is no template.
        query.from("honorHeadUrl").where("code = " + code);
        if (sqliteTemplate == null) {
            return null;
        }
        HonorHeadUrl model = sqliteTemplate.queryForObject(query,
                new HonorHeadUrlMapper());
        return model;
    }

    public String getUrlByCode(int code) {
        // The empty string is returned only when getModeByCode gives null, for instance when there
        // is no template; otherwise the model's url is returned as read.
        String url = "";
        HonorHeadUrl model = getModeByCode(code);
        if (model != null) {
            url = model.getUrl();
        }
        return url;
    }

    public void deleteAll() {
        // Removes every row in one statement through the template.
        sqliteTemplate.execSql("delete from honorHeadUrl");
    }

    final static class HonorHeadUrlMapper implements RowMapper<HonorHeadUrl> {
        @Override
        public HonorHeadUrl mapRow(Cursor cursor, int rowNum) {
            return getModelFromCursor(cursor);
        }

        private static HonorHeadUrl getModelFromCursor(Cursor cursor) {

            HonorHeadUrl model = new HonorHeadUrl();

            // Reads the four columns by name from the cursor's current row; a null or empty cursor
            // leaves the model at its defaults.
            if (cursor != null && cursor.getCount() > 0) {
                model.setCode(cursor.getInt(cursor.getColumnIndex("code")));
                model.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                model.setType(cursor.getInt(cursor.getColumnIndex("type")));
                model.setUsed(cursor.getInt(cursor.getColumnIndex("used")));
            }

            return model;
        }
    }

}
