/*
 * Reads rows from the universities table of the university database and returns them as model
 * lists sorted by full pinyin. Each query builds its WHERE clause by string concatenation, after
 * passing user values through escapeQuote with the same quote character that surrounds them in the
 * SQL. HeroMapper maps every row by delegating to getModelFromCursor. Every list method sorts its
 * result with CityComparator before returning it. Only searchUniversityByName converts its single
 * row into the graph-layer University model, via copyValue.
 */
package com.nd.cosbox.database.table;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.nd.cosbox.database.Query;
import com.nd.cosbox.database.RowMapper;
import com.nd.cosbox.database.SqliteTemplate;
import com.nd.cosbox.database.UniversityDatabase;
import com.nd.cosbox.model.University;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class University_Table implements BaseColumns {

	public static final String TABLE_NAME = "universities";
	
	private SqliteTemplate sqliteTemplate;
	
	public University_Table(Context ctx) {
		// Opens the database through the shared UniversityDatabase instance with getDb(true); the
		// template is created once per table object and every query below uses it.
		sqliteTemplate = new SqliteTemplate(UniversityDatabase.getInstance(ctx).getDb(true));
	}

	/**把值中的引号加倍，使其可以安全地放在同种引号包围的SQL字面量中*/
	private static String escapeQuote(String value, String quote) {
		// Doubling turns a quote inside the value into a literal character, e.g. O"Neil with quote
		// " becomes O""Neil; a null value passes through as null.
		return value == null ? null : value.replace(quote, quote + quote);
	}
	
   /**
    * 根据高校名称搜索高校
    * @param keyWord
    * @return
    */
    public List<University> searchUniversity(String keyWord) {
	   Query query = new Query();
	   String safeKeyWord = escapeQuote(keyWord, "\"");
	   // Matches the keyword anywhere in either the name or the quanPin column, so "bei" finds
	   // rows whose pinyin contains it even when the name does not.
	   query.from(TABLE_NAME, null).where("name like \"%" + safeKeyWord + "%\" or quanPin like \"%" + safeKeyWord + "%\"" );
	   
	   List<University> list = sqliteTemplate.queryForList(query, new HeroMapper()); 
	   // 按全拼排序
	   Collections.sort(list, new CityComparator());
	   
	   return list;
   }
   
	public List<University> searchUniversityByCity(String keyWord, String cityId) {
		Query query = new Query();
		String safeKeyWord = escapeQuote(keyWord, "'");
		String safeCityId = escapeQuote(cityId, "'");
		// SQL evaluates AND before OR, so this reads as (city match AND name match) OR (quanPin
		// match AND city match), and both branches stay limited to the city. Single quotes
		// surround the values here, so they were escaped with "'" rather than the double quote
		// used in the other queries.
		query.from(TABLE_NAME, null).where("city='" + safeCityId+"'"+ "and name like '%" + safeKeyWord + "%' or quanPin" +
				" like '%" + safeKeyWord + "%'" + " and city='"+safeCityId+"'");

		List<University> list = sqliteTemplate.queryForList(query, new HeroMapper());
		Collections.sort(list, new CityComparator());

		return list;
	}

   /**
    * 获取一个城市中所有高校
    * @param id
    * @return
    */
   public List<University> getUniversityOfACity(String id){
   	Query query = new Query();
   	query.from(TABLE_NAME, null).where("city = \"" + escapeQuote(id, "\"") + "\" ");    	
   	List<University> list = sqliteTemplate.queryForList(query, new HeroMapper());
   	Collections.sort(list, new CityComparator());

   	return list;
   }
   
   /**
    * 根据名称查找高校
    * @param name
    * @return
    */
   public com.nd.cosbox.business.graph.model.University searchUniversityByName(String name) {
   	Query query = new Query();
   	query.from(TABLE_NAME, null).where("name = \"" + escapeQuote(name, "\"") + "\""); 
   	
   	com.nd.cosbox.business.graph.model.University u = null;
   	University t;
   	try {
   		// Any exception from the lookup ends the method with null instead of propagating.
   		t = sqliteTemplate.queryForObject(query, new HeroMapper());
		} catch (Exception e) {
			return u;
		}
   	u = copyValue(t);
   	return u;
   }
   
   
   /**
    * Copies id, name, nickname, quanPin and jianPin into the graph model; city is not copied. A
    * null input yields null.
    */
   com.nd.cosbox.business.graph.model.University copyValue(University t){
   	com.nd.cosbox.business.graph.model.University u = null;
   	if (t != null) {
   		u = new com.nd.cosbox.business.graph.model.University();
   		
   		u.setJianPin(t.getJianPin());
   		u.setQuanPin(t.getQuanPin());
   		u.setId(t.getId());
   		u.setName(t.getName());
   		u.setNickname(t.getNickname());
		}
		return u;
   }

   /**
    * 获取所有大学
    * @return
    */
   public final List<University> getAllUniversities() {
		Query query = new Query();
		query.from(TABLE_NAME, null);
		
		List<University> list = sqliteTemplate.queryForList(query, new HeroMapper());
		Collections.sort(list, new CityComparator());
		
		return list;
	}
	/**内部比较器类*/
	   private class CityComparator implements Comparator<University> {

		/**
		 * Orders by the quanPin string with String.compareTo, which compares character codes, so
		 * the order follows pinyin spelling rather than the Chinese characters of the name.
		 */
		public int compare(University object1, University object2) {
			String o1 = object1.getQuanPin();
			String o2 = object2.getQuanPin();
			
			return o1.compareTo(o2);
		}
	}
	/**将游标中的字段映射到实体中*/	
   public static University getModelFromCursor(Cursor cursor) {
   	University u = null;
           // Returns null, not an empty model, when the cursor is null or has no rows; columns are
           // read by name at the cursor's current position.
           if (cursor != null && cursor.getCount() > 0) {
               u = new University();
               u.setId(cursor.getString(cursor.getColumnIndex("id")));
               u.setName(cursor.getString(cursor.getColumnIndex("name")));
               u.setNickname(cursor.getString(cursor.getColumnIndex("nickName")));
               u.setCity(cursor.getString(cursor.getColumnIndex("city")));
               u.setQuanPin(cursor.getString(cursor.getColumnIndex("quanPin")));
               u.setJianPin(cursor.getString(cursor.getColumnIndex("jianPin")));
           }
           return u;
   }
   /**将游标中的字段映射到实体中，这是一个出参*/
   private static final class HeroMapper implements RowMapper<University> {

       /**
        * 将游标中的字段映射到实体中
        * */
       public University mapRow(Cursor cursor, int rowNum) {
       	// The row number is ignored; the mapping depends only on where the cursor currently
       	// points.
       	University u = getModelFromCursor(cursor);
       	return u;
       }
   }
}
