/*
 * Drives the hero encyclopedia, the PVE map pages, the QR card and scanner, the personal record
 * screens and the avatar frame dialog under Robolectric, against the fake backend that AppRun
 * starts. setUp starts the app, closes the database handle and stores a role for area 3. Each test
 * then queues backend answers, loads DATA, inserts its own rows with heroes() or pve(), logs in
 * and drives the screens through tap, find and shows. It checks both what the screens show and
 * what bodies run.sent recorded for each request. tearDown stops the run and closes the database
 * again, so the next test opens its own file.
 */
package com.nd.cosbox.activity;

import static com.nd.cosbox.AppRun.DATA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nd.cosbox.AppRun;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.TabPageIndicatorAdapter;
import com.nd.cosbox.business.model.RoleArea;
import com.nd.cosbox.chat.database.service.HonorHeadUrlService;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.database.CosBoxDatabase;
import com.nd.cosbox.fragment.HonorBattleFieldFragment;
import com.nd.cosbox.fragment.ItemDetailFragment;
import com.nd.cosbox.fragment.ItemFragment;
import com.nd.cosbox.fragment.PVEMapDetailFragment;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.widget.MipcaActivityCapture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * The hero encyclopedia (jobs 16, 17) and my game records (45, 46, 47), on the start's data set,
 * the answers each test gives and the rows it puts into the app's hero database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class HeroJobsTest {

    /**
     * One guide in the shape the search.jsp news query returns; tests look for its title on the
     * encyclopedia page.
     */
    private static final String GUIDES = "{\"indexdata\": [{\"newsid\": 9, \"newstitle\": \"How to play\", \"lastmoddate\": \"2024-05-01 10:00\", \"kindname\": \"Guide\"}]}";
    /**
     * A format string whose %s takes the comma-separated history entries; the two modes' MVP
     * counts, 3 and 2, add up to the 5 that job46 expects in the zj_parten text.
     */
    private static final String HISTORY = "{\"code\": \"0\", \"data\": {\"profile\": {\"Level\": 30, \"NickName\": \"Feng\", \"VipLevel\": 2}, "
            + "\"scores\": [{\"GameMode\": 1101, \"Score\": 5, \"MVP\": 3}, {\"GameMode\": 1102, \"Score\": 1, \"MVP\": 2}], \"history\": [%s]}}";
    /**
     * A format string for one match whose %d is the hero type; Id 900 is the match id that the
     * scanned code carries, and KHA 7 and SAA 9 are the values the detail screen is checked for.
     */
    private static final String MATCH = "{\"Id\": 900, \"HeroType\": %d, \"Result\": 0, \"KHA\": 7, \"DA\": 2, \"SAA\": 9, \"GameMode\": 1101, \"GameTime\": 2405011030}";
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        // Must run first: every helper below reaches the app, its database and the backend through
        // this object.
        run = AppRun.start();
        // a new process opens the hero database of its own data folder
        CosBoxDatabase.getInstance(run.app).close();
        // the role of area 3 that an earlier session stored: without it the main screen's and the
        // encyclopedia's profile answers race, and the recent heroes load only when the first wins
        RoleArea role = new RoleArea();
        // Area 3 matches the "/area/3/" paths the tests answer, and role 88121 is the userId that
        // the history and match queries are expected to carry.
        role.setArea_id(3);
        role.setRole_id(88121);
        CommonUtils.setRoleArea(run.app, role);
    }

    @After
    public void tearDown() {
        run.stop();
        // Closed after stop, so the next test's getInstance does not reuse a handle on this test's
        // file.
        CosBoxDatabase.getInstance(run.app).close();
    }

    /**
     * Runs raw SQL with bound arguments on the writable database, reached through the static
     * CosApp.mCtx rather than run.app.
     */
    private static void sql(String sql, Object... args) {
        CosBoxDatabase.getInstance(CosApp.mCtx).getDb(true).execSQL(sql, args);
    }

    /**
     * pairs alternate column name and value; a pairs array of odd length throws on pairs[i + 1].
     */
    private static void row(String table, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            // Each value is stored as its String.valueOf text, so numbers go in as strings and
            // SQLite's column affinity decides how they are kept.
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        // insertOrThrow raises an SQLException on a constraint failure, so a duplicate key fails
        // the test at once instead of being skipped.
        CosBoxDatabase.getInstance(CosApp.mCtx).getDb(true).insertOrThrow(table, null, values);
    }

    /** Two heroes, their skills, positions, relations, items and a skin. */
    private static void heroes() {
        // channel 555 is the kdid that the guide search sends while Thunder is selected, glod 3000
        // is what the gold field must show, and recommended_equipment 10127 is the Blade row
        // below.
        row("hero", "code", 101, "name", "Thunder", "short_name", "th", "icon", "th.png", "type", 1, "attack_type", 0, "glod", 3000,
                "e_money", 20, "channel", 555, "q_skill", 1001, "w_skill", 1011, "e_skill", 1021, "r_skill", 1031, "addition1", "QWE+R",
                "recommended_equipment", "10127", "use_it_desc", "Hit first", "description", "Born in storms", "magic_min_attack", 40,
                "magic_max_attack", 50);
        // Frost shares Thunder's four skill codes but has its own channel, 556, and no gold value.
        row("hero", "code", 102, "name", "Frost", "short_name", "fr", "icon", "fr.png", "type", 3, "attack_type", 1, "channel", 556,
                "q_skill", 1001, "w_skill", 1011, "e_skill", 1021, "r_skill", 1031);
        // Thunder holds Tank (4) and Pusher (1) while Frost holds only Tank, which is what the
        // position filter test depends on.
        row("hero_position", "code", 4, "name", "Tank");
        row("hero_position", "code", 1, "name", "Pusher");
        row("hero_relate_position", "hero_code", 101, "position_code", 4);
        row("hero_relate_position", "hero_code", 101, "position_code", 1);
        row("hero_relate_position", "hero_code", 102, "position_code", 4);
        row("hero_relation", "code", 101, "wo_shi_da_sha_shen", "102");
        // The Q, W, E and R skills all have an 8000 ms cool-down.
        for (int code : new int[] {1001, 1011, 1021, 1031}) {
            row("skill", "code", code, "name", "Skill " + code, "distance", 600, "expend_MP", 100, "skill_CD", 8000);
        }
        // A second level for Q with 6000 ms, so its cool-down shows as 8000/1000 and 6000/1000,
        // that is "8.0/6.0".
        row("skill", "code", 1002, "name", "Skill 1002", "distance", 600, "expend_MP", 110, "skill_CD", 6000);
        // Blade is built from Dagger and Sword, its space-separated formula parts; its price of
        // 2000 less their 800 and 700 leaves the 500 that job16 looks for.
        row("item", "code", 10127, "name", "Blade", "price", 2000, "item_type_code", 5, "synthetic_formula", "10001 10002");
        row("item", "code", 10001, "name", "Dagger", "price", 800, "item_type_code", 5);
        row("item", "code", 10002, "name", "Sword", "price", 700, "item_type_code", 5);
        row("item_type", "code", 1, "name", "Attack", "parent_code", 0);
        // Weapons is a child of Attack, and all three items belong to Weapons.
        row("item_type", "code", 5, "name", "Weapons", "parent_code", 1);
        row("hero_skin", "code", 7001, "hero_code", 101, "hero_name", "Thunder", "name", "Storm Robe", "icon", "storm.png");
        // Names area 3 "Area 3", the text the record page is checked for.
        sql("INSERT INTO static_param (id, type, value) VALUES ('3', 1, 'Area 3')");
    }

    /** News tab, second page: the encyclopedia. */
    private Fragment discovery(Activity main) {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        // Waits until the second page's fragment has created its view; the search below only sees
        // fragments that already have a view.
        run.idle();
        // Picks the page by the recent_hero_layout in its view rather than by class, and returns
        // the first fragment that has it.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getView().findViewById(R.id.recent_hero_layout) != null) {
                return f;
            }
        }
        throw new AssertionError("no encyclopedia page");
    }

    /**
     * Depth-first search in child order for a TextView whose whole text equals text; it returns
     * the first match it finds.
     */
    private static View find(View root, String text) {
        // An INVISIBLE or GONE view ends the search of its whole subtree, so text inside hidden
        // views never counts as shown.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private boolean shows(String text) {
        // Searches only the window of the activity in front.
        return find(run.top().getWindow().getDecorView(), text) != null;
    }

    /** Taps the shown text: its nearest clickable parent, or its row of a list. */
    private void tap(String text) {
        View v = find(run.top().getWindow().getDecorView(), text);
        if (v == null) {
            // The error message carries run.text(), the text of the screen in front, so a failed
            // tap shows what was on screen instead.
            throw new AssertionError("no " + text + " in\n" + run.text());
        }
        // Climbs from the text view until it reaches a view with a click listener; a view that has
        // a listener itself is clicked directly.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            // A list row is handled by its AdapterView's item listener rather than by a click
            // listener, so reaching a list triggers an item click for the row's position instead.
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                // Asked with the view that is the list's direct child, which the climb has reached
                // by this point.
                int p = list.getPositionForView(v);
                list.performItemClick(v, p, list.getItemIdAtPosition(p));
                run.idle();
                return;
            }
            v = (View) v.getParent();
        }
        // If no ancestor has a listener, the climb ends at the root and this click may do nothing.
        v.performClick();
        run.idle();
    }

    private String text(View root, int id) {
        // Throws a ClassCastException if the id is not a TextView and a NullPointerException if it
        // is absent.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void job16_heroesWithTheirGuidesSkillsAndSkins() throws Exception {
        // the heroes played lately: a repeat is shown once, type 0 is no hero
        run.backend.answer("/area/3/queryProfileAndHistory", String.format(HISTORY, "{\"HeroType\": 102}, {\"HeroType\": 0}, {\"HeroType\": 101}, {\"HeroType\": 102}"));
        // Each new request for a guide list gets GUIDES as its answer.
        run.backend.answer("/web/search.jsp", GUIDES);
        // The forum answer for "4-5"; the second body sent for that path (index 1) is checked for
        // the hero name after the second hero is tapped.
        run.backend.answer("4-5", "{\"code\": 0, \"data\": [{\"tid\": \"77\", \"subject\": \"Thunder combo\", \"author\": \"Ke\", \"authorid\": \"5\"}]}");
        run.backend.load(DATA);
        heroes();
        View page = discovery(run.login("10001", "secret")).getView();

        // History 102, 0, 101, 102 becomes Frost then Thunder: type 0 is skipped and the second
        // 102 is a repeat, so the third slot is hidden.
        assertEquals("Frost", text(page, R.id.first_tv));
        assertEquals("Thunder", text(page, R.id.second_tv));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.third).getVisibility());
        // Frost is the first and selected hero, so the search asks for its channel, 556.
        assertTrue(run.sent("search.jsp").contains("channel=20193&dataType=json&pn=0&kdid=556"));
        page.findViewById(R.id.second).performClick();
        run.idle();
        // Tapping the second slot selects Thunder, and the search then asks for channel 555.
        assertTrue(run.sent("search.jsp").contains("channel=20193&dataType=json&pn=0&kdid=555"));
        assertTrue(run.sent("4-5").get(1).contains("\"heroname\":\"Thunder\""));
        assertTrue(shows("How to play"));
        assertTrue(shows("Thunder combo"));

        run.click(R.id.rbTabHero);
        tap("Thunder");
        Activity detail = run.top();
        assertTrue(detail instanceof HeroDetailFragment);
        assertEquals("3000", text(detail.getWindow().getDecorView(), R.id.gold));
        // Both of Thunder's positions follow the goodat and jz prefixes.
        assertEquals(detail.getString(R.string.goodat) + detail.getString(R.string.jz) + " Pusher Tank", text(detail.getWindow().getDecorView(), R.id.goodfor));
        // the cool-downs of Q's levels 1001 and 1002 differ: both are shown
        assertTrue(shows("8.0/6.0" + detail.getString(R.string.popup_voice_second)));
        // Blade is shown because it is the recommended equipment of code 10127.
        assertTrue(shows("Blade"));
        // The gl tab shows the use_it_desc text.
        tap(detail.getString(R.string.gl));
        assertTrue(shows("Hit first"));
        // The right-hand title button opens the skins of the hero.
        run.click(R.id.btnRightTv);
        assertTrue(run.top() instanceof HeroSkinActivity);
        assertTrue(shows("Storm Robe"));
    }

    @Test
    public void job16_theSkillPageShowsTheHerosAttackRange() throws Exception {
        run.backend.load(DATA);
        heroes();
        // atkdistance 600 is the value that gjjlTv must show.
        row("hero_attr", "code", 101, "atkdistance", 600, "str", "20", "dex", "15", "int", "10");
        run.login("10001", "secret");
        // Opens the detail screen directly, with the hero code passed as a String extra.
        run.open(new android.content.Intent(run.app, HeroDetailFragment.class).putExtra("id", "101"));
        assertEquals("600", text(run.top().getWindow().getDecorView(), R.id.gjjlTv));
    }

    @Test
    public void job16_anItemShowsItsPartsAndTheGoldLeftToPay() throws Exception {
        run.backend.load(DATA);
        heroes();
        discovery(run.login("10001", "secret"));
        run.click(R.id.rbTabItemFinal);
        tap("Blade");
        assertTrue(run.top() instanceof ItemDetailFragment);
        assertTrue(shows("Dagger") && shows("Sword"));
        // 2000 less the parts 800 and 700
        assertTrue(shows("500"));
        ((View) find(run.top().getWindow().getDecorView(), "Dagger").getParent()).findViewById(R.id.hcgs_itemlogo).performClick();
        run.idle();
        assertEquals("Dagger", text(run.top().getWindow().getDecorView(), R.id.itemname));
    }

    @Test
    public void job16_allItemsAreListedBeforeAnySearch() throws Exception {
        run.backend.load(DATA);
        heroes();
        // Links Blade to type 5, so that the all-items list has a row for it.
        row("item_relate_type", "item_code", 10127, "item_type_code", 5);
        discovery(run.login("10001", "secret"));
        run.click(R.id.rbTabItemFinal);
        run.click(R.id.allTv);
        assertTrue(run.top() instanceof ItemFragment);
        tap("Blade");
        assertTrue(run.top() instanceof ItemDetailFragment);
    }

    @Test
    public void job16_theFilterKeepsHeroesHoldingEveryChosenPositionAndTheKeyword() throws Exception {
        run.backend.load(DATA);
        heroes();
        discovery(run.login("10001", "secret"));
        run.click(R.id.rbTabHero);
        run.click(R.id.conditionSearch);
        // With only the first button chosen, both heroes hold that position and both stay.
        run.click(R.id.tkbtn);
        assertTrue(shows("Thunder") && shows("Frost"));
        run.click(R.id.conditionSearch);
        // Reopening the filter and adding the second button keeps only heroes holding both
        // positions, which drops Frost.
        run.click(R.id.tjbtn);
        assertTrue(shows("Thunder"));
        assertFalse(shows("Frost"));

        // Clicking the two buttons again clears both choices, so only the keyword filters; "fr"
        // matches Frost's short name.
        run.click(R.id.tkbtn);
        run.click(R.id.tjbtn);
        ((TextView) run.top().findViewById(R.id.key_word)).setText("fr");
        run.idle();
        assertFalse(shows("Thunder"));
        assertTrue(shows("Frost"));
    }

    @Test
    public void job16_aKeywordWithADigitSearchesItsLetters() throws Exception {
        run.backend.load(DATA);
        heroes();
        discovery(run.login("10001", "secret"));
        run.click(R.id.rbTabHero);
        ((TextView) run.top().findViewById(R.id.key_word)).setText("fr1");
        run.idle();
        // The digit is dropped from the field, leaving "fr", which then matches Frost alone.
        assertEquals("fr", text(run.top().getWindow().getDecorView(), R.id.key_word));
        assertFalse(shows("Thunder"));
        assertTrue(shows("Frost"));
    }

    @Test
    public void job16_recentHeroesEndAtTheFirstHeroTheDatabaseLacks() throws Exception {
        // History 101, 999, 102: 999 has no row, so the list stops after Thunder even though 102
        // exists.
        run.backend.answer("/area/3/queryProfileAndHistory", String.format(HISTORY, "{\"HeroType\": 101}, {\"HeroType\": 999}, {\"HeroType\": 102}"));
        run.backend.load(DATA);
        heroes();
        View page = discovery(run.login("10001", "secret")).getView();
        assertEquals("Thunder", text(page, R.id.first_tv));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.second).getVisibility());

        // a hero code the database lacks: the detail screen says so and closes
        run.open(new android.content.Intent(run.app, HeroDetailFragment.class).putExtra("id", "999"));
        // The toast text is that of the no_hero_found string.
        assertEquals(run.app.getString(R.string.no_hero_found), AppRun.toast());
        assertFalse(run.top() instanceof HeroDetailFragment);
    }

    @Test
    public void job16_theHeroTabsCanBeClearedWithNoList() throws Exception {
        run.backend.load(DATA);
        heroes();
        run.login("10001", "secret");
        Activity detail = run.open(new android.content.Intent(run.app, HeroDetailFragment.class).putExtra("id", "101"));
        TabPageIndicatorAdapter adapter = (TabPageIndicatorAdapter) ((ViewPager) detail.findViewById(R.id.pager)).getAdapter();
        // A null list leaves the adapter with a count of 0.
        adapter.setFragments(null);
        assertEquals(0, adapter.getCount());
    }

    @Test
    public void job16_weekFreeHeroesInTheScriptsOrderWithTheirVipLevels() throws Exception {
        // heroZmNew gives Thunder by short name; of heroZmVipNew only "fr" matches a hero, so the
        // grid has 2 entries.
        run.backend.answer("/web/act/hero/script/freehero.js",
                "var update = 0101;\nvar heroZmNew = [\"th\"];\nvar heroZmVipNew = [\"fr\",\"a\",\"b\",\"c\"];\n");
        run.backend.load(DATA);
        heroes();
        View page = discovery(run.login("10001", "secret")).getView();
        run.click(R.id.rbTabWeekFree);
        AdapterView<?> grid = (AdapterView<?>) page.findViewById(R.id.common_week_herolist);
        assertEquals(2, grid.getCount());
        assertTrue(shows("Thunder") && shows("Frost") && shows("VIP1-VIP2"));
    }

    private void pve() {
        // Updates the map 300 row that DATA provides, since UPDATE changes only existing rows; the
        // conditions name item 501, strength 6 and map 301 as the map to unlock.
        sql("UPDATE PVE_map SET brief_introduction = ?, drop_items = ?, need_conditions = ? WHERE code = 300", "Caves of the ogre", "501",
                "{\"NeedScore\": {\"TGScore\": \"18765\", \"SXScore\": \"18322\"}, \"NeedItem\": \"501\", \"NeedStrength\": \"6\", \"NeedUnlockMap\": \"301\"}");
        // Map 350 is named after map 300 with the hero string in brackets, and its type is 4; the
        // hero_mode button shows its description, and it has no conditions.
        row("PVE_map", "code", 350, "name", "PVE 300(" + run.app.getString(R.string.hero) + ")", "icon", "pve_map.jpg", "type", 4, "brief_introduction", "Harder caves");
        // Boss 900 recommends Thunder and drops the Tooth, and boss 901 recommends Frost and drops
        // the Crown.
        row("PVE_boss", "code", 900, "map_code", 300, "name", "Ogre", "icon", "", "recommended_hero", "101", "drop_items", "501");
        row("PVE_boss", "code", 901, "map_code", 300, "name", "Ogre King", "icon", "", "recommended_hero", "102", "drop_items", "502");
        // A positional insert, so the values must follow the pve_boss_skill table's column order:
        // boss 900, then 1, then name and text.
        sql("INSERT INTO pve_boss_skill VALUES (900, 1, ?, ?)", "Smash", "Hits the ground");
        // Only the Tooth has glory_shop 1, so the glory items list shows it and not the Crown.
        row("PVE_drop_item", "code", 501, "name", "Ogre Tooth", "rank", 3, "glory_point", 120, "glory_shop", 1);
        row("PVE_drop_item", "code", 502, "name", "Crown", "rank", 5, "glory_point", 300, "glory_shop", 0);
        row("pve_battle_rank", "code", 1, "name", "Soldier", "icon", "1.png", "base_value", 100, "rank_value", 10);
    }

    @Test
    public void job17_mapsBossesDropsAndTheGloryBattlefield() throws Exception {
        run.backend.load(DATA);
        heroes();
        pve();
        discovery(run.login("10001", "secret"));
        run.click(R.id.rbTabPVEMap);
        // The match is exact, so "PVE 300" does not find the hero-mode map's longer name.
        tap("PVE 300");
        Activity map = run.top();
        assertTrue(map instanceof PVEMapDetailFragment);
        // The drop item text carries a trailing space, which the exact match in find requires.
        assertTrue(shows("Caves of the ogre") && shows("Ogre Tooth ") && shows("6" + map.getString(R.string.pve_map_detail_dtl)));
        assertTrue(shows(map.getString(R.string.pve_map_detail_xjsfb) + "PVE 301 "));
        // the first boss: its drop, the hero to take, its skill
        assertTrue(shows("Thunder") && shows("Smash"));
        tap("Ogre King");
        assertTrue(shows("Crown") && shows("Frost"));
        run.click(R.id.hero_mode);
        assertTrue(shows("Harder caves"));
        // Hero mode shows map 350, which has no NeedItem, so the item condition is gone.
        assertEquals(View.GONE, map.findViewById(R.id.need_item).getVisibility());
        run.click(R.id.btnBack);

        tap(run.app.getString(R.string.rywp));
        assertTrue(shows("Ogre Tooth") && shows("120"));
        assertFalse(shows("Crown"));
        run.click(R.id.btnBack);
        tap(run.app.getString(R.string.rydj));
        assertTrue(shows("Soldier"));
        assertNotNull(((ImageView) run.top().findViewById(R.id.title_icon)).getDrawable());
        run.click(R.id.btnBack);
        // The exact text "PVE 31" is the entry that opens HonorBattleFieldFragment.
        tap("PVE 31");
        assertTrue(run.top() instanceof HonorBattleFieldFragment);
        assertTrue(shows(run.app.getString(R.string.get_honor)));
    }

    @Test
    public void job17_aMapWithoutHeroModeOrConditionsShowsNeither() throws Exception {
        run.backend.load(DATA);
        heroes();
        discovery(run.login("10001", "secret"));
        run.click(R.id.rbTabPVEMap);
        // Map 301 keeps the DATA row unchanged, since pve() is not called here.
        tap("PVE 301");
        Activity map = run.top();
        assertEquals(View.GONE, map.findViewById(R.id.pve_mode_container).getVisibility());
        assertEquals(View.GONE, map.findViewById(R.id.need_score).getVisibility());
        assertEquals(View.GONE, map.findViewById(R.id.need_strength).getVisibility());
    }

    /** A camera preview frame (NV21) showing the code of text. */
    private static byte[] frame(String text, int w, int h) throws Exception {
        // NV21 is a w*h luma plane followed by w*h/2 interleaved chroma bytes, so 320x240 gives
        // 115200 bytes.
        byte[] nv21 = new byte[w * h * 3 / 2];
        // 255 makes the whole luma plane white, the background around the code.
        Arrays.fill(nv21, (byte) 255);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                // Writes only the luma plane: a 200x200 code at column 60 and row 20, which for
                // 320x240 stays within the frame; a frame narrower than 260 or shorter than 220
                // runs past the plane.
                nv21[(20 + y) * w + 60 + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        return nv21;
    }

    @Test
    public void job45_myQrCardAndScanningTheCodeOfAMatch() throws Exception {
        // The account answer for "1-4"; uid 20417 names the card's file and the code it holds.
        run.backend.answer("1-4", "{\"code\": 0, \"data\": {\"uid\": \"20417\", \"username\": \"Lan Feng\", \"gender\": 1, \"birthday\": \"1990-01-01\"}}");
        run.backend.answer("/area/3/queryMatchDetail", "{\"code\": \"0\", \"data\": [" + String.format(MATCH, 101) + "]}");
        run.backend.load(DATA);
        heroes();
        run.login("10001", "secret");
        run.click(R.id.rbTabMe);
        run.click(R.id.ll_card);
        assertTrue(run.top() instanceof QRCodeActivity);
        assertTrue(shows("1990-01-01"));
        Bitmap card = BitmapFactory.decodeFile(run.app.getFilesDir().getPath() + "20417.png");
        // Reads the top-left 200x200 pixels of the card and decodes them as a QR code to check the
        // text it holds.
        int[] pixels = new int[200 * 200];
        card.getPixels(pixels, 0, 200, 0, 0, 200, 200);
        assertEquals("http://home.app-host.example/home/20417.html",
                new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(200, 200, pixels)))).getText());
        run.click(R.id.btnBack);

        run.click(R.id.tv_scan);
        MipcaActivityCapture scan = (MipcaActivityCapture) run.top();
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        // Set to the same 320x240 that the frame is built with.
        parameters.setPreviewSize(320, 240);
        camera.setParameters(parameters);
        // The code text ends in area 3, user 88121 and match 900, which the match query must
        // carry.
        scan.onPreviewFrame(frame(Constants.GAME_HISTORY_HOST + "3/88121/900", 320, 240), camera);
        camera.release();
        run.idle();

        assertTrue(run.top() instanceof ZjDetailActivity);
        assertTrue(run.sent("queryMatchDetail").get(0).contains("\"matchId\":900,\"userId\":88121"));
        assertTrue(shows("KHA") && shows("7"));
    }

    @Test
    public void job46_myRecordAMatchAndMyHeroesAndSkins() throws Exception {
        run.backend.answer("/area/3/queryProfileAndHistory", String.format(HISTORY, String.format(MATCH, 101)));
        // Three entries, one of them the string "null"; have_hero is still expected with a count
        // of 3.
        run.backend.answer("/area/3/queryHeroList", "{\"heroList\": [101, \"null\", 102]}");
        run.backend.answer("/area/3/queryHeroSkin", "{\"code\": 0, \"skinList\": [7001]}");
        // The heroes played most in the mode; both hold Tank, which is why Tank is the position
        // shown as good.
        run.backend.answer("/area/3/queryDataInGameMode", "{\"code\": \"0\", \"data\": {\"usedMostHeros\": [{\"HeroType\": 101, \"Amount\": 3}, {\"HeroType\": 102, \"Amount\": 1}]}}");
        run.backend.load(DATA);
        heroes();
        run.login("10001", "secret");
        run.click(R.id.rbTabMe);
        run.click(R.id.ll_combat);
        Activity record = run.top();
        assertTrue(record instanceof ZhanjiActivity);
        // The second profile request (index 1) is the record screen's own, asking for game mode 0.
        assertEquals("{\"userId\":\"88121\",\"gameMode\":0}", run.sent("queryProfileAndHistory/").get(1));
        assertTrue(shows("Lv 30") && shows("Area 3") && shows("2024-05-01 10:30"));
        // the MVPs of both modes
        assertTrue(shows(record.getString(R.string.zj_parten, 5)));
        // the badges of VIP level 2 and of the mode's rank (score 5: the second)
        assertNotNull(((ImageView) record.findViewById(R.id.vip_level_iv)).getDrawable());
        assertNotNull(record.findViewById(R.id.fzlt_icon).getBackground());

        // 7 is the match's KHA value, and tapping it opens that match.
        tap("7");
        assertTrue(run.top() instanceof ZjDetailActivity);
        assertTrue(shows("KHA") && shows("SAA") && shows("9"));
        run.click(R.id.btnBack);
        // a mode: the heroes played most in it and the position most of them hold
        run.click(R.id.fzst_rl);
        assertTrue(run.top() instanceof GameDetailActivity);
        // The first mode row is 1101, the mode of the first score.
        assertTrue(run.sent("queryDataInGameMode/").get(0).contains("\"gameMode\":1101"));
        assertTrue(shows("Thunder") && shows("Frost") && shows(run.app.getString(R.string.goodposition) + " Tank "));
        assertNotNull(run.top().findViewById(R.id.icon).getBackground());
        assertNotNull(((ImageView) run.top().findViewById(R.id.gamelogo)).getDrawable());
        run.click(R.id.btnBack);
        run.click(R.id.my_store);
        assertTrue(run.top() instanceof MyHeroAndSkinActivity);
        assertTrue(shows(run.app.getString(R.string.have_hero, 3)) && shows("Thunder") && shows("Frost"));
        assertTrue(shows("Storm Robe"));
    }

    /**
     * Unlike the recent heroes, the record list skips 999 and goes on, so two rows remain.
     */
    @Test
    public void job46_aRecordSkipsAHeroTheDatabaseLacks() throws Exception {
        run.backend.answer("/area/3/queryProfileAndHistory", String.format(HISTORY,
                String.format(MATCH, 101) + ", " + String.format(MATCH, 999) + ", " + String.format(MATCH, 102)));
        run.backend.load(DATA);
        heroes();
        run.login("10001", "secret");
        run.click(R.id.rbTabMe);
        run.click(R.id.ll_combat);
        assertEquals(2, ((ViewGroup) run.top().findViewById(R.id.contentll)).getChildCount());
    }

    /**
     * A user with avatarBoxList [101]; frame 101 is the one the frame test then chooses.
     */
    private static final String GAME_USER = "{\"data\": {\"user\": {\"id\": \"20417\", \"uid\": \"20417\", \"name\": \"Lan Feng\", \"avatar\": \"\", "
            + "\"section\": 3, \"account\": \"350\", \"honorCount\": 1, \"avatarBox\": 0, \"avatarBoxList\": [101], \"avatarPendant\": 0}}}";

    @Test
    public void job47_myLevelMyHonoursAndChoosingAnAvatarFrame() throws Exception {
        // the login and the profile's team query
        run.backend.answer("user", GAME_USER);
        run.backend.answer("user", GAME_USER);
        // One honour, whose title the honour screen shows once its delayed load is done.
        run.backend.answer("gloryUsers", "{\"data\": {\"gloryUsers\": [{\"id\": \"g1\", \"rank\": \"1\", \"good\": \"MVP\", \"dateTime\": 1714550400000, "
                + "\"unprofessionalGame\": {\"id\": \"u1\", \"title\": \"Spring Cup\"}}]}}");
        run.backend.answer("updateUserInformation", "{\"data\": {\"updateUserInformation\": {\"status\": 0, \"msg\": \"ok\"}}}");
        run.backend.load(DATA);
        run.login("10001", "secret");
        run.click(R.id.rbTabMe);
        // level 3's badge behind the level, here and on the level's screen
        assertNotNull(run.top().findViewById(R.id.tv_zhubohead_level).getBackground());

        run.click(R.id.tv_zhubohead_level);
        assertTrue(run.top() instanceof DetailRankTitleActivity);
        assertTrue(shows("Bronze") && shows("340/500"));
        assertNotNull(run.top().findViewById(R.id.level_count).getBackground());
        run.click(R.id.btnBack);

        run.click(R.id.iv_honor);
        assertTrue(run.top() instanceof BodyActivity);
        // Gives the honour list a second to load before the text is read.
        run.later(1000);
        assertTrue(run.text().contains("Spring Cup"));
        run.click(R.id.btnBack);

        run.click(R.id.rl_head);
        Dialog frames = ShadowDialog.getLatestDialog();
        assertTrue(frames.isShowing());
        AdapterView<?> grid = (AdapterView<?>) frames.findViewById(R.id.gv_url);
        // The item at position 1 of the frame grid is frame 101.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        frames.findViewById(R.id.tv_confirm).performClick();
        run.idle();
        // The update request must carry the chosen frame.
        assertTrue(run.sent("updateUserInformation").get(0).contains("avatarBox: 101"));
        assertFalse(frames.isShowing());
        // The local service marks frame 101 as used after the update succeeds.
        assertEquals(1, new HonorHeadUrlService(run.app).getModeByCode(101).getUsed());
    }

    @Test
    public void job47_aLockedFrameIsRefusedAndNoHonourShowsTheHonourDialog() throws Exception {
        // No user answer is queued, so this account has no honours and no unlocked frames.
        run.backend.load(DATA);
        run.login("10001", "secret");
        run.click(R.id.rbTabMe);
        run.click(R.id.iv_honor);
        assertTrue(run.top() instanceof MainFragment);
        // With no honours, tapping the honour icon shows a dialog and the main screen stays in
        // front.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        run.click(R.id.rl_head);
        Dialog frames = ShadowDialog.getLatestDialog();
        AdapterView<?> grid = (AdapterView<?>) frames.findViewById(R.id.gv_url);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        frames.findViewById(R.id.tv_confirm).performClick();
        run.idle();
        assertEquals(run.app.getString(R.string.honor_head_wjs_tip), AppRun.toast());
        // A locked frame sends no update at all.
        assertTrue(run.sent("updateUserInformation").isEmpty());
    }
}
