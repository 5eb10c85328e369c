/*
 * Fetches one hero_attr row from CosBoxDatabase by its code column and maps it into a
 * HeroAttrModel. The dex, int and str text columns keep only the part before the first '+'.
 */
package com.nd.cosbox.database.table;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.nd.cosbox.database.CosBoxDatabase;
import com.nd.cosbox.database.Query;
import com.nd.cosbox.database.RowMapper;
import com.nd.cosbox.database.SqliteTemplate;
import com.nd.cosbox.model.HeroAttrModel;

public final class Hero_Attr_Table implements BaseColumns {
	public static final String TABLE_NAME = "hero_attr";
	private SqliteTemplate sqliteTemplate;

	public Hero_Attr_Table(Context ctx) {
		sqliteTemplate = new SqliteTemplate(CosBoxDatabase.getInstance(ctx)
				.getDb(true));
	}

	public HeroAttrModel getHeroAttrById(int id) {
		Query query = new Query();
		// The id argument is matched against the code column.
		query.from(TABLE_NAME, null).where("code=" + id);
		HeroAttrModel hero = sqliteTemplate.queryForObject(query,
				new HeroAttrMapper());
		return hero;
	}

	private static HeroAttrModel getModelFromCursor(Cursor cursor) {
		HeroAttrModel model = new HeroAttrModel();
		// When no row matches, the model is returned with default fields.
		if (cursor != null && cursor.getCount() > 0) {

			model.setCode(cursor.getInt(cursor.getColumnIndex("code")));

			model.setAtk(cursor.getString(cursor.getColumnIndex("atk")));
			
			model.setAtkdistance(cursor.getInt(cursor
					.getColumnIndex("atkdistance")));

			// Attribute columns may hold "base+growth"; only the base part is kept.
			String dex = cursor.getString(cursor.getColumnIndex("dex"));
			// Turns "22+2.5" into ["22", "2.5"] and keeps "22"; a value without '+' is kept whole.
			String temp[] = dex.split("\\+");
			model.setDex(temp[0]);
			model.setHerotype(cursor.getInt(cursor.getColumnIndex("herotype")));
			// The column is literally named int, read by name like the others.
			String _int = cursor.getString(cursor.getColumnIndex("int"));
			temp = _int.split("\\+");
			model.setInt_(temp[0]);
			model.setHp(cursor.getInt(cursor.getColumnIndex("hp")));
			model.setMp(cursor.getInt(cursor.getColumnIndex("mp")));
			String str = cursor.getString(cursor.getColumnIndex("str"));
			temp = str.split("\\+");
			model.setStr(temp[0]);


		}
		return model;
	}

	private static final class HeroAttrMapper implements
			RowMapper<HeroAttrModel> {

		@Override
		public HeroAttrModel mapRow(Cursor cursor, int rowNum) {
			return getModelFromCursor(cursor);
		}
	}

}
