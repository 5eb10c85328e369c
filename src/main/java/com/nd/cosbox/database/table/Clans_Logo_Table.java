/*
 * Looks up one clans_logo row by id in CosBoxDatabase and maps its id and url columns into a
 * Clans_LogoModel through a private RowMapper.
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
import com.nd.cosbox.model.Clans_LogoModel;

public class Clans_Logo_Table implements BaseColumns {
	public static final String TABLE_NAME = "clans_logo";
	private SQLiteDatabase mDb;
	private SqliteTemplate sqliteTemplate;

	public Clans_Logo_Table(Context ctx) {
		mDb = CosBoxDatabase.getInstance(ctx).getDb(true);
		sqliteTemplate = new SqliteTemplate(mDb);
	}

	public Clans_LogoModel getClans_Logo(int id) {
		Query query = new Query();
		query.from(TABLE_NAME, null);
		// The id is an int pasted into the clause, so no quoting is needed.
		query.where("id=" + id);
		// When no row matches, this is a model with default field values rather than null, because
		// the mapper always builds one.
		Clans_LogoModel Clans_LogoModel = sqliteTemplate.queryForObject(query,
				new Clans_LogoMapper());
		return Clans_LogoModel;
	}

	private static Clans_LogoModel getModelFromCursor(Cursor cursor) {
		Clans_LogoModel model = new Clans_LogoModel();
		// On an empty cursor the model is still returned, with its fields left at their defaults.
		if (cursor != null && cursor.getCount() > 0) {
			model.setId(cursor.getInt(cursor.getColumnIndex("id")));
			model.setUrl(cursor.getString(cursor.getColumnIndex("url")));
		}
		return model;
	}

	private static final class Clans_LogoMapper implements
			RowMapper<Clans_LogoModel> {
		@Override
		public Clans_LogoModel mapRow(Cursor cursor, int rowNum) {
			return getModelFromCursor(cursor);
		}
	}

}
