/*
 * Reads items from the item table, either directly or through item_relate_type, which links item
 * codes to type codes. The lookup by code uses the Query builder with ItemMapper. The type lookup,
 * related-items, by-type and by-condition methods run assembled SQL and walk the cursor
 * themselves. Rows become ItemModel through getModelFromCursor, which also joins each icon to a
 * fixed image base prefix.
 */
package com.nd.cosbox.database.table;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.nd.cosbox.database.CosBoxDatabase;
import com.nd.cosbox.database.Query;
import com.nd.cosbox.database.RowMapper;
import com.nd.cosbox.database.SqliteTemplate;
import com.nd.cosbox.model.ItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * CLASSNAME: Item_Table <BR>
 * discription： 道具数据结构类
 *
 */
public final class Item_Table implements BaseColumns
{
    private SqliteTemplate sqliteTemplate;

    public Item_Table(Context context) {
    	sqliteTemplate = new SqliteTemplate(CosBoxDatabase.getInstance(context).getDb(true));
    }

	/**
     * 表名
     */
    public static final String TABLE_NAME = "item";
 

    
    /**
     * 根据Id取得道具
     */
    public ItemModel getItemById(long id)
    {
    	Query query = new Query();
    	// The long id is appended directly, e.g. 42 gives the clause "code=42".
    	query.from(TABLE_NAME, null).where("code="+id);
    	ItemModel item = sqliteTemplate.queryForObject(query, new ItemMapper());
        return item;
    }
    
    /**
     * 根据道具code取得道具分类
     */
    public int  getTypeCodeByItem(int itemCode)
    {
		StringBuffer sql = new StringBuffer();
		sql.append("select item_type_code from item_relate_type where item_code=" + itemCode);
    	Cursor cursor = sqliteTemplate.query(sql.toString());
    	int typecode=0;
    	// Returns 0 when the item has no type link; if there are several links, only the first
    	// row's type code is returned.
    	if(cursor.moveToFirst())
    	{
        	typecode=cursor.getInt(cursor.getColumnIndex("item_type_code"));
    	}
    	cursor.close();
    	return typecode;
    }
    
    /**
     * 取得与道具相关的道具
     * @param itemType : 道具分类
     * @param itemCode : 排除的道具code
     */
    public List<ItemModel> getRelateItemsByTypeAndCode(int itemType,int itemCode)
    {
		StringBuffer sql = new StringBuffer();
		// The join keeps the columns of both tables in each row, and getModelFromCursor picks out
		// the item columns, such as code, by name.
		sql.append("select * from item_relate_type as a join item as b on a.item_code=b.code " +
				"where a.item_type_code=" + itemType);
    	Cursor cursor = sqliteTemplate.query(sql.toString());
    	List<ItemModel> list = new ArrayList<ItemModel>();
    	if(cursor!=null&&cursor.getCount()>0)
    	{
    		cursor.moveToFirst();
    		do
    		{
        		ItemModel item = getModelFromCursor(cursor);
        		// Leaves out the item whose code equals itemCode. Example: type 4 linked to items
        		// 10, 11 and 12 with itemCode 11 returns items 10 and 12.
        		if(item.getCode()!=itemCode&&item!=null)
        		{
        			list.add(item);
        		}
    		}while(cursor.moveToNext());
    	}
    	if(cursor!=null)
    	{
    		cursor.close();
    	}
    	return list;
    }
    
    
    /**
     * 取得小类中的道具
     */
    public List<ItemModel> getItemByType(int itemType)
    {
		StringBuffer sql = new StringBuffer();
		// The subquery selects the item codes linked to itemType, and the outer query returns the
		// full item rows for those codes.
		sql.append("select * from item where code in " +
				"(select item_code from item_relate_type where item_type_code="+itemType+")");
    	Cursor cursor = sqliteTemplate.query(sql.toString());
    	List<ItemModel> list = new ArrayList<ItemModel>();
    	if(cursor!=null&&cursor.getCount()>0)
    	{
    		cursor.moveToFirst();
    		do
    		{
        		ItemModel item = getModelFromCursor(cursor);
        		if(item!=null)
        		{
        			// getModelFromCursor does not set a type code, so each item is stamped with
        			// the requested itemType here.
        			item.setTypeCode(itemType);
        			list.add(item);
        		}
    		}while(cursor.moveToNext());
    	}
    	if(cursor!=null)
    	{
    		cursor.close();
    	}
    	return list;
    }
    
    /**
     * 根据条件查询道具
     */
    public List<ItemModel> getItemsByCondition(String condition)
    {
    	// A null or empty condition returns an empty list without running any query.
    	if(TextUtils.isEmpty(condition))
    	{
        	List<ItemModel> list = new ArrayList<ItemModel>();
        	return list;
    	}
		StringBuffer sql = new StringBuffer();
		// condition is inserted as raw SQL after "where", e.g. "price>100" gives "select * from
		// item where price>100".
		sql.append("select * from " +TABLE_NAME+ " where "+condition);
    	Cursor cursor = sqliteTemplate.query(sql.toString());
    	List<ItemModel> list = new ArrayList<ItemModel>();
    	if(cursor!=null&&cursor.getCount()>0)
    	{
    		cursor.moveToFirst();
    		do
    		{
        		ItemModel item = getModelFromCursor(cursor);
        		if(item!=null)
        		{
        			list.add(item);
        		}
    		}while(cursor.moveToNext());
    	}
    	if(cursor!=null)
    	{
    		cursor.close();
    	}
    	return list;
    }

    /**
     * 表的字段映射类
     */
    private static final class ItemMapper implements RowMapper<ItemModel>
    {
        public ItemModel mapRow(Cursor cursor, int rowNum)
        {
            return getModelFromCursor(cursor);
        }
    }
    
    /**
     * 游标转换成对象类
     * 
     * @param cursor : 游标
     * @return ItemModel : 对象类
     */
    public static ItemModel getModelFromCursor(Cursor cursor)
    {
    	ItemModel item = null;
    	// Returns null for a null or empty cursor, which the loops above skip; the use_type column
    	// is the one stored through setType.
    	if(cursor!=null&&cursor.getCount()>0)
    	{
    		item = new ItemModel();
    		item.setCode(cursor.getInt(cursor.getColumnIndex("code")));
    		item.setName(cursor.getString(cursor.getColumnIndex("name")));
    		item.setPrice(cursor.getInt(cursor.getColumnIndex("price")));
    		item.setAddition_skill_desc(cursor.getString(cursor.getColumnIndex("addition_skill_desc")));
    		item.setBrief_introduction(cursor.getString(cursor.getColumnIndex("brief_introduction")));
    		// The stored icon value is only the trailing part of the path; it is joined here to a
    		// fixed image base prefix.
    		item.setIcon("https://images.example/newscos/images/hero/zhuangbei/"
    				+ cursor.getString(cursor.getColumnIndex("icon")));
    		item.setSkill(cursor.getInt(cursor.getColumnIndex("skill")));
    		item.setRelate_items(cursor.getString(cursor.getColumnIndex("relate_items")));
    		item.setSynthetic_formula(cursor.getString(cursor.getColumnIndex("synthetic_formula")));
    		item.setType(cursor.getInt(cursor.getColumnIndex("use_type")));
    		item.setAttributes(cursor.getString(cursor.getColumnIndex("attributes")));
    	}
    	return item;
    	
    }

}
