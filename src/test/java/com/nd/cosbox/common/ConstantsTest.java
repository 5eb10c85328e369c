/*
 * Checks the lookups in Constants against a real database and against resources. Area and
 * game-mode names are read from the static_param table, where the type column keeps one id apart
 * under two types. The star count and the result text and icon are pure mappings from numbers.
 */
package com.nd.cosbox.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.nd.cosbox.R;
import com.nd.cosbox.database.CosBoxDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The mappings of Constants that the record, team and tweet screens show. */
@RunWith(RobolectricTestRunner.class)
public class ConstantsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void areaAndGameModeNamesComeFromTheParamTable() {
        // the table and its rows come with the hero database (type 1 areas, type 2 game modes)
        SQLiteDatabase db = CosBoxDatabase.getInstance(context).getDb(true);
        // Creates the table only if the hero database does not already hold it. The single insert
        // puts id 5 under both types, so a lookup that ignored the type could return the wrong
        // name.
        db.execSQL("create table if not exists static_param (id text, value text, value2 text, value3 text, url text, type integer)");
        db.execSQL("insert into static_param (id, value, type) values ('5', 'North', 1), ('5', 'Ranked', 2)");

        // The same id gives "North" as an area and "Ranked" as a game mode.
        assertEquals("North", Constants.getAreaValue(context, 5));
        assertEquals("Ranked", Constants.getGameModeValue(context, 5));
        // The reverse lookup searches areas only. "Ranked" exists only as a game mode, so it gives
        // 0, and an unknown id 0 gives an empty section rather than null.
        assertEquals(5, Constants.getAreaId(context, "North"));
        assertEquals(0, Constants.getAreaId(context, "Ranked"));
        assertEquals("", Constants.getSection(context, 0));
    }

    @Test
    public void rankStarsFillTheThreeSlotsOfATierThenStartTheNext() {
        // the record screen shows three star slots a tier, filled up to getStartNumbers
        assertEquals(0, Constants.getStartNumbers(0));
        // Traced from the assertions: 0 gives 0, values 1 to 3 give themselves, 4 starts the next
        // tier with 1 star, and 1000 shows all 3 slots filled.
        assertEquals(1, Constants.getStartNumbers(1));
        assertEquals(3, Constants.getStartNumbers(3));
        assertEquals(1, Constants.getStartNumbers(4));
        assertEquals(3, Constants.getStartNumbers(1000));
    }

    @Test
    public void gameResultTextAndIconFollowTheRecordListGroups() {
        // the record list colours 0 and 4 as won, 2 and 3 as escaped, the rest as lost
        int[][] groups = {{0, 4}, {2, 3}, {1, 5}};
        // texts and icons are lined up with groups by index, so each result in a group must give
        // that group's text and icon. For example, result 4 gives game_result_0 and the win icon.
        String[] texts = {context.getString(R.string.game_result_0), context.getString(R.string.game_result_2),
                context.getString(R.string.game_result_1)};
        int[] icons = {R.drawable.game_result_win_bg, R.drawable.game_result_escape_bg, R.drawable.game_result_fail_bg};
        for (int g = 0; g < groups.length; g++) {
            for (int result : groups[g]) {
                assertEquals(texts[g], Constants.getGameResultValue(context, result));
                assertEquals(icons[g], Constants.getGameResultIconValue(context, result));
            }
        }
    }
}
