/*
 * Exercises SqliteTemplate and Query against real SQLite databases under Robolectric. An in-memory
 * table is filled, read and pruned through queries whose values are bound to placeholders. A
 * bundled script is run on a file database that already holds one of its tables. City_Table's
 * hot-city lookup is checked against the app's own data. Each test opens its own database, so
 * nothing is shared between them.
 */
package com.nd.cosbox.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.cosbox.business.graph.model.CityModel;
import com.nd.cosbox.database.table.City_Table;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Queries of the local databases, with the values bound to their placeholders. */
@RunWith(RobolectricTestRunner.class)
public class QueryTest {

    /**
     * Looks up the name column by name on each row, so it works for any query whose columns
     * include name.
     */
    private static final RowMapper<String> NAME = new RowMapper<String>() {
        @Override
        public String mapRow(Cursor rs, int rowNum) {
            return rs.getString(rs.getColumnIndex("name"));
        }
    };

    @Test
    public void insertSelectAndDeleteWithBoundValues() {
        // A null path gives a database held only in memory, which is gone when the test ends.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("create table hero (code integer, name text)");
        SqliteTemplate template = new SqliteTemplate(db);
        for (int code = 1; code <= 3; code++) {
            ContentValues values = new ContentValues();
            values.put("code", code);
            // Row 2 gets a name holding both a single and a double quote, which would break the
            // statement if pasted into the SQL text; rows 1 and 3 become h1 and h3.
            values.put("name", code == 2 ? "o'neil \"x\"" : "h" + code);
            assertTrue(template.insert(new Query().into("hero").values(values)) > 0);
        }

        // The quoted name is passed as the value of the placeholder, so the match succeeds only if
        // it reaches SQLite unaltered.
        assertEquals("o'neil \"x\"", template.queryForOneString(new Query().from("hero", new String[]{"name"})
                .where("name = ?", "o'neil \"x\"")));

        Query all = new Query();
        all.from("hero", null);
        all.orderByDesc("code");
        List<String> names = template.queryForList(all, NAME);
        // Descending by code puts code 3, named h3, first.
        assertEquals("h3", names.get(0));

        Query one = new Query();
        one.from("hero").where("code = ?", 1);
        assertTrue(template.delete(one));
        // Deleting code 1 leaves codes 2 and 3, so count(*) returns 2.
        assertEquals(2, template.queryForInt(new Query().from("hero", new String[]{"count(*)"})));
    }

    @Test
    public void aScriptThatFailsPartWayLeavesNoTableOfIt() {
        File file = RuntimeEnvironment.getApplication().getDatabasePath("script.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        // the script's second table is there already, so its statement fails
        db.execSQL("create table hero (code integer)");
        // The template runs the app's bundled SQL script on this file database.
        new SqliteTemplate(db).executeAssetsSQL(db, RuntimeEnvironment.getApplication());

        db = SQLiteDatabase.openOrCreateDatabase(file, null);
        // sqlite_master lists every table; a count of 0 rows named versions shows the script's
        // earlier table was not kept once a later statement failed.
        assertEquals(0, new SqliteTemplate(db).queryForInt(new Query().from("sqlite_master", new String[]{"count(*)"})
                .where("name = ?", "versions")));
        db.close();
    }

    @Test
    public void hotCitiesAreTheCitiesMarkedHot() {
        List<String> hot = new ArrayList<String>();
        for (CityModel city : new City_Table(RuntimeEnvironment.getApplication()).getHotCities()) {
            hot.add(city.getQuanPin());
        }
        // The list's toString keeps the order in which getHotCities returned the cities.
        assertEquals("[beijing, guangzhou, shanghai]", hot.toString());
    }
}
