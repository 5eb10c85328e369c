/*
 * Loads PVE bosses for a map and fills in each boss's linked data. getPVEBossListByMap selects
 * PVE_boss rows by map_code. For every row, PVEBOSSMapper runs three further queries: recommended
 * heroes through Hero_Table, drops through PVE_drop_item_table and skills through
 * PVE_boss_skill_Table.
 */
package com.nd.cosbox.database.table;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.nd.cosbox.database.CosBoxDatabase;
import com.nd.cosbox.database.Query;
import com.nd.cosbox.database.RowMapper;
import com.nd.cosbox.database.SqliteTemplate;
import com.nd.cosbox.model.PVEBossModel;

import java.util.List;

/**
 * PVEBOSS表
 * 
 */
public final class PVE_boss_Table implements BaseColumns {

	public static final String TABLE_NAME = "PVE_boss";

	private SqliteTemplate sqliteTemplate;
	/**
	 * Static so the static mapper can reach it. Every instance shares it, and the mapper uses the
	 * context from the most recently constructed instance, so one must be built before mapping.
	 */
	private static Context mCtx;

	public PVE_boss_Table(Context ctx) {
		mCtx = ctx;
		sqliteTemplate = new SqliteTemplate(CosBoxDatabase.getInstance(ctx)
				.getDb(true));
	}

	/**
	 * 根据地图code获取Boss列表
	 * 
	 * @param code
	 * @return
	 */
	public List<PVEBossModel> getPVEBossListByMap(int code) {
		Query query = new Query();
		query.from(TABLE_NAME, null).where("map_code=" + code);
		List<PVEBossModel> list = sqliteTemplate.queryForList(query,
				new PVEBOSSMapper());
		return list;
	}

	private final static class PVEBOSSMapper implements RowMapper<PVEBossModel> {
		@Override
		public PVEBossModel mapRow(Cursor cursor, int rowNum) {
			PVEBossModel model = new PVEBossModel();
			if (cursor != null && cursor.getCount() > 0) {
				model.setCode(cursor.getInt(cursor
						.getColumnIndex("code")));
				model.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				model.setIcon(cursor.getString(cursor
						.getColumnIndex("icon")));
				// 推荐英雄
				String wheresql = "code in ("
						+ cursor.getString(cursor
								.getColumnIndex("recommended_hero"))
						+ ")";
				// The recommended_hero column is pasted into an IN list and must hold
				// comma-separated codes, e.g. 3,7 gives code in (3,7). A null column becomes the
				// text null.
				model.setRecommended_hero(new Hero_Table(mCtx)
						.getHeroByCondition(wheresql));
				model.setSkill_description(cursor.getString(cursor
						.getColumnIndex("skill_description")));
				// 这里的drop_items实际上处理的是PVE_drop_item中的
				String where = "code in ("
						+ cursor.getString(cursor
								.getColumnIndex("drop_items")) + ")";
				model.setDrop_items(new PVE_drop_item_table(
						mCtx).getDropItemsByCondition(where));
				model.setDescription(cursor.getString(cursor
						.getColumnIndex("description")));
				// 技能
				String wheresql1 = "boss_code in ("
						+ cursor.getInt(cursor
								.getColumnIndex("code")) + ")";
				// Skills are looked up by this boss's own code, e.g. code 12 gives boss_code in
				// (12).
				model.setSkills(new PVE_boss_skill_Table(
						mCtx).getSkillsByCondition(wheresql1));
			}
			return model;
		}

	}
}
