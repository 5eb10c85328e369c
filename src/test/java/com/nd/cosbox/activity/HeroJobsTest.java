package com.nd.cosbox.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nd.cosbox.AppRun;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.database.CosBoxDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class HeroJobsTest {

    private static final File DATA = new File("stubs/backend/data");
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = AppRun.start();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    private static void row(String table, Object... pairs) {
        SQLiteDatabase db = CosBoxDatabase.getInstance(CosApp.mCtx).getDb(true);
        ContentValues v = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            v.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        db.insertOrThrow(table, null, v);
    }

    private View find(View root, String text) {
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

    private void tap(String text) {
        View v = find(run.top().getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no " + text + " in\n" + run.text());
        }
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int p = list.getPositionForView(v);
                list.performItemClick(v, p, list.getItemIdAtPosition(p));
                run.idle();
                return;
            }
            v = (View) v.getParent();
        }
        v.performClick();
        run.idle();
    }

    static void dump(View v, String ind, StringBuilder out) {
        String id = "";
        try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) { }
        out.append(ind).append(v.getClass().getSimpleName()).append(" ").append(id).append(" vis=").append(v.getVisibility()).append(" ").append(v.getWidth()).append("x").append(v.getHeight());
        if (v instanceof TextView) out.append(" '").append(((TextView) v).getText()).append("'");
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) out.append(" count=").append(((AdapterView<?>) v).getAdapter().getCount());
        out.append("\n");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ", out);
    }

    private void heroData() {
        row("hero", "code", 101, "name", "Thunder", "short_name", "th", "icon", "th.png", "type", 1, "attack_type", 0, "glod", 3000, "e_money", 20, "channel", "555", "physical", 7, "magic", 3, "existence", 5, "difficult", 4, "q_skill", 1001, "w_skill", 1011, "e_skill", 1021, "r_skill", 1031, "description", "Born in storms", "addition1", "QWE+R", "recommended_equipment", "10127", "use_it_desc", "Hit first", "defense_it_desc", "Stay away", "power", 20, "agile", 10, "intelligence", 5, "defense", 6, "magic_min_attack", 40, "magic_max_attack", 50, "power_growth", 2.5, "move", 300);
        row("hero", "code", 102, "name", "Frost", "short_name", "fr", "icon", "fr.png", "type", 3, "attack_type", 1, "glod", 0, "e_money", 15, "channel", "556");
        row("hero_position", "code", 1, "name", "Tank");
        row("hero_relate_position", "hero_code", 101, "position_code", 1);
        row("hero_relation", "code", 101, "wo_shi_da_sha_shen", "102", "zui_qiang_dui_shou", "", "pei_he_yi_qi_fei", "102", "tong_lei_ying_xiong", "");
        for (int s : new int[] {1001, 1011, 1021, 1031}) {
            row("skill", "code", s, "name", "Skill " + s, "icon", s + ".png", "description", "Does " + s, "tip", "", "distance", 600, "expend_MP", 100, "skill_CD", 8000);
        }
        row("skill", "code", 1002, "name", "Skill 1002", "icon", "x.png", "distance", 600, "expend_MP", 110, "skill_CD", 6000);
        row("item", "code", 10127, "name", "Blade", "icon", "blade.png", "price", 2000, "item_type_code", 5, "attributes", "+50 attack", "synthetic_formula", "10001 10002");
        row("item", "code", 10001, "name", "Dagger", "icon", "dagger.png", "price", 800, "item_type_code", 5);
        row("item", "code", 10002, "name", "Sword", "icon", "sword.png", "price", 700, "item_type_code", 5);
        row("item_type", "code", 1, "name", "Attack", "parent_code", 0);
        row("item_type", "code", 5, "name", "Weapons", "parent_code", 1);
        row("hero_skin", "code", 7001, "hero_code", 101, "hero_name", "Thunder", "name", "Storm Robe", "icon", "storm.png", "gold", 100);
    }

    @Test
    public void job16_explore() throws Exception {
        run.backend.load(DATA);
        heroData();
        Activity main = run.login("10001", "secret");
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        run.idle();
        run.click(R.id.rbTabHero);
        StringBuilder sb = new StringBuilder(); dump(main.findViewById(R.id.hero_layout), "", sb); System.out.println("HERO:\n" + sb);
        tap("Thunder");
        sb = new StringBuilder(); dump(run.top().getWindow().getDecorView(), "", sb); System.out.println("DETAIL " + run.top() + ":\n" + sb + "\nTOAST " + AppRun.toast());
        tap("Stay away");
        System.out.println("SENT " + run.backend.received().size());
    }
}
