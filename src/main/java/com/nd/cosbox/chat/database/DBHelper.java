/*
 * Lazily opens one shared connection to message.db in the app's databases folder and exposes it
 * through a static getter, whose handle stays null until getInstance has run once.
 */
package com.nd.cosbox.chat.database;

import android.database.sqlite.SQLiteDatabase;

import com.nd.cosbox.CosApp;

public class DBHelper {
    static DBHelper instance;
    private static String mDataBaseName;
    private static final String DB_PATH = "/data/data/"
            + CosApp.getInstance().getPackageName() + "/databases/";
    public static String DB_NAME = "message.db";

    private static SQLiteDatabase mDatabase;

    private DBHelper(){
            // Opened without the create flag, so the file must already exist or openDatabase
            // throws.
            mDatabase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
                    SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    public static synchronized DBHelper getInstance() {
        if (instance == null) {
            instance = new DBHelper();
        }
        return instance;
    }

    public static SQLiteDatabase getmDatabase() {
        return mDatabase;
    }
}
