/*
 * Reads PVE_drop_item rows into PVEDropItemModel objects. It fetches either one row by code
 * through Query and DropItemMapper, or many rows through a raw WHERE clause. Both paths end in the
 * static getModelFromCursor. The boss and map mappers reach this class through
 * getDropItemsByCondition to fill their drop lists.
 */
package com.nd.cosbox.database.table;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.nd.cosbox.database.CosBoxDatabase;
import com.nd.cosbox.database.Query;
import com.nd.cosbox.database.RowMapper;
import com.nd.cosbox.database.SqliteTemplate;
import com.nd.cosbox.model.PVEDropItemModel;

import java.util.ArrayList;
import java.util.List;

public class PVE_drop_item_table {

	public static final String TABLE_NAME = "PVE_drop_item";
	
	private SqliteTemplate sqliteTemplate;
    public PVE_drop_item_table(Context ctx){
    	sqliteTemplate = new SqliteTemplate(CosBoxDatabase.getInstance(ctx).getDb(true));
    }
    
    /**
	 * 根据code获得掉落物
	 * 
	 * @param code
	 * @return
	 */
	public PVEDropItemModel getItemById(int code) {
		Query query = new Query();
		// The code is pasted as a number, e.g. 8 gives code=8. What comes back when no row matches
		// is decided by queryForObject.
		query.from(TABLE_NAME, null).where("code=" + code);
		PVEDropItemModel model = sqliteTemplate.queryForObject(query,
				new DropItemMapper());
		return model;
	}
	
	 /**
     * 根据where子句进行查询
     * @param where
     * @return
     */
	public List<PVEDropItemModel> getDropItemsByCondition(String where) {
		List<PVEDropItemModel> arrayList;
		// A null or empty clause returns an empty list without touching the database. A clause
		// such as code in (4,9) is appended after where unchanged.
		if (TextUtils.isEmpty(where)) {
			arrayList = new ArrayList<PVEDropItemModel>();
		} else {
			StringBuffer strbuf = new StringBuffer();
			strbuf.append("select * from " + TABLE_NAME + " where " + where);
			Cursor cursor = sqliteTemplate.query(strbuf.toString());
			arrayList = new ArrayList<PVEDropItemModel>();
			if (cursor != null && cursor.getCount() > 0) {
				// The first row is read before moveToNext is checked, so a cursor with rows yields
				// one model per row.
				cursor.moveToFirst();
				do {
					PVEDropItemModel item = getModelFromCursor(cursor);
					if (item != null) {
						arrayList.add(item);
					}
				} while (cursor.moveToNext());
			}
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
	public final static PVEDropItemModel getModelFromCursor(Cursor cursor) {

		PVEDropItemModel item = new PVEDropItemModel();
		// With a null or empty cursor the model keeps default values; the glory_point column feeds
		// setGlorypoint.
		if (cursor != null && cursor.getCount() > 0) {
			item.setCode(cursor.getInt(cursor.getColumnIndex("code")));
			item.setName(cursor.getString(cursor.getColumnIndex("name")));
			item.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
			item.setGlorypoint(cursor.getInt(cursor
					.getColumnIndex("glory_point")));
			item.setRank(cursor.getInt(cursor.getColumnIndex("rank")));
			item.setDescription(cursor.getString(cursor
					.getColumnIndex("description")));
		}
		return item;
	}
	
	private final static class DropItemMapper implements
			RowMapper<PVEDropItemModel> {
		@Override
		public PVEDropItemModel mapRow(Cursor cursor, int rowNum) {
			return getModelFromCursor(cursor);
		}

	}
}
