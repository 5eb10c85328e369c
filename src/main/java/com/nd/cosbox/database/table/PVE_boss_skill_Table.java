/*
 * Runs a caller-supplied WHERE clause against pve_boss_skill and turns the matching rows into
 * PVEBossSkillModel objects, using the static getModelFromCursor for each row.
 */
package com.nd.cosbox.database.table;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.nd.cosbox.database.CosBoxDatabase;
import com.nd.cosbox.database.SqliteTemplate;
import com.nd.cosbox.model.PVEBossSkillModel;

import java.util.ArrayList;
import java.util.List;

/**
 * PVEBOSS技能表
 * 
 */
public class PVE_boss_skill_Table {

	public static final String TABLE_NAME = "pve_boss_skill";

    private SqliteTemplate sqliteTemplate;
    
    public PVE_boss_skill_Table(Context ctx){
    	sqliteTemplate = new SqliteTemplate(CosBoxDatabase.getInstance(ctx).getDb(true));
    }
	
    /**
     * 根据where子句进行查询
     * @param where
     * @return
     */
	public List<PVEBossSkillModel> getSkillsByCondition(String where) {
		List<PVEBossSkillModel> arrayList;
		// A null or empty clause skips the query and returns an empty list. Otherwise the clause
		// is appended unchanged, e.g. boss_code in (12) gives select * from pve_boss_skill where
		// boss_code in (12).
		if (TextUtils.isEmpty(where)) {
			arrayList = new ArrayList<PVEBossSkillModel>();
		} else {
			StringBuffer strbuf = new StringBuffer();
			strbuf.append("select * from " + TABLE_NAME + " where " + where);
			Cursor cursor = sqliteTemplate.query(strbuf.toString());
			arrayList = new ArrayList<PVEBossSkillModel>();
			if (cursor != null && cursor.getCount() > 0) {
				// Moving to the first row before the do-while lets the loop read it; moveToNext
				// returning false ends the loop after the last row.
				cursor.moveToFirst();
				do {
					PVEBossSkillModel item = getModelFromCursor(cursor);
					if (item != null) {
						arrayList.add(item);
					}
				} while (cursor.moveToNext());
			}
			// The cursor is closed on both the empty and the non-empty path once all rows are
			// copied.
			if(cursor != null)
				cursor.close();
		}
		return arrayList;
	}
    
	/**
	 * 从游标中获取数据
	 * @param cursor
	 * @return
	 */
	public final static PVEBossSkillModel getModelFromCursor(Cursor cursor) {
		// Reads the row the cursor sits on. A null or empty cursor still gives a new model with
		// default fields, so the caller's null check never drops a row.
		PVEBossSkillModel item = new PVEBossSkillModel();
		if (cursor != null && cursor.getCount() > 0) {
			item.setBossCode(cursor.getInt(cursor.getColumnIndex("boss_code")));
			item.setOrder(cursor.getInt(cursor.getColumnIndex("order")));
			item.setSkillTip(cursor.getString(cursor.getColumnIndex("skill_tip")));
			item.setSkillDesc(cursor.getString(cursor.getColumnIndex("skill_desc")));
		}
		return item;
	}
}
