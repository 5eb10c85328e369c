/*
 * Keeps one process-wide database helper and opens its writable database on construction.
 * getInstance creates the instance lazily under the class lock. If HeroDBHelper.checkDataBase
 * returns false, createDataBase runs before the first open.
 */
package com.nd.cosbox.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CosBoxDatabase
{
	private HeroDBHelper mOpenHelper = null;
	private static SQLiteDatabase mDatabase;
	private static String mDataBaseName;
	private static CosBoxDatabase instance = null;


	public static synchronized CosBoxDatabase getInstance(final Context ctx)
	{
		if (instance == null)
		{
			instance = new CosBoxDatabase(ctx);
		}
		return instance;
	}

	public SQLiteOpenHelper getSQLiteOpenHelper()
	{
		return mOpenHelper;
	}

	public SQLiteDatabase getDb(boolean writeable)
	{
		return writeable ? mOpenHelper.getWritableDatabase() : mOpenHelper.getReadableDatabase();
	}

	private CosBoxDatabase(Context ctx)
	{
		if (HeroDBHelper.checkDataBase())
		{
			mOpenHelper = new HeroDBHelper(ctx);
		} else
		{
			mOpenHelper = new HeroDBHelper(ctx);
			mOpenHelper.createDataBase();
		}
		mDatabase = mOpenHelper.getWritableDatabase();
	}

	public void clearData(){
	}

	/**
	 * Closes the stored handle and the helper and drops the instance, so the next getInstance
	 * constructs a fresh one.
	 */
	public synchronized void close() {
		if (null != instance) {
			mDatabase.close();
			mOpenHelper.close();
		    instance = null;
		}
	}

}
