/*
 * Reads skill rows into SkillModel objects, either one by code or five consecutive codes at once.
 * getSkillByCode goes through Query, SkillMapper and SqliteTemplate, while getSkillsByCode builds
 * raw SQL and walks the cursor itself. Both use the private getModelFromCursor, which also turns
 * the stored icon name into an image address by prefixing a fixed base path.
 */
package com.nd.cosbox.database.table;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.nd.cosbox.database.CosBoxDatabase;
import com.nd.cosbox.database.Query;
import com.nd.cosbox.database.RowMapper;
import com.nd.cosbox.database.SqliteTemplate;
import com.nd.cosbox.model.SkillModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 技能表
 * 
 */
public final class Skill_Table implements BaseColumns {

	public static final String TABLE_NAME = "skill";

	private SqliteTemplate sqliteTemplate;

	public Skill_Table(Context ctx) {
		sqliteTemplate = new SqliteTemplate(CosBoxDatabase.getInstance(ctx)
				.getDb(true));
	}

	/**
	 * 根据code获得技能
	 * 
	 * @param skillCode
	 * @return
	 */
	public SkillModel getSkillByCode(int skillCode) {
		Query query = new Query();
		query.from(TABLE_NAME, null).where("code=" + skillCode);
		SkillModel model = sqliteTemplate
				.queryForObject(query, new SkillMapper());
		return model;
	}
	
	/**
	 * 根据起始code获取英雄的技能，skillCode<=skill_Code<=skillCode+4
	 * @param skillCode
	 * @return
	 */
	public List<SkillModel> getSkillsByCode(int skillCode) {
		StringBuffer strbuf = new StringBuffer();
		String codes = "";
		// Builds the code list, e.g. skillCode 100 gives 100,101,102,103,104, with a trailing
		// comma.
		for(int i = 0; i < 5; i++){
			codes += (skillCode + i) + ",";
		}
		// substring drops that trailing comma, leaving code in (100,101,102,103,104). Codes
		// missing from the table are simply absent, so the list may hold fewer than five models.
		strbuf.append("select * from " + TABLE_NAME + " where code in (" + codes.substring(0, codes.length() - 1) + ")");
		Cursor cursor = sqliteTemplate.query(strbuf.toString());
		List<SkillModel> arrayList = new ArrayList<SkillModel>();
		if (cursor != null && cursor.getCount() > 0) {
			// The cursor is put on its first row before the do-while reads it.
			cursor.moveToFirst();
			do {
				SkillModel hero = getModelFromCursor(cursor);
				if (hero != null) {
					arrayList.add(hero);
				}
			} while (cursor.moveToNext());
		}
		if(cursor != null)
			cursor.close();
		return arrayList;
	}

	/**
	 * 从游标中获取数据
	 * 
	 * @param cursor
	 * @return
	 */
	private final static SkillModel getModelFromCursor(Cursor cursor) {
		SkillModel model = new SkillModel();
		if (cursor != null && cursor.getCount() > 0) {
			model.setCode(cursor.getInt(cursor.getColumnIndex("code")));
			model.setName(cursor.getString(cursor.getColumnIndex("name")));
			// The icon column holds only a file name and the prefix is added here, so a null
			// column yields the prefix followed by the text null.
			model.setIcon("https://img.example/newscos/images/box/skill/" + cursor.getString(cursor
					.getColumnIndex("icon")));
			model.setDescription(cursor.getString(cursor.getColumnIndex("description")));
			model.setDistance(cursor.getInt(cursor.getColumnIndex("distance")));
			model.setExpend_MP(cursor.getInt(cursor.getColumnIndex("expend_MP")));
			model.setInjury(cursor.getString(cursor.getColumnIndex("injury")));
			model.setTip(cursor.getString(cursor.getColumnIndex("tip")));
			model.setShow(cursor.getString(cursor.getColumnIndex("show")));
			model.setSkill_CD(cursor.getInt(cursor.getColumnIndex("skill_CD")));
		}
		return model;
	}

	private final static class SkillMapper implements RowMapper<SkillModel> {
		@Override
		public SkillModel mapRow(Cursor cursor, int rowNum) {
			return getModelFromCursor(cursor);
		}

	}
}
