/*
 * Reads the cities table of the university database through SqliteTemplate. HeroMapper turns each
 * row into a CityModel with getModelFromCursor. Every method that returns a list sorts it by
 * quanPin before returning it. Text from callers is put into the where clause after its quote
 * characters are doubled.
 */
package com.nd.cosbox.database.table;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.nd.cosbox.business.graph.model.CityModel;
import com.nd.cosbox.database.Query;
import com.nd.cosbox.database.RowMapper;
import com.nd.cosbox.database.SqliteTemplate;
import com.nd.cosbox.database.UniversityDatabase;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class City_Table implements BaseColumns {
	public static final String TABLE_NAME = "cities";
	private SqliteTemplate sqliteTemplate;

	public City_Table(Context ctx) {
		sqliteTemplate = new SqliteTemplate(UniversityDatabase.getInstance(ctx)
				.getDb(true));
	}

	public String getCityId(String name) {
		Query query = new Query();
		String[] projection = { "id" };
		// Doubling single quotes keeps the name inside the SQL literal, so a'b becomes 'a''b'.
		// String.valueOf turns a null name into the text "null".
		String safeName = String.valueOf(name).replace("'", "''");
		query.from(TABLE_NAME, projection).where("name = '" + safeName + "'");
		return sqliteTemplate.queryForOneString(query);
	}

	public List<CityModel> getHotCities() {
		Query query = new Query();
		// Hot cities are the rows whose isHot equals the bound value 1.
		query.from(TABLE_NAME, null).where("isHot = ?", 1);
		List<CityModel> cites = sqliteTemplate.queryForList(query,
				new HeroMapper());
		Collections.sort(cites, new CityComparator());
		return cites;
	}

	public List<CityModel> searchCity(String txt) {
		Query query = new Query();
		// The pattern sits in double quotes, so double quotes are doubled here. A row matches when
		// the text appears anywhere in name or quanPin; '%' and '_' in the text act as LIKE
		// wildcards.
		String safeTxt = String.valueOf(txt).replace("\"", "\"\"");
		query.from(TABLE_NAME, null).where(
				"name like \"%" + safeTxt + "%\"" + " or quanPin like \"%" + safeTxt
						+ "%\"");
		List<CityModel> cites = sqliteTemplate.queryForList(query,
				new HeroMapper());
		Collections.sort(cites, new CityComparator());
		return cites;
	}

	public CityModel searchCityByName(String txt) {
		CityModel cm = null;
		Query query = new Query();
		String safeTxt = String.valueOf(txt).replace("\"", "\"\"");
		query.from(TABLE_NAME, null).where("name = \"" + safeTxt + "\"");
		try {
			// Only the first matching row is mapped. No match gives null through
			// getModelFromCursor's count check, and any exception also leaves null.
			cm = sqliteTemplate.queryForObject(query, new HeroMapper());
		} catch (Exception e) {

		}
		return cm;
	}

	private class CityComparator implements Comparator<CityModel> {

		@Override
		public int compare(CityModel lhs, CityModel rhs) {
			String co1 = lhs.getQuanPin();
			String co2 = rhs.getQuanPin();
			// Ordering follows String.compareTo on quanPin, which is case-sensitive.
			return co1.compareTo(co2);
		}

	}

	public final List<CityModel> getAllCities() {
		Query query = new Query();
		query.from(TABLE_NAME, null);
		List<CityModel> cites = sqliteTemplate.queryForList(query,
				new HeroMapper());
		Collections.sort(cites, new CityComparator());
		return cites;
	}

	public static CityModel getModelFromCursor(Cursor cursor) {
		CityModel model = null;
		// Returns null for a null or empty cursor. Otherwise it reads the current row by column
		// name, so the cursor must already sit on a row.
		if (cursor != null && cursor.getCount() > 0) {
			model = new CityModel();
			model.setId(cursor.getString(cursor.getColumnIndex("id")));
			model.setName(cursor.getString(cursor.getColumnIndex("name")));
			model.setIsHot(cursor.getInt(cursor.getColumnIndex("isHot")));
			model.setQuanPin(cursor.getString(cursor.getColumnIndex("quanPin")));
			model.setJianPin(cursor.getString(cursor.getColumnIndex("jianPin")));
			model.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
			model.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
		}
		return model;
	}

	private static final class HeroMapper implements RowMapper<CityModel> {

		@Override
		public CityModel mapRow(Cursor cursor, int rowNum) {
			return getModelFromCursor(cursor);
		}
	}

}
