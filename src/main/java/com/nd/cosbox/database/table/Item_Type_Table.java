/*
 * Reads item-type rows whose parent_code equals a given value and turns each row into an
 * ItemTypeModel. The constructor builds a SqliteTemplate over the shared CosBoxDatabase.
 * getTypeFromParent builds the Query, and HeroMapper copies code, name and parent_code from each
 * row.
 */
package com.nd.cosbox.database.table;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.nd.cosbox.database.CosBoxDatabase;
import com.nd.cosbox.database.Query;
import com.nd.cosbox.database.RowMapper;
import com.nd.cosbox.database.SqliteTemplate;
import com.nd.cosbox.model.ItemTypeModel;

import java.util.List;

public final class Item_Type_Table implements BaseColumns{

	public static final String TABLE_NAME = "item_type";
	private SqliteTemplate sqliteTemplate;

	public Item_Type_Table(Context ctx) {
		sqliteTemplate = new SqliteTemplate(CosBoxDatabase.getInstance(ctx)
				.getDb(true));
	}

	/**
	 * 把子类全部获取出来
	 * 
	 * @return
	 */
	public List<ItemTypeModel> getTypeFromParent(int type) {
		Query query = new Query(CosBoxDatabase.getInstance(null).getDb(false));
		// The parent value goes in as the argument for the ? placeholder instead of being pasted
		// into the clause text.
		query.from(TABLE_NAME, null).where("parent_code=?", type);
		List<ItemTypeModel> list = sqliteTemplate.queryForList(query,
				new HeroMapper());
		return list;
	}

	private static final class HeroMapper implements RowMapper<ItemTypeModel>{

		@Override
		public ItemTypeModel mapRow(Cursor cursor, int rowNum) {
			ItemTypeModel item = new ItemTypeModel();
			// A null or empty cursor yields a model whose fields stay at their defaults instead of
			// null.
			if(cursor != null && cursor.getCount() > 0){
				item.setCode(cursor.getInt(cursor.getColumnIndex("code")));
				item.setName(cursor.getString(cursor.getColumnIndex("name")));
				item.setParent(cursor.getInt(cursor.getColumnIndex("parent_code")));
			}
			return item;
		}
		
	}
}
