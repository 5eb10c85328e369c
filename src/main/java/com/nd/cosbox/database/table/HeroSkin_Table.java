/*
 * Reads skins from the hero_skin table of CosBoxDatabase. getSkinsByCode fetches one skin through
 * Query and queryForObject. getSkinsByHero collects every skin of one hero with raw SQL and its
 * own cursor loop. Both paths map rows with getModelFromCursor.
 */
package com.nd.cosbox.database.table;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.nd.cosbox.database.CosBoxDatabase;
import com.nd.cosbox.database.Query;
import com.nd.cosbox.database.RowMapper;
import com.nd.cosbox.database.SqliteTemplate;
import com.nd.cosbox.model.HeroSkinModel;

import java.util.ArrayList;
import java.util.List;

public final class HeroSkin_Table implements BaseColumns {
	public static final String TABLE_NAME = "hero_skin";
	private SqliteTemplate sqliteTemplate;

	public HeroSkin_Table(Context ctx) {
		sqliteTemplate = new SqliteTemplate(CosBoxDatabase.getInstance(ctx)
				.getDb(true));
	}

	public HeroSkinModel getSkinsByCode(int code) {
		Query query = new Query();
		// A code with no row gives a model with default fields, not null.
		query.from(TABLE_NAME, null).where("code=" + code);
		HeroSkinModel skins = sqliteTemplate.queryForObject(query,
				new HeroSkin_Table.SkillMapper());
		return skins;

	}

	public List<HeroSkinModel> getSkinsByHero(int herocode) {
		StringBuffer strbuf = new StringBuffer();

		// herocode is an int, so the full SQL is built by concatenation without quoting.
		strbuf.append("select * from hero_skin where hero_code =" + herocode);
		Cursor cursor = sqliteTemplate.query(strbuf.toString());
		List<HeroSkinModel> modelList = new ArrayList<HeroSkinModel>();
		// The count check comes before the do-while so the body only runs on a real row.
		// moveToFirst positions the cursor, so three rows run the body three times.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				HeroSkinModel hero = HeroSkin_Table.getModelFromCursor(cursor);
				if (hero != null) {
					modelList.add(hero);
				}
			} while (cursor.moveToNext());

		}
		// The cursor is closed on both the empty and the filled path.
		if (cursor != null)
			cursor.close();
		return modelList;
	}

	private static HeroSkinModel getModelFromCursor(Cursor cursor) {
		// Always returns a new model; on an empty cursor its fields keep their defaults.
		HeroSkinModel model = new HeroSkinModel();
		if (cursor != null && cursor.getCount() > 0) {

			model.setCode(cursor.getInt(cursor.getColumnIndex("code")));
			model.setName(cursor.getString(cursor.getColumnIndex("name")));
			model.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
			model.setDescription(cursor.getString(cursor
					.getColumnIndex("description")));
			model.setExchange_flag(cursor.getInt(cursor
					.getColumnIndex("exchange_flag")));
			model.setGold(cursor.getInt(cursor.getColumnIndex("gold")));
			model.setSoul_stone(cursor.getInt(cursor
					.getColumnIndex("soul_stone")));
			model.setHero_name(cursor.getString(cursor
					.getColumnIndex("hero_name")));
			model.setHero_code(cursor.getInt(cursor
					.getColumnIndex("hero_code")));

		}
		return model;
	}

	private static final class SkillMapper implements RowMapper<HeroSkinModel> {

		@Override
		public HeroSkinModel mapRow(Cursor cursor, int rowNum) {
			return getModelFromCursor(cursor);
		}
	}

}
