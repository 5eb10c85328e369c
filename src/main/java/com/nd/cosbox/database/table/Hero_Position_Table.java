/*
 * Looks up a position's name by its code in the hero_position table. getNameByCode builds the
 * where clause with the Query builder and passes it to SqliteTemplate.queryForObject with a mapper
 * that delegates to getModelFromCursor, which copies only the name column into the model.
 */
package com.nd.cosbox.database.table;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.nd.cosbox.database.CosBoxDatabase;
import com.nd.cosbox.database.Query;
import com.nd.cosbox.database.RowMapper;
import com.nd.cosbox.database.SqliteTemplate;
import com.nd.cosbox.model.HeroPositionModel;

/**
 * 
 * CLASSNAME: Hero_Position_Table <BR>
 * discription： 英雄定位table <BR>
 * PACKNAME: com.nd.cosbox.database.table <BR>
 *
 */
public final class Hero_Position_Table implements BaseColumns {

	private SqliteTemplate sqliteTemplate;

	public Hero_Position_Table(Context context) {

		sqliteTemplate = new SqliteTemplate(CosBoxDatabase.getInstance(context)
				.getDb(true));
	}

	/**
	 * 表名
	 */
	public static final String TABLE_NAME = "hero_position";

	/**
	 * 根据code查询名字
	 */
	public final HeroPositionModel getNameByCode(int code) {

		Query query = new Query();
		// The int code is appended directly, e.g. code 3 gives the clause "code=3".
		query.from(TABLE_NAME, null).where("code=" + code);
		// The result is exactly what queryForObject returns for this mapper; this method adds no
		// fallback of its own.
		HeroPositionModel hero = sqliteTemplate.queryForObject(query,
				new HeroPositionInfoMapper());
		return hero;
	}

	/**
	 * 表的字段映射类
	 */
	private static final class HeroPositionInfoMapper implements
			RowMapper<HeroPositionModel> {
		public HeroPositionModel mapRow(Cursor cursor, int rowNum) {

			return getModelFromCursor(cursor);
		}
	}

	/**
	 * 游标转换成对象类
	 * 
	 * @param cursor
	 *            : 游标
	 * @return HeroPositionModel: 对象类
	 */
	public static HeroPositionModel getModelFromCursor(Cursor cursor) {
		HeroPositionModel hero = new HeroPositionModel();
		// A null or empty cursor yields a model with no name set rather than null; for a row, only
		// the name column is read.
		if (cursor != null && cursor.getCount() > 0) {
			hero.setName(cursor.getString(cursor.getColumnIndex("name")));
		}

		return hero;

	}

}
