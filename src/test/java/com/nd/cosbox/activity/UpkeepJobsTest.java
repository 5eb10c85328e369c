/*
 * Runs the app end to end on Robolectric through AppRun and checks its upkeep features: the update
 * check, the game database scripts, the daily check-in calendar, the settings and the first-run
 * guide. Each test queues backend answers, loads DATA, and then either logs in or opens an
 * activity. It then checks the requests the backend received, the activity on top, toasts, popups,
 * the game database and the preferences. setUp starts a fresh run for every test and tearDown
 * stops it. The popup helpers pick the calendar out from whatever popup was shown last.
 */
package com.nd.cosbox.activity;

import static com.nd.cosbox.AppRun.DATA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.cosbox.AppRun;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.common.FileHelp;
import com.nd.cosbox.database.CosBoxDatabase;
import com.nd.cosbox.database.table.Versions_Table;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.mainlib.GuideActivity;
import com.qq.ye.txcosbox.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Calendar;

/**
 * The app's own upkeep: update check (job 5), game database scripts (job 6), daily check-in
 * (job 7), settings (job 68) and the first-run guide (job 74).
 */
@RunWith(RobolectricTestRunner.class)
public class UpkeepJobsTest {

    /**
     * A new run for each test, holding the app, the backend, the clock helpers and the list of
     * requests sent.
     */
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = AppRun.start();
        // a new process opens the game database of its own data folder
        CosBoxDatabase.getInstance(run.app).close();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    private static PopupWindow popup() {
        // Robolectric keeps only the most recently shown popup, so this can be an older popup from
        // an earlier step, or null if none was shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The check-in calendar, when it is the latest popup. */
    private static PopupWindow calendar() {
        PopupWindow popup = popup();
        // Returns null when no popup is showing the calendar view, so a test can assert that the
        // calendar never appeared.
        return popup != null && popup.getContentView().findViewById(R.id.pop_calendarView) != null ? popup : null;
    }

    @Test
    public void job5_aNewerVersionOpensTheUpdateDialog() throws Exception {
        run.backend.answer("appversion", "{\"data\": {\"appversion\": [{\"channel\": \"official\", \"version\": \"1.4.0\","
                + " \"description\": \"New maps\", \"apk\": {\"size\": 5767168, \"url\": \"http://127.0.0.1/cosbox.apk\"}}]}}");
        run.backend.load(DATA);
        run.login("10001", "secret");

        Activity dialog = run.top();
        assertTrue(dialog instanceof UpdateDialogAcitivity);
        int versionCode = run.app.getPackageManager().getPackageInfo(run.app.getPackageName(), 0).versionCode;
        // The version check must send the installed versionCode as "code:<n>" so the server can
        // compare it.
        assertTrue(run.sent("appversion").get(0).contains("code:" + versionCode));
        // 5767168 bytes is 5.5 × 1048576, and the dialog shows "5", so the size is given in whole
        // megabytes rounded down.
        assertEquals(dialog.getString(R.string.update_dialog, "1.4.0", "5", "New maps"),
                ((TextView) dialog.findViewById(R.id.umeng_update_content)).getText().toString());
        dialog.findViewById(R.id.umeng_update_id_ok).performClick();
        // Confirming the update hands the apk address to an ACTION_VIEW intent rather than
        // downloading it in the app.
        Intent download = shadowOf(run.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1/cosbox.apk", download.getDataString());
        // Cancelling closes the dialog and leaves the main screen on top.
        run.click(R.id.umeng_update_id_cancel);
        assertTrue(run.top() instanceof MainFragment);
    }

    @Test
    public void job5_theSettingsCheckSaysWhenTheVersionIsTheNewest() throws Exception {
        run.backend.load(DATA);
        run.login("10001", "secret");
        run.click(R.id.rbTabMe);
        run.click(R.id.btnRight_container);

        run.click(R.id.check_updatell);
        // Two version checks are expected: one sent on login and one from this settings click.
        assertEquals(2, run.sent("appversion").size());
        assertEquals(run.app.getString(R.string.newest_version), AppRun.toast());
        assertTrue(run.top() instanceof SettingActivity);
    }

    @Test
    public void job6_theServersScriptsUpdateTheGameDatabaseInVersionOrder() throws Exception {
        // The JSON lists script "3" before "2", so this answer checks that scripts run by version
        // number and not by their order in the text.
        run.backend.answer("/web/ddd/upgradeGameInfo.php", "{\"3\": \"UPDATE hero_position SET name = 'Support' WHERE code = 1\","
                + " \"2\": \"INSERT INTO hero_position (code, name) VALUES (1, 'Tank');INSERT INTO hero_position (code, name) VALUES (2, 'Jungle')\"}");
        run.backend.load(DATA);
        run.login("10001", "secret");

        // A fresh database reports app version 1 and data version 0.
        assertTrue(run.sent("upgradeGameInfo.php").get(0).endsWith("version=1&data_version=0"));
        // Script 2 inserts Tank (code 1) and Jungle (code 2), then script 3 renames code 1 to
        // Support. Read back by code, that gives "Support,Jungle".
        assertEquals("Support,Jungle", positions());
        // The highest script version applied, 3, is stored in the versions table and again in the
        // shared preferences.
        assertEquals("3", new Versions_Table(run.app).getVersion().getDbversion());
        assertEquals("3", run.app.getSharedPreferences(CommonUtils.SP_NAME, Context.MODE_PRIVATE).getString("database_version", null));
    }

    @Test
    public void job6_aFailingScriptLeavesTheDatabaseAsItWas() throws Exception {
        // The first statement would succeed and the second fails. The assertions show the whole
        // script is undone, not just the failing statement.
        run.backend.answer("/web/ddd/upgradeGameInfo.php", "{\"2\": \"INSERT INTO hero_position (code, name) VALUES (1, 'Tank');INSERT INTO no_such_table VALUES (1)\"}");
        run.backend.load(DATA);
        run.login("10001", "secret");

        // A failed script is not fetched again.
        assertEquals(1, run.sent("upgradeGameInfo.php").size());
        assertEquals("", positions());
        // The data version stays at 0, so the same script would be asked for again on a later
        // start.
        assertEquals("0", new Versions_Table(run.app).getVersion().getDbversion());
    }

    private String positions() {
        // Names are ordered by code and joined with commas, so an empty table gives "".
        Cursor c = CosBoxDatabase.getInstance(run.app).getDb(false).rawQuery("SELECT name FROM hero_position ORDER BY code", null);
        StringBuilder out = new StringBuilder();
        while (c.moveToNext()) {
            out.append(out.length() > 0 ? "," : "").append(c.getString(0));
        }
        c.close();
        return out.toString();
    }

    @Test
    public void job7_theCheckInCalendarShowsAndSignsToday() throws Exception {
        run.backend.answer("12-1", "{\"code\": 0, \"msg\": \"ok\", \"extraMessage\": \"Signed in: 5 credits\"}");
        run.backend.answer("fuTicketActivity", "{\"data\": {\"fuTicketActivity\": null}}");
        run.backend.load(DATA);
        Calendar before = Calendar.getInstance();
        run.login("10001", "secret");
        // Lets 1500 ms of delayed work run, because the calendar is only looked for after that
        // delay.
        run.later(1500);

        PopupWindow calendar = calendar();
        assertTrue(calendar.isShowing());
        Calendar month = Calendar.getInstance();
        // The second 12-2 request is the calendar's own month query; the first one checks today.
        // Its "date" is "yyyy-MM".
        if (!run.sent("12-2").get(1).contains(String.format("\"date\":\"%tY-%<tm\"", month))) {
            month = before; // the month turned after the app read it
        }
        assertTrue(run.sent("12-2").get(1).contains(String.format("\"date\":\"%tY-%<tm\"", month)));
        TextView title = (TextView) calendar.getContentView().findViewById(R.id.pop_date_tv);
        // Calendar.MONTH counts from 0, so 1 is added before building the title, for example
        // "2024年3月" style text from year and month.
        assertEquals(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月", title.getText().toString());
        calendar.getContentView().findViewById(R.id.btn_pre_month).performClick();
        run.idle();
        // Calendar.add rolls January back to December of the previous year, matching what the
        // previous-month button asks for.
        month.add(Calendar.MONTH, -1);
        assertTrue(run.sent("12-2").get(2).contains(String.format("\"date\":\"%tY-%<tm\"", month)));
        assertEquals(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月", title.getText().toString());

        ViewGroup column = (ViewGroup) calendar.getContentView().findViewById(R.id.pop_calendarView);
        // The last child of the calendar view is the cell this test clicks to sign.
        column.getChildAt(column.getChildCount() - 1).performClick();
        run.idle();
        // Signing closes the popup and sends one 12-1 carrying the session's sid.
        assertFalse(calendar.isShowing());
        assertTrue(run.sent("12-1").get(0).contains("\"sid\":\"s-7d41c2\""));
        // The toast shows the server's extraMessage unchanged.
        assertEquals("Signed in: 5 credits", AppRun.toast());
        // A successful sign-in is followed by exactly one fuTicketActivity query, which is
        // answered here with null.
        assertEquals(1, run.sent("fuTicketActivity").size());
    }

    @Test
    public void job7_aPastMonthSignedOnTodaysDayStillLetsTodayBeSigned() throws Exception {
        // Day d of the month is bit d−1 of "detail"; for example, on day 5 the value is 1 << 4 =
        // 16.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // The 12-2 answers are used in order: today's check (unsigned), the current month
        // (unsigned), then the previous month with today's day number marked signed.
        run.backend.answer("12-2", "{\"code\": 0, \"msg\": \"ok\", \"data\": {\"detail\": \"0\"}}");
        run.backend.answer("12-2", "{\"code\": 0, \"msg\": \"ok\", \"data\": {\"detail\": \"0\"}}");
        run.backend.answer("12-2", "{\"code\": 0, \"msg\": \"ok\", \"data\": {\"detail\": \"" + (1 << (today - 1)) + "\"}}");
        run.backend.load(DATA);
        run.login("10001", "secret");
        run.later(1500);

        PopupWindow calendar = calendar();
        calendar.getContentView().findViewById(R.id.btn_pre_month).performClick();
        run.idle();
        ViewGroup column = (ViewGroup) calendar.getContentView().findViewById(R.id.pop_calendarView);
        column.getChildAt(column.getChildCount() - 1).performClick();
        run.idle();
        // A signed day in another month does not block signing, so one 12-1 is still sent.
        assertEquals(1, run.sent("12-1").size());
    }

    @Test
    public void job7_noCalendarWhenTodayIsSigned() throws Exception {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // Today's bit is set in the first and only 12-2 answer, so the app treats today as signed.
        run.backend.answer("12-2", "{\"code\": 0, \"msg\": \"ok\", \"data\": {\"detail\": \"" + (1 << (today - 1)) + "\"}}");
        run.backend.load(DATA);
        run.login("10001", "secret");
        run.later(1500);
        assertNull(calendar());
        // Once today is known to be signed, no month query follows and no calendar is shown.
        assertEquals(1, run.sent("12-2").size());
    }

    @Test
    public void job68_settingsClearTheCacheAndShowTheAboutPage() throws Exception {
        run.backend.load(DATA);
        run.login("10001", "secret");
        run.click(R.id.rbTabMe);
        run.click(R.id.btnRight_container);
        // Both folders sit under the app's cache directory, which the clear-cache button must
        // empty.
        File video = new File(FileHelp.getCacheDir(run.app), "video");
        File audio = new File(FileHelp.getCacheDir(run.app), "audio");
        // mkdirs returns false if the folder already exists, so this also checks that no earlier
        // run left it behind.
        assertTrue(video.mkdirs() && new File(video, "clip.mp4").createNewFile());
        assertTrue(audio.mkdirs() && new File(audio, "voice.amr").createNewFile());

        run.click(R.id.storell);
        assertFalse(video.exists());
        assertFalse(audio.exists());
        // After clearing, the setting_edit_clear string is shown as a toast.
        assertEquals(run.app.getString(R.string.setting_edit_clear), AppRun.toast());

        run.click(R.id.about_us);
        assertTrue(run.top() instanceof AboutUsAcitivity);
        String version = run.app.getPackageManager().getPackageInfo(run.app.getPackageName(), 0).versionName;
        // The about page shows the package versionName prefixed with "v".
        assertEquals("v" + version, ((TextView) run.top().findViewById(R.id.version)).getText().toString());
        run.click(R.id.btnBack);
        assertTrue(run.top() instanceof SettingActivity);
    }

    @Test
    public void job68_theArticleFontSizeAndNightModeAreKept() throws Exception {
        run.backend.load(DATA);
        run.login("10001", "secret");
        Intent article = new Intent(run.app, CosCommonWebViewActivity.class);
        article.putExtra(CosCommonWebViewActivity.PAPAM_TITLE, "Patch notes");
        article.putExtra(CosCommonWebViewActivity.PARAM_NEED_CONTENT, "<p>New heroes</p>");
        // The article is opened with its HTML passed directly as an extra, so the page needs no
        // server answer.
        run.open(article);

        run.click(R.id.btnRight);
        PopupWindow options = popup();
        assertTrue(options.isShowing());
        options.getContentView().findViewById(R.id.choose_night).performClick();
        options.getContentView().findViewById(R.id.big_size).performClick();
        // The options only take effect on finish, which also closes the popup.
        options.getContentView().findViewById(R.id.finish).performClick();
        assertFalse(options.isShowing());
        assertTrue(CommonUtils.getIsNightMode(run.app));
        // Choosing big_size stores font size 3, and night mode is kept in the app's preferences.
        assertEquals(3, CommonUtils.getWebTextFontSize(run.app));
    }

    @Test
    public void job74_theGuideMakesTheGameDatabaseAndGoesOn() throws Exception {
        run.backend.load(DATA);
        run.open(new Intent(run.app, GuideActivity.class));

        // Opening the guide creates cosbox.db and records game database version "1" before moving
        // on.
        assertTrue(run.app.getDatabasePath("cosbox.db").exists());
        assertEquals("1", new Versions_Table(run.app).getVersion().getVersion());
        assertTrue(run.top() instanceof MainFragment);
    }

    @Test
    public void job74_aStartWithExtrasGoesToTheLoginAndKeepsThem() throws Exception {
        run.backend.load(DATA);
        // An extra on the launch intent makes the guide go to the login instead of the main
        // screen.
        run.open(new Intent(run.app, GuideActivity.class).putExtra("url", "news/7"));

        assertTrue(run.top() instanceof LoginActivity);
        // The extras are kept in the static CosApp.tempIntent so they survive the login.
        assertEquals("news/7", CosApp.tempIntent.getString("url"));
    }
}
