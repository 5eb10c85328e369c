/*
 * Data access for tb_group, which holds a group id with its name and avatar. Single columns are
 * read with queryForOneString and changed with targeted updates keyed by id. Whole rows are read
 * through the nested mapper. Full rows are written by BaseDao from the values built here, where
 * the model's name goes to the uname column.
 */
package com.nd.cosbox.chat.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.nd.cosbox.chat.database.model.Group;
import com.nd.cosbox.database.Query;
import com.nd.cosbox.database.RowMapper;

import java.util.ArrayList;
import java.util.List;

public class GroupDao extends BaseDao<Group> {

    public GroupDao(Context ctx) {
        super(ctx);
    }

    public void updateNameById(String name,String groupId) {

        // Only uname is set, so the avatar stays as stored; when no row has this id the update
        // changes nothing.
        ContentValues values = new ContentValues();
        values.put("uname", name);
        if (mDb != null) {
            mDb.update("tb_group", values, "id=?", new String[]{String.valueOf(groupId)});
        }
    }

    public String getGroupName(String groupId) {

        Query query = new Query();
        String[] columns = { "uname" };
        // Selects just the uname column of the matching row; the id is quoted with
        // sqlEscapeString.
        query.from("tb_group", columns).where("id = " + DatabaseUtils.sqlEscapeString(String.valueOf(groupId)));
        if (sqliteTemplate == null) {
            return null;
        }
        return sqliteTemplate.queryForOneString(query);
    }

    public String getGroupAvatar(String groupId) {

        Query query = new Query();
        String[] columns = { "avatar" };
        query.from("tb_group", columns).where("id = " + DatabaseUtils.sqlEscapeString(String.valueOf(groupId)));
        if (sqliteTemplate == null) {
            return null;
        }
        return sqliteTemplate.queryForOneString(query);
    }

    public void updateAvatarById(String avatar,String groupId) {

        ContentValues values = new ContentValues();
        values.put("avatar", avatar);
        if (mDb != null) {
            mDb.update("tb_group", values, "id=?", new String[]{String.valueOf(groupId)});
        }
    }

    public void deleteByGroup(String id) {
        // Binds the id as a parameter, so no quoting is needed.
        mDb.delete("tb_group", "id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteAll() {
        // Empties the table through the template in one statement.
        sqliteTemplate.execSql("delete from tb_group");
    }

    public List<Group> getAll() {
        Query query = new Query();
        query.from("tb_group");
        if (sqliteTemplate == null) {
            return new ArrayList<Group>();
        }
        // Reads all columns, which the mapper needs for id, uname and avatar.
        List<Group> list = sqliteTemplate.queryForList(query,
                new MsgUserMapper());
        return list;
    }

    public Group getById(String id) {
        Query query = new Query();
        // Same lookup as getGroupName but for the whole row; it returns null here only when there
        // is no template.
        query.from("tb_group").where("id=" + DatabaseUtils.sqlEscapeString(String.valueOf(id)));
        if (sqliteTemplate == null) {
            return null;
        }
        Group model = sqliteTemplate.queryForObject(query, new MsgUserMapper());
        return model;
    }

    @Override
    ContentValues putModelToContentValues(Group model) {
        ContentValues v = new ContentValues();
        v.put("id", model.getId());
        v.put("uname", model.getName());
        v.put("avatar", model.getAvatar());
        return v;
    }

    /**
     * Maps a tb_group row to a Group, copying uname into the model's name; a null or empty cursor
     * yields a Group with default fields.
     */
    final static class MsgUserMapper implements RowMapper<Group> {
        @Override
        public Group mapRow(Cursor cursor, int rowNum) {
            return getModelFromCursor(cursor);
        }

        private static Group getModelFromCursor(Cursor cursor) {

            Group model = new Group();

            if (cursor != null && cursor.getCount() > 0) {
                model.setId(cursor.getString(cursor
                        .getColumnIndex("id")));

                model.setName(cursor.getString(cursor
                        .getColumnIndex("uname")));

                model.setAvatar(cursor.getString(cursor
                        .getColumnIndex("avatar")));
            }

            return model;
        }
    }


}
