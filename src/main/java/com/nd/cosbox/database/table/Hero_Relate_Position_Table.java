/*
 * Runs a caller-supplied query and collects the position_code of each resulting row into a list of
 * HeroRelatePositionModel. getHeroRelatePositonByHeroCode walks the cursor from the first row to
 * the last and maps each row with getModelFromCursor. The cursor is closed before the list is
 * returned.
 */
package com.nd.cosbox.database.table;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.nd.cosbox.database.CosBoxDatabase;
import com.nd.cosbox.database.SqliteTemplate;
import com.nd.cosbox.model.HeroRelatePositionModel;

import java.util.ArrayList;
import java.util.List;

public final class Hero_Relate_Position_Table implements BaseColumns {

	private SqliteTemplate sqliteTemplate;

	public Hero_Relate_Position_Table(Context context) {

		sqliteTemplate = new SqliteTemplate(CosBoxDatabase.getInstance(context)
				.getDb(true));
	}

	/**
	 * 表名
	 */
	public static final String TABLE_NAME = "hero_relate_position";

	/**
	 * 根据sql查询position
	 * 
	 * @param sql
	 *            : 完整的查询语句
	 */
	public final List<HeroRelatePositionModel> getHeroRelatePositonByHeroCode(
			String sql) {

		// The statement is executed exactly as given, whatever the method name suggests; it must
		// select a position_code column for the mapping below to find it by name.
		Cursor cursor = sqliteTemplate.query(sql);
		List<HeroRelatePositionModel> list = new ArrayList<HeroRelatePositionModel>();
		// A null or empty cursor leaves the list empty, so callers always get a list and never
		// null.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				HeroRelatePositionModel hero = getModelFromCursor(cursor);
				if (hero != null) {
					list.add(hero);
				}

			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/**
	 * 游标转换成对象类
	 * 
	 * @param cursor
	 *            : 游标
	 * @return HeroRelatePositionModel: 对象类
	 */
	public static HeroRelatePositionModel getModelFromCursor(Cursor cursor) {

		HeroRelatePositionModel hero = null;
		// Returns null for a null or empty cursor, and the loop above skips null results; for a
		// row, only position_code is filled in.
		if (cursor != null && cursor.getCount() > 0) {
			hero = new HeroRelatePositionModel();
			hero.setPosition_code(cursor.getInt(cursor
					.getColumnIndex("position_code")));
		}

		return hero;

	}

}
