/*
 * Collects the table, columns, condition, bound values, order and content values in fields, and
 * each builder method returns this so calls can be chained. The run methods pass these fields
 * straight to SQLiteDatabase, so mDb must first be set by the constructor or setDb. Fields persist
 * between runs, so a reused Query keeps its earlier condition unless where is called again.
 */
package com.nd.cosbox.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * One statement on one table, built step by step: from/into names the table, where adds the
 * condition (values bound to its ? placeholders), orderBy the order; SqliteTemplate then runs it
 * on its database with select, insert, update or delete.
 */
public class Query {

    private SQLiteDatabase mDb;
    private String mTable;
    private String[] mColumns;
    private String mWhere;
    private String[] mWhereArgs;
    private String mOrderBy;
    private ContentValues mValues;

    public Query() {
    }

    public Query(SQLiteDatabase db) {
        mDb = db;
    }

    public void setDb(SQLiteDatabase db) {
        mDb = db;
    }

    /**
     * All columns of the table.
     */
    public Query from(String table) {
        return from(table, null);
    }

    /**
     * The given columns of the table; null means all of them.
     */
    public Query from(String table, String[] columns) {
        mTable = table;
        mColumns = columns;
        return this;
    }

    /**
     * Unlike from, leaves the column list as it was.
     */
    public Query into(String table) {
        mTable = table;
        return this;
    }

    public Query values(ContentValues values) {
        mValues = values;
        return this;
    }

    public ContentValues getContentValues() {
        return mValues;
    }

    /**
     * The condition without the WHERE keyword; each ? in it takes the next of args, as text.
     */
    public Query where(String where, Object... args) {
        mWhere = where;
        // Example: where("id = ? AND type = ?", 5, "hero") binds "5" and "hero". A null argument
        // becomes the text null, not SQL NULL.
        mWhereArgs = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            mWhereArgs[i] = String.valueOf(args[i]);
        }
        return this;
    }

    public Query orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public Query orderByDesc(String column) {
        return orderBy(column + " DESC");
    }

    public Cursor select() {
        return mDb.query(mTable, mColumns, mWhere, mWhereArgs, null, null, mOrderBy);
    }

    /**
     * Runs the given SELECT instead, with this query's where values bound to its placeholders.
     */
    public Cursor select(String sql) {
        // If where was never called, the args are null, so the SQL must then have no placeholders.
        return mDb.rawQuery(sql, mWhereArgs);
    }

    public Cursor query(String sql) {
        return mDb.rawQuery(sql, null);
    }

    /**
     * Row id of the new row, or -1 when it could not be inserted.
     */
    public long insert() {
        return mDb.insert(mTable, null, mValues);
    }

    /**
     * Number of rows changed.
     */
    public int update() {
        // A null condition changes every row of the table.
        return mDb.update(mTable, mValues, mWhere, mWhereArgs);
    }

    /**
     * Number of rows removed.
     */
    public int delete() {
        // A null condition removes every row of the table.
        return mDb.delete(mTable, mWhere, mWhereArgs);
    }

    @Override
    public String toString() {
        // An unset table prints as null. For from("t").where("a = ?", 1) the result is t where a =
        // ? [1].
        StringBuilder sb = new StringBuilder(String.valueOf(mTable));
        if (mWhere != null) {
            sb.append(" where ").append(mWhere);
            for (String arg : mWhereArgs) {
                sb.append(" [").append(arg).append(']');
            }
        }
        return sb.toString();
    }
}
