/*
 * Runs Query objects against the single SQLiteDatabase given to the constructor. Most methods
 * first bind that database to the query with setDb, then call the query's insert, delete, select
 * or update. They turn the returned Cursor into a number, a string, a small array or a list, and
 * close it in the process; RowMapper callbacks turn rows into objects. Two helpers work directly
 * on a database passed in: one checks whether a table exists, the other runs the cosbox.sql asset
 * script inside one transaction.
 */
package com.nd.cosbox.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class SqliteTemplate {
	private static final String TAG = "SqliteTemplate";
	/**
	 * An instance flag that starts false, so the Log.v calls in insert and delete run only if it
	 * is set to true.
	 */
	private boolean DEBUG = false;
	private SQLiteDatabase mDb;

	public SqliteTemplate(SQLiteDatabase db) {
		mDb = db;
	}

	public long insert(Query query) throws SQLException {
		query.setDb(mDb);
		long result = query.insert();
		if (DEBUG) {
			// The log line treats a result of -1 as a failed insert; the result itself is returned
			// unchanged.
			Log.v(TAG, (result != -1 ? "[Success] " : "[Fail] ") + "Insert "
					+ query.getContentValues().toString());
		}
		return result;
	}

	public boolean delete(Query query) {
		query.setDb(mDb);
		int rows = query.delete();
		if (DEBUG) {
			Log.v(TAG, (rows > 0 ? "[Success] " : "[Fail] ") + "Delete "
					+ query.toString());
		}
		// Success means at least one row was removed, so a delete that matches nothing returns
		// false.
		return (rows > 0);
	}

	public <T> T queryForObject(Query query, RowMapper<T> mapper) {
		query.setDb(mDb);
		Cursor c = query.select();
		T result = null;
		if (c != null) {
			try {
				// The result of moveToFirst is not checked, and the mapper receives the row count
				// as rowNum. Detecting an empty result is therefore the mapper's job; the table
				// mappers do it by testing getCount().
				c.moveToFirst();
				result = mapper.mapRow(c, c.getCount());
			} finally {
				c.close();
			}
		}
		return result;
	}

	public int queryForInt(Query query) {
		query.setDb(mDb);
		Cursor c = query.select();
		// Stays 0 when the cursor is null or has no rows, so an empty result looks the same as a
		// stored zero.
		int result = 0;
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					result = c.getInt(0);
				}
			} finally {
				c.close();
			}
		}
		return result;
	}

	public long queryForLong(Query query) {
		query.setDb(mDb);
		Cursor c = query.select();
		long result = 0L;
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					result = c.getLong(0);
				}
			} finally {
				c.close();
			}
		}
		return result;
	}

	public long[] queryForLongArray(Query query) {
		query.setDb(mDb);
		Cursor c = query.select();
		// A fixed two-slot array filled from columns 0 and 1 of the first row; both slots stay 0
		// when there is no row.
		long[] result = new long[2];
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					result[0] = c.getLong(0);
					result[1] = c.getLong(1);
				}
			} finally {
				c.close();
			}
		}
		return result;
	}

	public String queryForOneString(Query query) {
		query.setDb(mDb);
		Cursor c = query.select();
		String result = null;
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					result = c.getString(0);
				}
			} finally {
				c.close();
			}
		}
		return result;
	}

	public String[] queryForArrString(Query query) {
		query.setDb(mDb);
		Cursor c = query.select();
		// Same two-column shape as queryForLongArray, but both slots stay null when there is no
		// row.
		String[] result = new String[2];
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					result[0] = c.getString(0);
					result[1] = c.getString(1);
				}
			} finally {
				c.close();
			}
		}
		return result;
	}

	public String queryForString(Query query) {
		StringBuffer bf = new StringBuffer();
		Cursor c = queryForCursor(query);
		if (c != null) {
			try {
				// Joins column 0 of every row, read as a long, with commas; the isLast check keeps
				// a trailing comma off. Rows 3, 7 and 9 give "3,7,9", and no rows give "".
				while (c.moveToNext()) {
					bf.append(c.getLong(0));
					if (!c.isLast()) {
						bf.append(",");
					}
				}
			} finally {
				c.close();
			}
		}
		return bf.toString();
	}

	public <T> List<T> queryForList(Query query, RowMapper<T> mapper) {
		List<T> list = new ArrayList<T>();
		Cursor c = queryForCursor(query);
		if (c != null) {
			try {
				while (c.moveToNext()) {
					// Each row is passed a rowNum of 1, unlike queryForObject, which passes the
					// row count.
					list.add(mapper.mapRow(c, 1));
				}
			} finally {
				c.close();
			}
		}
		return list;
	}

	public Cursor queryForCursor(Query query) {
		query.setDb(mDb);
		return query.select();
	}

	public Cursor queryForCursor(Query query, String querySql) {
		query.setDb(mDb);
		return query.select(querySql);
	}

	public int upload(Query query) {
		query.setDb(mDb);
		return query.update();
	}

	/**
	 * Builds a fresh Query on this template's database and runs raw SQL; the caller must close the
	 * returned cursor.
	 */
	public Cursor query(String sql) {
		Query query = new Query(mDb);
		return query.query(sql);
	}

	public void execSql(String sql) {
		mDb.execSQL(sql);
	}

	public ArrayList<String> queryForArrStringEx(Query query) {
		ArrayList<String> arrString = new ArrayList<String>();
		Cursor cursor = queryForCursor(query);
		while (cursor.moveToNext()) {
			arrString.add(cursor.getString(0));
		}
		cursor.close();
		return arrString;
	}

	public <T> Vector<T> queryForVector(Query query, RowMapper<T> mapper) {
		Vector<T> list = new Vector<T>();
		Cursor cursor = queryForCursor(query);
		while (cursor.moveToNext()) {
			list.add(mapper.mapRow(cursor, 1));
		}
		cursor.close();
		return list;
	}

	/**
	 * This overload takes its own database parameter, which shadows the mDb field. A null database
	 * makes queryForCursor return null, so the result is an empty list.
	 */
	public <T> List<T> queryForList(SQLiteDatabase mDb, Query query,
			RowMapper<T> mapper) {
		List<T> list = new ArrayList<T>();
		Cursor c = this.queryForCursor(mDb, query);
		if (c != null) {
			while (c.moveToNext()) {
				list.add(mapper.mapRow(c, 1));
			}
			c.close();
		}
		return list;
	}

	public Cursor queryForCursor(SQLiteDatabase mDb, Query query) {
		if (mDb == null)
			return null;
		// Rebinds the query to the database passed in rather than the template's own.
		query.setDb(mDb);
		return query.select();
	}

	public boolean tableIsExist(String tabName, SQLiteDatabase dbCopy) {
		boolean result = false;
		if (dbCopy == null || tabName == null)
			return false;
		Cursor cursor = null;
		try {
			// Counts sqlite_master entries of type table with the given name, which is trimmed and
			// bound as a parameter rather than pasted into the SQL.
			String sql = "select count(*) as c from sqlite_master where type ='table' and name =?";
			cursor = dbCopy.rawQuery(sql, new String[] { tabName.trim() });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}

		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Any exception during the lookup is caught and ends here as false.
		return result;
	}

	/**
	 * Runs the cosbox.sql asset against db, one statement at a time, then closes db.
	 */
	public void executeAssetsSQL(SQLiteDatabase db, Context mContext) {
		BufferedReader reader = null;
		try {
			String line;

			reader = new BufferedReader(new InputStreamReader(mContext
					.getAssets().open("cosbox.sql")));

			String stmt = "";
			db.beginTransaction();
			try {
				// Statements may span several lines; run each one once its closing ';' is read.
				// Any failure stops the script and rolls the whole transaction back.
				try {
					while ((line = reader.readLine()) != null) {
						// Lines are joined with no separator, so "CREATE TABLE t (" followed by "a
						// INT);" runs as "CREATE TABLE t (a INT);".
						stmt += line;
						if (line.trim().endsWith(";")) {
							// replace removes every ';' in the gathered text, not only the final
							// one, before it is executed.
							db.execSQL(stmt.replace(";", ""));
							stmt = "";
						}
					}
					db.setTransactionSuccessful();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} finally {
				db.endTransaction();
				// The database passed in is closed once the transaction ends, so the caller cannot
				// use it afterwards.
				db.close();
			}

		} catch (IOException e) {
			// If the asset cannot be opened, control reaches here before beginTransaction, so the
			// database is neither changed nor closed.
			Log.e("db-error", e.toString());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
					Log.e("db-error", e1.toString());
				}
			}
		}
	}
}
