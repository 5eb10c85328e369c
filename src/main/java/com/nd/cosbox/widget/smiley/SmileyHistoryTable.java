/*
 * Schema and row parser for the smiley history table. It names the columns, holds the SQL that
 * creates the table and its uid index, and turns a cursor row into a Smiley.
 */
package com.nd.cosbox.widget.smiley;

import android.database.Cursor;
import android.provider.BaseColumns;

public class SmileyHistoryTable implements BaseColumns {
	public static final String TAG = "UserInfo";

	public static final String TABLE_NAME = "uu_smiley_history";

	public static final String FIELD_UID = "uid";
	public static final String FIELD_NAME = "name";
	public static final String FIELD_PATH = "path";
	public static final String FIELD_SMILEY_ID = "smiley_id";
	public static final String FIELD_TIME = "time";
	public static final String FIELD_TIP = "tip";
	public static final String FIELD_SHORTCUT = "shortcut";
	public static final String[] TABLE_COLUMNS = { _ID, FIELD_UID, FIELD_SMILEY_ID, FIELD_SMILEY_ID,  FIELD_TIME,
			FIELD_TIP, FIELD_SHORTCUT };
	/**
	 * The composite primary key on uid and smiley_id allows one history row per smiley per user.
	 */
	public static final String CREATE_TABLE = "create table " + TABLE_NAME
			+ " ("
			+_ID +" integer , "
			+ FIELD_UID + " long not null ,"
			+ FIELD_SMILEY_ID + " INT ,"
			+ FIELD_PATH + " TEXT ,"
			+ FIELD_NAME + " TEXT ,"
			+FIELD_TIME +" LONG ,"
			+ FIELD_TIP + " TEXT ,"
			+ FIELD_SHORTCUT + " TEXT , "
			+ "constraint pk_t2 primary key (" + FIELD_UID + ","+ FIELD_SMILEY_ID + ")" +")";

    public static final String CREATE_INDEX = "CREATE INDEX "+TABLE_NAME+"_INDEX1"+" ON "
				+ TABLE_NAME + "(" + FIELD_UID + ")";

	
    
    /**
     * Reads the cursor's current row by column name, so the cursor must already be on a row. It
     * returns null for a null or empty cursor and leaves unicode, gifName and utf8Code at their
     * defaults.
     */
    public static Smiley parseCursor(Cursor c)
	{
		Smiley smiley =null;
		if(c != null && c.getCount() != 0){
			smiley = new Smiley();
			smiley.lastUsedTime   = c.getLong(c.getColumnIndex( FIELD_TIME));
			smiley.id   = c.getInt(c.getColumnIndex( FIELD_SMILEY_ID));
			smiley.name		= c.getString(c.getColumnIndex(FIELD_NAME));
			smiley.tip = c.getString(c.getColumnIndex(FIELD_TIP));
			smiley.shortCut = c.getString(c.getColumnIndex( FIELD_SHORTCUT));
			smiley.path = c.getString(c.getColumnIndex( FIELD_PATH));
		}
		return smiley;
	}

}
