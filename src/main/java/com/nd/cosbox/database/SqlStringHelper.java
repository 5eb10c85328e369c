/*
 * Builds SQLite DDL strings by plain concatenation and checks whether a table has a column. Names
 * and definitions are inserted unquoted, so callers must pass valid identifiers.
 */
package com.nd.cosbox.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

public class SqlStringHelper
{

	public static String getCreateTableString(String tableName, String[] columnNames, String[] columnDefines)
	{
		String sql = null;

		// Returns null when either array is missing, the table name is empty or the arrays differ
		// in length. For ("t", {"a","b"}, {"int","text"}) the result is "create table if not
		// exists  t (a int ,b text )".
		if (columnDefines == null || columnNames == null || TextUtils.isEmpty(tableName)
				|| columnDefines.length != columnNames.length)
		{
			return sql;
		}

		sql = "create table if not exists  " + tableName + " (";
		int len = columnDefines.length;
		for (int i = 0; i < len; i++)
		{
			if (i == len - 1)
			{
				sql += (columnNames[i] + " " + columnDefines[i] + " )");
			} else
			{
				sql += (columnNames[i] + " " + columnDefines[i] + " ,");
			}
		}
		return sql;
	}

	public static String getCreateIndexString(String tableName, String indexName, String[] columnNames)
	{
		String sql;

		if (columnNames == null || TextUtils.isEmpty(tableName) || TextUtils.isEmpty(indexName))
		{
			return null;
		}

		// The index is named by joining the table and index names, so ("t", "_i", {"a"}) gives
		// "create index t_i on t (a )".
		sql = "create index " + tableName + indexName + " on " + tableName + " (";
		int len = columnNames.length;
		for (int i = 0; i < len; i++)
		{

			if (i == len - 1)
			{
				sql += (columnNames[i] + " )");
			} else
			{
				sql += (columnNames[i] + " ,");
			}
		}
		return sql;
	}

	public static String getAlterColumnString(String tableName, String columnName, String columnDefine)
	{
		String sql = "alter table " + tableName + " add " + columnName + " " + columnDefine;
		return sql;
	}
	
	public static boolean isExistColumn(SQLiteDatabase db , String tableName , String columnName){
		boolean result = false;
		// limit 0 returns no rows, but the cursor still carries the column names that
		// getColumnIndex searches; any query error, such as a missing table, gives false.
		String sql = String.format("select * from %s  limit 0", tableName);
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);
			if(cursor != null && cursor.getColumnIndex(columnName) != -1)
			{
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}finally{
			closeCrusor(cursor);
		}
		return result;
	}
	
	public static void closeCrusor(Cursor cursor){
		if(cursor != null){
			cursor.close();
		}
	}

}
