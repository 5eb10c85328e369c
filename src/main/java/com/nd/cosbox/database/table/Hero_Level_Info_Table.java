/*
 * Loads one hero's attribute row for a given hero code and level from the hero_level_info table
 * and turns it into a HeroLevelInfoModel. The constructor binds a SqliteTemplate to the database
 * handle from CosBoxDatabase. getLevelInfo builds the query, reads at most the first matching row,
 * and hands it to getModelFromCursor. The private row mapper delegates to the same method, so both
 * paths copy columns in one place.
 */
package com.nd.cosbox.database.table;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.nd.cosbox.database.CosBoxDatabase;
import com.nd.cosbox.database.RowMapper;
import com.nd.cosbox.database.SqliteTemplate;
import com.nd.cosbox.model.HeroLevelInfoModel;

/**
 * 
 * CLASSNAME: Hero_Level_Info_Table <BR>
 * discription： 英雄等级属性数据结构类 <BR>
 * PACKNAME: com.nd.cosbox.database.table <BR>
 *
 */
public final class Hero_Level_Info_Table implements BaseColumns
{
    /**
     * Template over the handle returned by CosBoxDatabase.getInstance(context).getDb(true); each
     * instance builds its own template in the constructor.
     */
    private SqliteTemplate sqliteTemplate;

    public Hero_Level_Info_Table(Context context) {
    	sqliteTemplate = new SqliteTemplate(CosBoxDatabase.getInstance(context).getDb(true));
    }

	/**
     * 表名
     */
    public static final String TABLE_NAME = "hero_level_info";
 
    
    /**
     * 角色等级属性
     */
    public HeroLevelInfoModel getLevelInfo(int heroid, int level)
    {
		StringBuffer sql = new StringBuffer();
		// Starts with an empty model, so the caller gets a non-null result even when no row
		// matches; in that case every field keeps its default value.
		HeroLevelInfoModel hero = new HeroLevelInfoModel();
		// Both arguments are ints and are appended directly, e.g. hero 12 at level 5 gives "select
		// * from hero_level_info where code =12 and level=5".
		sql.append("select * from " +TABLE_NAME+ " where code =" + heroid + " and level=" + level);
    	Cursor cursor = sqliteTemplate.query(sql.toString());
    	if(cursor!=null&&cursor.getCount()>0)
    	{
    		// getModelFromCursor reads the current row, so the cursor must be moved onto the first
    		// row before the call; any further matching rows are ignored.
    		cursor.moveToFirst();
        	hero=getModelFromCursor(cursor);
    	}
    	// The cursor is closed whether or not a row was found; by this point the model holds
    	// copies of the values read from it.
    	if(cursor!=null)
    	{
    		cursor.close();
    	}
    	return hero;
    }
    
    
    /**
     * 表的字段映射类
     */
    private static final class HeroLevelInfoMapper implements RowMapper<HeroLevelInfoModel>
    {
        public HeroLevelInfoModel mapRow(Cursor cursor, int rowNum)
        {
            return getModelFromCursor(cursor);
        }
    }
    
    /**
     * 游标转换成对象类
     * 
     * @param cursor : 游标
     * @return HeroLevelInfoModel : 对象类
     */
    public static HeroLevelInfoModel getModelFromCursor(Cursor cursor)
    {
    	HeroLevelInfoModel heroInfoModel = new HeroLevelInfoModel();
    	// A null or empty cursor gives back a blank model rather than null. Otherwise the cursor
    	// must already sit on a row, and all twelve columns are looked up by name, so the result
    	// set needs every one of them.
    	if(cursor!=null&&cursor.getCount()>0)
    	{
    		heroInfoModel.setCode(cursor.getInt(cursor.getColumnIndex("code")));
    		heroInfoModel.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
    		heroInfoModel.setAverage_attack(cursor.getInt(cursor.getColumnIndex("average_attack")));
    		heroInfoModel.setBlood(cursor.getInt(cursor.getColumnIndex("blood")));
    		heroInfoModel.setDefense(cursor.getInt(cursor.getColumnIndex("defense")));
    		heroInfoModel.setDefense_injury(cursor.getInt(cursor.getColumnIndex("defense_injury")));
    		heroInfoModel.setMagic(cursor.getInt(cursor.getColumnIndex("magic")));
    		heroInfoModel.setMin_attack(cursor.getInt(cursor.getColumnIndex("min_attack")));
    		heroInfoModel.setMove_speed(cursor.getInt(cursor.getColumnIndex("move_speed")));
    		heroInfoModel.setPower(cursor.getInt(cursor.getColumnIndex("power")));
    		heroInfoModel.setSpeed(cursor.getInt(cursor.getColumnIndex("speed")));
    		heroInfoModel.setMax_attack(cursor.getInt(cursor.getColumnIndex("max_attack")));
    	}
    
    	
    	return heroInfoModel;
    	
    }

}
