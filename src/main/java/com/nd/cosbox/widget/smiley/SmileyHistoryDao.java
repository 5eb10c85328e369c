/*
 * Keeps a history of recently used smileys in the uu_smiley_history table, read back newest first
 * by time. insertSmiley moves a reused smiley to the top by deleting its old row and inserting a
 * new one. It caps the list at maxNum by evicting the oldest entry.
 */
package com.nd.cosbox.widget.smiley;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.database.CosBoxDatabase;
import com.nd.cosbox.database.Query;
import com.nd.cosbox.database.RowMapper;
import com.nd.cosbox.database.SqliteTemplate;

import java.util.List;

public class SmileyHistoryDao {

	public static final int DELETE_FAIL = -1;
	public static final int EXIST = -2;
	private SqliteTemplate sqliteTemplate;
	public	SmileyHistoryDao(Context context){
		sqliteTemplate = new SqliteTemplate(CosBoxDatabase.getInstance(context).getDb(true));
	}
	public List<Smiley> getSmileyList(){
		Query query = new Query();
		query.from(SmileyHistoryTable.TABLE_NAME, null);
		query.orderBy(SmileyHistoryTable.FIELD_TIME+" DESC");
		return  sqliteTemplate.queryForList(query, new SmileyMapper());
	}
	/**
	 * Synchronized on this DAO, so the read, delete and insert steps of two calls on one instance
	 * never interleave.
	 */
	public synchronized long  insertSmiley(Smiley smiley,int maxNum){
		if(null == smiley)
			return DELETE_FAIL;
		boolean isExits = false;
		List<Smiley> smilies = getSmileyList();
		int smilyNum = smilies == null ? 0 : smilies.size();
		// A smiley already present is deleted first so that its new row replaces it instead of
		// adding a second row for the same id.
		for(Smiley smiley2 : smilies){
			if(smiley2.id == smiley.id){
				isExits = true;
				if(!deleteSmiley(smiley2)){
					return DELETE_FAIL;
				}
			}
		}
		ContentValues values = SmileyToValues(smiley);
		Query query = new Query();
		query.into(SmileyHistoryTable.TABLE_NAME).values(values);
		// Evicts only when a new id goes into a full history: with maxNum 3 and ids 5, 2, 9 newest
		// first, inserting 7 deletes 9, while inserting 2 just replaces 2.
		if(!isExits && smilyNum>=maxNum ){
			if(!deleteSmiley(smilies.get(smilyNum-1))){
				return DELETE_FAIL;
			}
		}
		return sqliteTemplate.insert(query);
	}
	public boolean deleteSmiley(Smiley smiley){

		if(null == smiley)
			return false;
		Query query = new Query();
		query.from(SmileyHistoryTable.TABLE_NAME);
		// Matches on smiley_id alone, so rows with that id are removed for every uid.
		query.where(SmileyHistoryTable.FIELD_SMILEY_ID + " = ?", smiley.id);
		return sqliteTemplate.delete(query);
	}
	private ContentValues SmileyToValues(Smiley smiley){
		ContentValues values = new ContentValues();
		// The uid comes from the current user, and together with smiley_id it forms the row's
		// primary key.
		values.put(SmileyHistoryTable.FIELD_UID, CosApp.getmTiebaUser().getUid());
		values.put(SmileyHistoryTable.FIELD_NAME, smiley.name);
		values.put(SmileyHistoryTable.FIELD_PATH, smiley.path);
		values.put(SmileyHistoryTable.FIELD_SHORTCUT, smiley.shortCut);
		values.put(SmileyHistoryTable.FIELD_SMILEY_ID, smiley.id);
		values.put(SmileyHistoryTable.FIELD_TIP, smiley.tip);
		values.put(SmileyHistoryTable.FIELD_TIME, smiley.lastUsedTime);
		return values;
	}
	private static final class SmileyMapper implements RowMapper<Smiley>{

		@Override
		public Smiley mapRow(Cursor c, int rowNum) {
			Smiley smiley = null;
			if(c != null && c.getCount() != 0){
				smiley = SmileyHistoryTable.parseCursor(c);
			}
			return smiley;
		}}
}
