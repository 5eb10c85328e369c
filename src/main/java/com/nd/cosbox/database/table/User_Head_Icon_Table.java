/*
 * Looks up a head-icon record by numeric id in the user_head_icon table of the CosBox database and
 * maps it to a UserHeadIconModel that holds only its url.
 */
package com.nd.cosbox.database.table;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.nd.cosbox.database.CosBoxDatabase;
import com.nd.cosbox.database.Query;
import com.nd.cosbox.database.RowMapper;
import com.nd.cosbox.database.SqliteTemplate;
import com.nd.cosbox.model.UserHeadIconModel;

public class User_Head_Icon_Table implements BaseColumns {

	public static final String TABLE_NAME = "user_head_icon";
	
	private SqliteTemplate sqliteTemplate;
	
	public User_Head_Icon_Table(Context ctx) {
		sqliteTemplate = new SqliteTemplate(CosBoxDatabase.getInstance(ctx).getDb(true));
	}
	
	public UserHeadIconModel getHeadIcon(int id){
		Query query = new Query();
		// The id is an int, so concatenating it cannot put quotes into the clause.
		query.from(TABLE_NAME, null).where("id=" + id);
		
		UserHeadIconModel model = sqliteTemplate.queryForObject(query, new getHeadIconMapper());
		return model;
	}
	/**
	 * 将游标的字段映射到实体中
	 * */
    public static UserHeadIconModel getModelFromCursor(Cursor cursor) {
    	// Unlike the university mapper, this always returns a model; url stays unset when the
    	// cursor is null or empty.
    	UserHeadIconModel model = new UserHeadIconModel();
        if (cursor != null && cursor.getCount() > 0) {
            model.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        }
        return model;
    }
    
    /**
     * 行映射接口，负责将游标中的数据初始化一个实体对象
     *
     */
    private static final class getHeadIconMapper implements RowMapper<UserHeadIconModel> {

        /**
         * 将游标中的字段映射到实体中
         * */
        public UserHeadIconModel mapRow(Cursor cursor, int rowNum) {
        	// Delegates to getModelFromCursor; the row number plays no part.
        	UserHeadIconModel info = getModelFromCursor(cursor);
        	return info;
        }
    }
}
