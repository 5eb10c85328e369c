/*
 * Reads static parameter rows, each with id, value, value2, value3 and url, into ParamModel
 * objects. Every lookup builds a Query on static_param and runs it through the SqliteTemplate made
 * in the constructor with ParamMapper, which delegates to getModelFromCursor. Area lookups filter
 * on type=1 and the game-mode lookup filters on type=2.
 */
package com.nd.cosbox.database.table;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.nd.cosbox.database.CosBoxDatabase;
import com.nd.cosbox.database.Query;
import com.nd.cosbox.database.RowMapper;
import com.nd.cosbox.database.SqliteTemplate;
import com.nd.cosbox.model.ParamModel;

import java.util.List;

/**
 * 静态参数表
 * 
 */
public class Static_Param_Table implements BaseColumns {

	public static final String TABLE_NAME = "static_param";
	private SqliteTemplate sqliteTemplate;
	private SQLiteDatabase mDb;

	public Static_Param_Table(Context ctx) {
		mDb = CosBoxDatabase.getInstance(ctx).getDb(true);
		sqliteTemplate = new SqliteTemplate(mDb);
	}

	public ParamModel getVersion() {
		Query query = new Query();
		// There is no where clause or order, so the result is whichever row queryForObject takes
		// from the whole table.
		query.from(TABLE_NAME, null);
		ParamModel model = sqliteTemplate
				.queryForObject(query, new ParamMapper());
		return model;
	}

	/**
	 * 根据地区Id
	 * 
	 * @param id
	 * @return
	 */
	public ParamModel getValueByArea(String id) {
		Query query = new Query();
		query.from(TABLE_NAME, null).where(
				"id='" + escapeSql(id) + "' and type=1");
		ParamModel model = sqliteTemplate
				.queryForObject(query, new ParamMapper());
		return model;
	}

	/**
	 * 根据游戏模式id
	 * 
	 * @param id
	 * @return
	 */
	public ParamModel getValueByGameModel(String id) {
		Query query = new Query();
		query.from(TABLE_NAME, null).where(
				"id='" + escapeSql(id) + "' and type=2");
		ParamModel model = sqliteTemplate
				.queryForObject(query, new ParamMapper());
		return model;
	}

	/**
	 * 获取所有的地区参数
	 * 
	 * @return
	 */
	public List<ParamModel> getAllParamModelsByArea() {
		Query query = new Query();
		query.from(TABLE_NAME, null).where("type=1");
		List<ParamModel> models = sqliteTemplate.queryForList(query,
				new ParamMapper());
		return models;
	}
	
	/**
	 * 通过value获取id值
	 * @param value
	 * @return
	 */
	public ParamModel getIdByArea(String value) {
		Query query = new Query();
		// Reverse of getValueByArea: it matches on the value column instead of id, still only
		// among type=1 rows.
		query.from(TABLE_NAME, null).where("value='" + escapeSql(value) + "' and type=1");
		ParamModel models = sqliteTemplate.queryForObject(query,
				new ParamMapper());
		return models;
	}

	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubles single quotes, so a'b becomes a''b and stays one literal. A null value returns
		// null, which concatenation writes as the text null.
		return value == null ? null : value.replace("'", "''");
	}

	private final static class ParamMapper implements RowMapper<ParamModel> {
		@Override
		public ParamModel mapRow(Cursor cursor, int rowNum) {
			return getModelFromCursor(cursor);
		}
	}

	private static ParamModel getModelFromCursor(Cursor cursor) {
		ParamModel model = new ParamModel();
		// A null or empty cursor leaves all five fields at their defaults.
		if (cursor != null && cursor.getCount() > 0) {
			model.setId(cursor.getString(cursor.getColumnIndex("id")));
			model.setValue(cursor.getString(cursor.getColumnIndex("value")));
			model.setValue2(cursor.getString(cursor.getColumnIndex("value2")));
			model.setValue3(cursor.getString(cursor.getColumnIndex("value3")));
			model.setUrl(cursor.getString(cursor.getColumnIndex("url")));
		}
		return model;
	}
}
