/*
 * Keeps one process-wide UniversityDatabase. Its constructor calls the helper's createDataBase
 * only when checkDataBase reports no existing database, then keeps a writable handle in a static
 * field. getDb hands out handles from the helper; close shuts both down and clears the instance,
 * so the next getInstance builds everything again.
 */
package com.nd.cosbox.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UniversityDatabase {
	private static UniversityDatabase instance = null;
	private static SQLiteDatabase mDatabase;
	private UniversityDBHelper mOpenHelper = null;

	private UniversityDatabase(Context ctx) {
		boolean isExist = UniversityDBHelper.checkDataBase();
		if (isExist) {
			mOpenHelper = new UniversityDBHelper(ctx);

		} else {
			mOpenHelper = new UniversityDBHelper(ctx);
			mOpenHelper.createDataBase();
		}
		mDatabase = mOpenHelper.getWritableDatabase();
	}

	public static synchronized UniversityDatabase getInstance(Context ctx) {
		// Guarded by the class lock, so concurrent first calls create only one instance; later
		// calls ignore ctx.
		if (instance == null) {
			instance = new UniversityDatabase(ctx);
		}
		return instance;
	}

	public SQLiteOpenHelper getSQLiteOpenHelper() {
		return mOpenHelper;
	}

	public SQLiteDatabase getDb(boolean writeable) {
		return writeable ? mOpenHelper.getWritableDatabase() : mOpenHelper
				.getReadableDatabase();
	}

	public synchronized void close() {
		// Acts only while an instance exists, so a second close does nothing.
		if (instance != null) {
			mDatabase.close();
			mOpenHelper.close();
			instance = null;
		}
	}

	public void clearData() {
	}
}
