package com.nd.cosbox.chat.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.LogUtils;
import com.nd.cosbox.utils.StringUtils;

/**
 * Each chat user gets a separate database file named from the last chat uid. For example, uid "42"
 * gives "message42.db", and no uid gives "message_guest.db".
 */
public class CosMessageDatabase {


    private static SQLiteDatabase mDatabase;
    private MessageDBHelper mOpenHelper = null;

    /**
     * Singleton instance
     */
    private static CosMessageDatabase instance = null;

    String databaseName;

    /**
     * Opens the message database of the last chat user, or the guest database if there is none
     */
    private CosMessageDatabase(Context ctx) {
        String currentId = CommonUtils.getLastUidForChat(ctx);
        LogUtils.d("whs chat", "currentUid:" + currentId);
        if (!StringUtils.isNullEmpty(currentId)) {
            databaseName = "message" + currentId + ".db";
            mOpenHelper = new MessageDBHelper(ctx, databaseName);
            // checkDataBase reads the static MessageDBHelper.DB_NAME that the constructor above
            // just set, so the helper must be built first. It also creates the tables before the
            // helper opens the file.
            MessageDBHelper.checkDataBase();
            this.mDatabase = mOpenHelper.getWritableDatabase();
        } else {
            databaseName = "message_guest.db";
            mOpenHelper = new MessageDBHelper(ctx, databaseName);
            MessageDBHelper.checkDataBase();
            this.mDatabase = mOpenHelper.getWritableDatabase();
        }
    }

    /**
     * To provide external access to obtain a singleton approach
     */
    public static synchronized CosMessageDatabase getInstance(Context ctx) {
        // The first call decides which file is open. Later calls reuse it, even for another
        // Context or user, until close() clears the instance.
        if (instance == null) {
            instance = new CosMessageDatabase(ctx);
        }
        return instance;
    }

    public SQLiteOpenHelper getSQLiteOpenHelper() {
        return mOpenHelper;
    }

    public void clearData() {
    }

    /**
     * Returns null when there is no helper, and callers such as BaseDao check for that.
     */
    public SQLiteDatabase getDb(boolean writeable) {
        if (mOpenHelper == null) {
            return null;
        } else {
            return writeable ? mOpenHelper.getWritableDatabase() : mOpenHelper.getReadableDatabase();
        }
    }

    /**
     * Closes the database and drops the singleton so it is reopened on next use
     */
    public synchronized void close() {
        // Clearing the instance makes the next getInstance open the file again for whoever is then
        // the last chat user.
        if (instance != null) {
            mDatabase.close();
            mOpenHelper.close();
            instance = null;
        }
    }
}
