/*
 * Runs the SQL strings built by SqlStringHelper on an in-memory SQLite database, to show the
 * statements are valid and can be used one after another. It also checks that inputs which cannot
 * form a statement yield null rather than broken SQL.
 */
package com.nd.cosbox.database;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The table SQL that the local game database is built from, run on a real SQLite database. */
@RunWith(RobolectricTestRunner.class)
public class SqlStringHelperTest {

    @Test
    public void createdTableTakesRowsAndAddedColumns() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // The column names and types are paired by position, so "id" gets "integer primary key"
        // and "name" gets "text".
        db.execSQL(SqlStringHelper.getCreateTableString("hero", new String[]{"id", "name"},
                new String[]{"integer primary key", "text"}));
        db.execSQL(SqlStringHelper.getCreateIndexString("hero", "_idx", new String[]{"name"}));
        db.execSQL("insert into hero (id, name) values (1, 'a')");
        db.execSQL(SqlStringHelper.getAlterColumnString("hero", "skin", "text"));
        // The column added after a row was inserted is found. A table that does not exist gives
        // false instead of throwing.
        assertTrue(SqlStringHelper.isExistColumn(db, "hero", "skin"));
        assertFalse(SqlStringHelper.isExistColumn(db, "nosuchtable", "skin"));
    }

    @Test
    public void mismatchedColumnsGiveNoSql() {
        // One name with two types yields null, and so does an index on an empty table name.
        assertNull(SqlStringHelper.getCreateTableString("hero", new String[]{"id"}, new String[]{"int", "text"}));
        assertNull(SqlStringHelper.getCreateIndexString("", "_idx", new String[]{"id"}));
    }
}
