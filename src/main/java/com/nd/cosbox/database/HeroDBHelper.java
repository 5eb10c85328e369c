/*
 * Opens the cosbox.db SQLite file. checkDataBase tells whether the file exists, and createDataBase
 * is called once to make it. Getting the writable database first triggers onCreate, so the smiley
 * history table and index exist before the asset script runs.
 */
package com.nd.cosbox.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.widget.smiley.SmileyHistoryTable;

/**
 * 英雄资料库 cosbox.db。表和初始数据来自 assets 中的 cosbox.sql，由 createDataBase 执行一次；
 * 之后由服务端下发的升级脚本更新（见 MainFragment）。
 */
public class HeroDBHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "cosbox.db";
    /**
     * Staying at 1 means onUpgrade is never called.
     */
    private static final int DB_VERSION = 1;

    private final Context mContext;

    public HeroDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
    }

    /**
     * True once the database file has been made.
     */
    public static boolean checkDataBase() {
        // Checks only the file on disk, through the application context, not its tables.
        return CosApp.mCtx.getDatabasePath(DB_NAME).exists();
    }

    /**
     * Makes the file and runs the cosbox.sql script on it. The script run closes that connection;
     * the next getWritableDatabase opens a new one.
     */
    public void createDataBase() {
        SQLiteDatabase db = getWritableDatabase();
        new SqliteTemplate(db).executeAssetsSQL(db, mContext);
    }

    /**
     * The recently used smileys live in this database too; their table is made with the file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SmileyHistoryTable.CREATE_TABLE);
        db.execSQL(SmileyHistoryTable.CREATE_INDEX);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
