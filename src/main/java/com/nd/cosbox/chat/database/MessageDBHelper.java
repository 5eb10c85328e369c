/*
 * Opens a chat SQLite file by name and makes sure its tables exist. The name constructor stores
 * the file name and folder in static fields. checkDataBase then uses those statics to create the
 * folder and file, open its own connection, run createTables and close that connection again. Only
 * after that does a caller open the file through the helper. Because the statics are shared, the
 * last name passed to the name constructor decides which file checkDataBase and the one-argument
 * constructor use.
 */
package com.nd.cosbox.chat.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.nd.cosbox.CosApp;

import java.io.File;
import java.io.IOException;

@SuppressLint("SdCardPath")
public class MessageDBHelper extends SQLiteOpenHelper {

    private static String DB_PATH = "/data/data/"
            + CosApp.getInstance().getPackageName() + "/databases/";

    public static String DB_NAME ;

    /**
     * Static connection that checkDataBase assigns and createTables writes to; checkDataBase
     * closes it before returning.
     */
    public static SQLiteDatabase myDataBase = null;

    private final Context mContext;

    public MessageDBHelper(Context context, String name,
                           SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, null, version);
        this.mContext = context;
    }

    public MessageDBHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    public MessageDBHelper(Context context, String name) {
        this(context, name, 3);
        DB_NAME = name;
        // the folder the helper itself opens the file in, which is not /data/data on every host
        DB_PATH = context.getDatabasePath(name).getParent() + "/";
    }

    /**
     * Uses whatever name the last name constructor stored; if none has run yet the name is null,
     * which the platform helper treats as an in-memory database.
     */
    public MessageDBHelper(Context context) {
        this(context, MessageDBHelper.DB_NAME, 3);
    }

    /**
     * Left empty because checkDataBase has already created every table; a new file still reports
     * version 0, so the helper calls this method rather than onUpgrade and then records version 3.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Log.i("sgl", "执行前。。。。。");

        // Rebuilds msguser from scratch, losing its rows, and adds the two title columns that
        // older msgUnRead tables lack.
        if (newVersion > oldVersion) {
            db.execSQL("drop table msguser");
            db.execSQL("CREATE TABLE IF NOT EXISTS msguser (id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT , groupid TEXT  ,uname TEXT  ,avatar TEXT  )");

            db.execSQL("alter table msgUnRead add titleLogo TEXT");
            db.execSQL("alter table msgUnRead add titleName TEXT");
            Log.i("sgl", "执行完成");
        }
    }


    @Override
    public synchronized void close() {
        super.close();
    }


    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    /**
     * 得到数据库
     */
    public SQLiteDatabase getSQLiteDatabase() {
        return myDataBase;
    }

    /**
     * 打开（必要时创建）数据库并建表，检查数据库版本是否满足要求
     */
    public static boolean checkDataBase() {
        // 数据库连接路径
        String myPath = DB_PATH + DB_NAME;
        // Each step tolerates an existing folder or file. An IOException while creating the file
        // is only printed, and an SQLiteException while opening or creating tables skips straight
        // to the result check.
        try {
            File dirs = new File(DB_PATH);
            if (!dirs.exists()) {
                dirs.mkdirs();
            }
            File dbf = new File(myPath);

            if (!dbf.exists()) {
                try {
                    dbf.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // 根据已存在的数据库文件创建可操作的SQLiteDatabase
            myDataBase = SQLiteDatabase.openOrCreateDatabase(myPath, null);
            createTables();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        // The result is false when myDataBase is null or when the file's stored version is below
        // 201610141650; for example, a file at helper version 3 gives false. The caller in
        // CosMessageDatabase ignores it.
        boolean isUpgrade = true;
        if (null != myDataBase) {
            isUpgrade = true;
        } else {
            isUpgrade = false;
        }
        if (null != myDataBase) {
            if (myDataBase.getVersion() < 201610141650L) {
                isUpgrade = false;
            }
            myDataBase.close();
        }
        return isUpgrade;

    }

    /**
     * Every statement uses IF NOT EXISTS, so this can run on each check without touching existing
     * tables. Columns declared long get SQLite's NUMERIC affinity.
     */
    static void createTables() {
        myDataBase
                .execSQL("CREATE TABLE IF NOT EXISTS message (id INTEGER PRIMARY KEY AUTOINCREMENT, messageId TEXT , chatid TEXT , type INTEGER , state INTEGER , toUid TEXT  , fromUid TEXT  , UserName TEXT, UserAvatar TEXT, content TEXT , sendTime INTEGER , isread INTEGER ,isSend INTEGER ,chatType INTEGER )");

        myDataBase
                .execSQL("CREATE TABLE IF NOT EXISTS msguser (id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT , groupid TEXT  ,uname TEXT  ,avatar TEXT  )");

        myDataBase
                .execSQL("CREATE TABLE IF NOT EXISTS msgUnRead (chatId TEXT  PRIMARY KEY , uid TEXT,name TEXT ,avatar TEXT ,content TEXT "
                        + ",titleName TEXT ,titleLogo TEXT "
                        + ",msg TEXT ,sendTime long ,chatType INTEGER ,num INTEGER  )");

        myDataBase
                .execSQL("CREATE TABLE IF NOT EXISTS alterClock (id long PRIMARY KEY , stringId TEXT  ,type TEXT  ,time long ,content TEXT  )");

        myDataBase.execSQL("CREATE TABLE IF NOT EXISTS alterNiname (uid TEXT  PRIMARY KEY,type long  )");

        myDataBase.execSQL("CREATE TABLE IF NOT EXISTS tb_group (id TEXT PRIMARY KEY, uname TEXT,avatar TEXT )");



        myDataBase.execSQL("CREATE TABLE IF NOT EXISTS honorHeadUrl (code INTEGER PRIMARY KEY , url TEXT , type INTEGER , used INTEGER  )");
    }


    public SQLiteDatabase getDb(boolean writeable) {
        return writeable ? getWritableDatabase() : getReadableDatabase();
    }

}
