/*
 * Reads PVE_map rows into PVEMapModel objects by type, by code, by name or from a fixed set of
 * codes. The Query-based methods go through SqliteTemplate and PVEMAPMapper, while getPVEMapList
 * runs raw SQL and calls the mapper itself. For every row, the mapper also queries
 * PVE_drop_item_table for the map's drops. That lookup uses the static mCtx set by the
 * constructor, so an instance must exist before any mapping.
 */
package com.nd.cosbox.database.table;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.nd.cosbox.R;
import com.nd.cosbox.database.CosBoxDatabase;
import com.nd.cosbox.database.Query;
import com.nd.cosbox.database.RowMapper;
import com.nd.cosbox.database.SqliteTemplate;
import com.nd.cosbox.model.PVEMapModel;

import java.util.ArrayList;
import java.util.List;

/**
 * PVEMAP表
 * 
 */
public final class PVE_map_Table implements BaseColumns {

	public static final String TABLE_NAME = "PVE_map";

	private SqliteTemplate sqliteTemplate;
	/**
	 * Shared by all instances; each constructor call replaces it.
	 */
	private static Context mCtx;

	public PVE_map_Table(Context ctx) {
		mCtx = ctx;
		sqliteTemplate = new SqliteTemplate(CosBoxDatabase.getInstance(ctx)
				.getDb(true));
	}

	/**
	 * 根据type获取PVEMAP列表
	 * 
	 * @param type
	 * @return
	 */
	public List<PVEMapModel> getPVEMAPByType(int type) {
		Query query = new Query();
		query.from(TABLE_NAME, null).where("type=" + type);
		List<PVEMapModel> list = sqliteTemplate.queryForList(query,
				new PVEMAPMapper());
		return list;
	}

	/**
	 * 根据code获得PVEMAP
	 * 
	 * @param code
	 * @return
	 */
	public PVEMapModel getPVEMAPByCode(int code) {
		Query query = new Query();
		query.from(TABLE_NAME, null).where("code=" + code);
		PVEMapModel model = sqliteTemplate.queryForObject(query,
				new PVEMAPMapper());
		return model;
	}
	
	/**
	 * 获取地图List
	 * @return
	 */
	public List<PVEMapModel> getPVEMapList() {
		Query query = new Query();
		// The code list and the order by type are fixed in the SQL text, so changing which maps
		// appear means editing this string.
		String sql = "select * from " + TABLE_NAME + " where code in (30,31,300,301,302,303,304,305,316,320) order by type";
		Cursor cursor = sqliteTemplate.query(sql);
		List<PVEMapModel> list = new ArrayList<PVEMapModel>();
		if (cursor != null && cursor.getCount() > 0) {
			// A new cursor starts before the first row, so calling moveToNext first visits every
			// row; rowNum is passed as 1 for each.
			while (cursor.moveToNext()) {
				PVEMapModel item = new PVEMAPMapper().mapRow(cursor, 1);
				list.add(item);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}
	
	/**
	 * 根据名字获得英雄地图
	 * 
	 * @param name
	 * @return
	 */
	public PVEMapModel getHeroPVEMapModelByCommonName(String name) {
		Query query = new Query();
		query.from(TABLE_NAME, null).where(
				"name='" + escapeSql(name) + "(" + mCtx.getString(R.string.hero) + ")'");
		PVEMapModel model = sqliteTemplate.queryForObject(query,
				new PVEMAPMapper());
		return model;
	}

	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubles each single quote, e.g. O'Neil becomes O''Neil, so the value stays inside the
		// quoted literal. A null value comes back as null.
		return value == null ? null : value.replace("'", "''");
	}

	private final static class PVEMAPMapper implements RowMapper<PVEMapModel> {
		@Override
		public PVEMapModel mapRow(Cursor cursor, int rowNum) {
			PVEMapModel model = new PVEMapModel();
			if (cursor != null && cursor.getCount() > 0) {
				model.setCode(cursor.getInt(cursor
						.getColumnIndex("code")));
				model.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				model.setIcon(cursor.getString(cursor
						.getColumnIndex("icon")));
				model.setBrief_introduction(cursor.getString(cursor
						.getColumnIndex("brief_introduction")));
				//这里假设cursor返回的是逗号隔开的内容
				String codes = cursor.getString(cursor.getColumnIndex("drop_items"));
				// A null drop_items column turns into code in (null), which matches no rows.
				String where = "code in (" + codes + ")";
				model.setDrop_items(new PVE_drop_item_table(mCtx).getDropItemsByCondition(where));
				model.setMode(cursor.getString(cursor
						.getColumnIndex("mode")));
				// Only values from -128 to 127 keep their value through the narrowing to byte.
				model.setType((byte) cursor.getShort(cursor
						.getColumnIndex("type")));
				model.setNeed_conditions(cursor.getString(cursor
						.getColumnIndex("need_conditions")));
			}
			return model;
		}

	}
}
