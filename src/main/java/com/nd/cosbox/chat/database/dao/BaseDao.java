/*
 * Shared base for the chat DAOs. Each instance takes the writable connection of the
 * CosMessageDatabase singleton at construction and wraps it in a SqliteTemplate. Subclasses supply
 * the row values, and the entity names its table and key column.
 */
package com.nd.cosbox.chat.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.nd.cosbox.chat.database.CosMessageDatabase;
import com.nd.cosbox.chat.database.model.BaseEntity;
import com.nd.cosbox.database.SqliteTemplate;

abstract public class BaseDao<T extends BaseEntity> {

    protected SqliteTemplate sqliteTemplate;

    protected SQLiteDatabase mDb;

    /**
     * The handle is fixed here, so a DAO built before the singleton is closed and reopened keeps
     * the earlier connection.
     */
    public BaseDao(Context ctx) {
        mDb = CosMessageDatabase.getInstance(ctx).getDb(true);
        if (mDb != null) {
            sqliteTemplate = new SqliteTemplate(mDb);
        }
    }

    public void executeSql(String sql) {
        if (this.sqliteTemplate != null) {
            this.sqliteTemplate.execSql(sql);
        }
    }

    abstract ContentValues putModelToContentValues(T model);

    public void insert(T t) {
        if (mDb != null) {
            mDb.insert(t.getTableName(), null, putModelToContentValues(t));
        }
    }

    public void insertOrUpdate(T t) {
        if (mDb != null) {
            // REPLACE deletes any row clashing on a unique key before inserting.
            mDb.replace(t.getTableName(), null, putModelToContentValues(t));
        }
    }

    public void update(T t, String chatId) {
        if (mDb != null) {
            // The chatId argument is matched against whatever key column the entity reports.
            mDb.update(t.getTableName(), putModelToContentValues(t), t.getKeyColumn() + " = ?",
                    new String[]{String.valueOf(chatId)});
        }
    }
}
