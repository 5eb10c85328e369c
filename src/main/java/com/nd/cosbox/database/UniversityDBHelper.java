/*
 * Gives access to a university and city database that ships as an asset. Callers check
 * checkDataBase() and, while it is false, call createDataBase() to copy the asset into the app's
 * database folder before opening it through this helper. The tables arrive with the copied file,
 * so onCreate and onUpgrade build nothing.
 */
package com.nd.cosbox.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.utils.FileUtils;
import com.nd.cosbox.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 高校与城市库 university.db：随应用发布的只读数据库（assets/university.db），首次使用时复制到数据库目录。
 */
public class UniversityDBHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "university.db";
    private static final int DB_VERSION = 1;

    private final Context mContext;

    public UniversityDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
    }

    /**
     * True once the database has been copied.
     */
    public static boolean checkDataBase() {
        // Only checks that the file exists, through the application context, so no helper instance
        // is needed.
        return CosApp.mCtx.getDatabasePath(DB_NAME).exists();
    }

    /**
     * Copies the bundled database file into the app's database folder.
     */
    public void createDataBase() {
        File target = mContext.getDatabasePath(DB_NAME);
        // The database folder may not exist yet on a fresh install, and the copy needs it.
        target.getParentFile().mkdirs();
        InputStream in = null;
        try {
            in = mContext.getAssets().open(DB_NAME);
            FileUtils.saveStreamToFile(in, target);
        } catch (IOException e) {
            LogUtils.e("UniversityDBHelper", "no bundled " + DB_NAME + ": " + e);
        } finally {
            FileUtils.closeStream(in);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
