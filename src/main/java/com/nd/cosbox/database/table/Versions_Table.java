/*
 * Reads and updates the versions table of the CosBox database, which pairs an app version with a
 * data version. getVersion maps a row through VersionsMapper into a VersionsModel. setVersion
 * writes through the raw SQLiteDatabase that is held alongside the template.
 */
package com.nd.cosbox.database.table;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.nd.cosbox.database.CosBoxDatabase;
import com.nd.cosbox.database.Query;
import com.nd.cosbox.database.RowMapper;
import com.nd.cosbox.database.SqliteTemplate;
import com.nd.cosbox.model.VersionsModel;

public class Versions_Table implements BaseColumns {

    public static final String TABLE_NAME = "versions";
    private SqliteTemplate sqliteTemplate;
    private SQLiteDatabase mDb;

    public Versions_Table(Context ctx) {
        // The same database handle backs both the template used for reads and the direct execSQL
        // in setVersion, and the getters expose both.
        mDb = CosBoxDatabase.getInstance(ctx).getDb(true);
        sqliteTemplate = new SqliteTemplate(mDb);
    }

    public SqliteTemplate getSqliteTemplate() {
        return sqliteTemplate;
    }

    public SQLiteDatabase getmDb() {
        return mDb;
    }

    public VersionsModel getVersion() {
        Query query = new Query();
        query.from(TABLE_NAME, null);

        VersionsModel model = sqliteTemplate.queryForObject(query, new VersionsMapper());

        return model;
    }

    public void setVersion(String version, String dbversion) {
        // Both values are bound as parameters.
        final String sql = "update versions set data_version = ? where version = ?";
        // The array order follows the placeholders, not the method parameters: dbversion fills
        // data_version and version selects the row. For example, setVersion("2.0", "15") sets
        // data_version to 15 where version is 2.0.
        mDb.execSQL(sql, new Object[]{dbversion, version});
    }

    private static VersionsModel getModelFromCursor(Cursor cursor) {
        // Always returns a model, which stays empty when the cursor is null or has no rows.
        VersionsModel model = new VersionsModel();
        if (cursor != null && cursor.getCount() > 0) {
            model.setVersion(cursor.getString(cursor.getColumnIndex("version")));
            model.setDbversion(cursor.getString(cursor.getColumnIndex("data_version")));
        }
        return model;
    }

    /**
     * 行映射接口，负责将游标中的数据初始化一个实体对象
     */
    private static final class VersionsMapper implements RowMapper<VersionsModel> {

        /**
         * 将游标中的字段映射到实体中
         */
        public VersionsModel mapRow(Cursor cursor, int rowNum) {
            VersionsModel version = getModelFromCursor(cursor);
            return version;
        }
    }
}
