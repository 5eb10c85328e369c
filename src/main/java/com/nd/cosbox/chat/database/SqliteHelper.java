/*
 * Reflection-based helper over the static DBHelper connection that turns an entity's public fields
 * into column values.
 */
package com.nd.cosbox.chat.database;

import android.content.ContentValues;

import com.nd.cosbox.chat.database.model.BaseEntity;
import com.nd.cosbox.utils.LogUtils;

import java.lang.reflect.Field;

public class SqliteHelper<T extends BaseEntity> {
    DBHelper dbHelper;

    /**
     * Obtains the DBHelper singleton so the shared connection is open before any use.
     */
    public SqliteHelper() {
        dbHelper = DBHelper.getInstance();
    }

    String table;

    public void onCreate() {
        DBHelper.getmDatabase().execSQL("if not exist ");
    }

    public void insert(T entity) {
        Class clazz = entity.getClass();
        clazz.getSimpleName();

        // getFields returns only public fields, inherited ones included. Each becomes a column
        // named after the field, with its value stored as text, so a null field becomes the text
        // null.
        Field[] fields = clazz.getFields();
        String[] colums = new String[fields.length];
        ContentValues contentValues = new ContentValues();
        for (int i = 0; i < fields.length; i++) {
            colums[i] = fields[i].getName();
            LogUtils.d(fields[i].getType().getSimpleName());
            try {
                contentValues.put(colums[i], String.valueOf(fields[i].get(entity)));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }


}
