/*
 * Fetches a hero's recommended-relation row by hero code from hero_relation and maps it to a
 * HeroRelationModel. getRelationByCode builds the where clause with the Query builder. It hands
 * that clause to SqliteTemplate.queryForObject together with a row mapper. The mapper delegates to
 * getModelFromCursor, which copies the code plus four text columns.
 */
package com.nd.cosbox.database.table;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.nd.cosbox.database.CosBoxDatabase;
import com.nd.cosbox.database.Query;
import com.nd.cosbox.database.RowMapper;
import com.nd.cosbox.database.SqliteTemplate;
import com.nd.cosbox.model.HeroRelationModel;

/**
 * 
 * CLASSNAME: Hero_Relation_Table <BR>
 * discription： 英雄推荐关系数据结构类 <BR>
 *
 */
public final class Hero_Relation_Table implements BaseColumns
{
    private SqliteTemplate sqliteTemplate;

    public Hero_Relation_Table(Context context) {
    	sqliteTemplate = new SqliteTemplate(CosBoxDatabase.getInstance(context).getDb(true));
    }

	/**
     * 表名
     */
    public static final String TABLE_NAME = "hero_relation";

    /** code */
    public static final String FIELD_CODE = "code";
    
    
    public HeroRelationModel getRelationByCode(int code)
    {
    	Query query = new Query();
    	// The int code is appended directly, e.g. code 7 gives the clause "code=7".
    	query.from(TABLE_NAME, null).where(FIELD_CODE+"="+code);
    	HeroRelationModel hero = sqliteTemplate.queryForObject(query, new HeroRelationInfoMapper());
        return hero;
    }
    
    
   
    
    /**
     * 表的字段映射类
     */
    private static final class HeroRelationInfoMapper implements RowMapper<HeroRelationModel>
    {
        public HeroRelationModel mapRow(Cursor cursor, int rowNum)
        {
            return getModelFromCursor(cursor);
        }
    }
    
    /**
     * 游标转换成对象类
     * 
     * @param cursor : 游标
     * @return HeroRelationModel : 对象类
     */
    public static HeroRelationModel getModelFromCursor(Cursor cursor)
    {
    	HeroRelationModel heroRelationModel = new HeroRelationModel();
    	// A null or empty cursor returns a blank model instead of null. Otherwise the cursor must
    	// already be on the row to read, and each of the four text columns is read by its
    	// underscore name into a setter spelled differently.
    	if(cursor!=null&&cursor.getCount()>0)
    	{
    		heroRelationModel.setCode(cursor.getInt(cursor.getColumnIndex("code")));
    		heroRelationModel.setPeiheyiqifei(cursor.getString(cursor.getColumnIndex("pei_he_yi_qi_fei")));
    		heroRelationModel.setTongleiyingxiong(cursor.getString(cursor.getColumnIndex("tong_lei_ying_xiong")));
    		heroRelationModel.setWoshidashashen(cursor.getString(cursor.getColumnIndex("wo_shi_da_sha_shen")));
    		heroRelationModel.setZuiqiangduishou(cursor.getString(cursor.getColumnIndex("zui_qiang_dui_shou")));
    	}
    
    	
    	return heroRelationModel;
    	
    }

}
