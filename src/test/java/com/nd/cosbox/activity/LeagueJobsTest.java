/*
 * Drives the league season page, a team page and match reminders against the fake backend that
 * AppRun starts, queuing each test's answers before the screens ask for them. openSeason logs in,
 * opens the Games tab and taps the first season, waiting with run.later because many of these
 * screens load after a delay. The ranking tests queue two answers for the same path and check that
 * the second, empty one clears the list. The reminder test subscribes to a match, fires the
 * scheduled alarm, checks its notification and opens the screen that the notification points to.
 */
package com.nd.cosbox.activity;

import static com.nd.cosbox.AppRun.DATA;
import static com.nd.cosbox.AppRun.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nd.cosbox.AppRun;
import com.nd.cosbox.R;
import com.nd.cosbox.SaishiAlarmReceiver;
import com.nd.cosbox.fragment.GameScoresFrag1;
import com.nd.cosbox.fragment.GameScoresFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The professional league (job 18), a team's page (job 19) and match reminders (job 55), on the
 * data set of stubs/backend/data plus each test's own answers.
 */
@RunWith(RobolectricTestRunner.class)
public class LeagueJobsTest {

    /**
     * playoffsStartTime 1000 is treated as past, so the fourth tab is the regular season ranking;
     * CPLGameID 7 is sent as id=7, and newsChannel 555 is the kdid of the news tab.
     */
    private static final String SEASON = "{\"id\":\"g1\",\"name\":\"CPL Spring\",\"state\":\"1\",\"type\":\"1\","
            + "\"professionalLeague\":\"0\",\"playoffsStartTime\":\"1000\",\"CPLGameID\":\"7\",\"newsChannel\":\"555\",\"totalComment\":\"0\"}";
    /**
     * One week with one finished match, Tigers 2:1 Wolves; the left team's uid 501 is what the
     * team page queries.
     */
    private static final String SCHEDULES = "{\"data\":{\"schedules\":[{\"id\":\"s1\",\"name\":\"Week 1\",\"type\":1,\"match\":["
            + "{\"id\":\"m1\",\"startTime\":\"2000000000\",\"state\":\"2\",\"leftTeamScore\":\"2\",\"rightTeamScore\":\"1\","
            + "\"leftTeam\":{\"id\":\"t1\",\"name\":\"Tigers\",\"uid\":\"501\"},\"rightTeam\":{\"id\":\"t2\",\"name\":\"Wolves\",\"uid\":\"502\"},"
            + "\"winnerTeam\":{\"id\":\"t1\"}}]}]}}";
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = AppRun.start();
        // System properties are shared by the whole JVM, so this one is set for each test and
        // cleared in tearDown.
        System.setProperty("cosbox.location", "30.27,120.15,Hangzhou");
    }

    @After
    public void tearDown() {
        run.stop();
        System.clearProperty("cosbox.location");
    }

    /** Logs in; on a busy machine the answers may come after run.idle() has stopped waiting. */
    private void login() {
        run.login("10001", "secret");
        // Waits at most 50 times 100 ms, that is 5 s, and returns without failing if the main
        // screen never comes up.
        for (int i = 0; i < 50 && !(run.top() instanceof MainFragment); i++) {
            run.later(100);
        }
    }

    /** Logs in, opens the Games tab and taps the season in its strip; the season page loads. */
    private Activity openSeason(String game) throws Exception {
        run.backend.answer("games", "{\"data\":{\"games\":[" + SEASON + "]}}");
        // The game answer is a parameter so that a test can pass an error answer instead of the
        // season.
        run.backend.answer("game", game);
        run.backend.answer("schedules", SCHEDULES);
        run.backend.answer("groups", "{\"data\":{\"groups\":[]}}");
        run.backend.load(DATA);
        login();
        run.click(R.id.rbTabGameStore);
        run.later(1500);
        AdapterView<?> strip = (AdapterView<?>) run.top().findViewById(R.id.lv_match);
        // Taps the first season in the strip, the only one the games answer holds.
        strip.performItemClick(strip.getChildAt(0), 0, 0);
        run.later(1500);
        return run.top();
    }


    @Test
    public void job18_aSeasonShowsItsScheduleAndItsRanking() throws Exception {
        run.backend.answer("/game/query/queryClansQuarterRank", "{\"data\":[{\"id\":1,\"name\":\"Tigers\",\"quarter_score\":9},"
                + "{\"id\":2,\"name\":\"Wolves\",\"quarter_score\":6},{\"id\":3,\"name\":\"Sharks\",\"quarter_score\":3}]}");
        run.backend.answer("/web/search.jsp", "{\"indexdata\":[{\"newsid\":1,\"newstitle\":\"Tigers win the opener\"}]}");
        Activity season = openSeason("{\"data\":{\"game\":" + SEASON + "}}");

        assertTrue(season instanceof CPLActivity);
        // The query bodies must name the season id g1.
        assertTrue(run.sent("game").get(0).contains("game(id:\"g1\")"));
        assertTrue(run.sent("schedules").get(0).contains("schedules(game: \"g1\")"));
        String text = run.text();
        // The page text begins with the season name.
        assertTrue(text.startsWith("CPL Spring\n"));
        assertTrue(text.contains("Week 1\n"));
        assertTrue(text.contains("Tigers\n2\n:\n1\nWolves\n"));

        // the playoffs have begun: the fourth tab is the regular season ranking of CPL game 7
        ((ViewPager) season.findViewById(R.id.pager)).setCurrentItem(3);
        run.later(1500);
        // The ranking request body is exactly "id=7".
        assertEquals("id=7", run.sent("queryClansQuarterRank").get(0));
        assertTrue(run.text().contains("Tigers\n9\nWolves\n6\nSharks\n3\n"));

        // the third tab: the news of the season's channel
        ((ViewPager) season.findViewById(R.id.pager)).setCurrentItem(2);
        run.later(1500);
        assertTrue(run.sent("search.jsp").toString().contains("kdid=555"));
        assertTrue(run.text().contains("Tigers win the opener\n"));
    }

    @Test
    public void job18_aSeasonRankingRefreshedEmptyKeepsNoTeamOfTheLastOne() throws Exception {
        // Answers for one path are used in order: the first load gets the full list, the refresh
        // gets the empty one.
        run.backend.answer("/game/query/queryClansQuarterRank", "{\"data\":[{\"id\":1,\"name\":\"Tigers\",\"quarter_score\":9}]}");
        run.backend.answer("/game/query/queryClansQuarterRank", "{\"data\":[]}");
        Activity season = openSeason("{\"data\":{\"game\":" + SEASON + "}}");
        ((ViewPager) season.findViewById(R.id.pager)).setCurrentItem(3);
        // its refresh header closes a second after the answer
        run.later(1500);
        run.later(1500);
        assertTrue(run.text().contains("Tigers\n9\n"));

        View ranking = null;
        // Looks for the visible ranking tab among the fragments; if more than one matched, the
        // last would win.
        for (Fragment tab : ((FragmentActivity) season).getSupportFragmentManager().getFragments()) {
            if (tab instanceof GameScoresFragment && tab.getUserVisibleHint()) {
                ranking = tab.getView();
            }
        }
        ((PullToRefreshBase<?>) ranking.findViewById(R.id.listview)).setRefreshing(true);
        run.later(1500);
        // Two requests in all: the first load and the refresh.
        assertEquals(2, run.sent("queryClansQuarterRank").size());
        assertFalse(run.text().contains("Tigers\n9\n"));
    }

    @Test
    public void job18_aRankingRefreshedEmptyKeepsNoTeamOfTheLastOne() throws Exception {
        run.backend.answer("/game/query/queryClansQuarterRank", "{\"data\":[{\"id\":1,\"name\":\"Tigers\",\"quarter_score\":9},"
                + "{\"id\":2,\"name\":\"Wolves\",\"quarter_score\":6},{\"id\":3,\"name\":\"Sharks\",\"quarter_score\":3},"
                + "{\"id\":4,\"name\":\"Bears\",\"quarter_score\":1}]}");
        run.backend.answer("/game/query/queryClansQuarterRank", "{\"data\":[]}");
        // Builds the ranking on its own, with type preseason and game 7, in a bare
        // FragmentActivity.
        GameScoresFrag1 ranking = new GameScoresFrag1();
        Bundle data = new Bundle();
        data.putString("type", "preseason");
        data.putString("CPLGameID", "7");
        ranking.setArguments(data);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so getView is ready for the checks below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ranking).commitNow();
        // Marking the fragment as visible starts its delayed first load.
        ranking.setUserVisibleHint(true);
        // the first load starts after a second, its refresh header closes a second after the answer
        run.later(1500);
        run.later(1500);
        // The full answer of four teams must show Tigers before the refresh.
        assertTrue(AppRun.shows(ranking.getView(), "Tigers"));

        ((PullToRefreshBase<?>) ranking.getView().findViewById(R.id.listview)).setRefreshing(true);
        run.later(1500);
        assertEquals(2, run.sent("queryClansQuarterRank").size());
        assertFalse(AppRun.shows(ranking.getView(), "Tigers"));
    }

    @Test
    public void job18_anUnknownSeasonClosesItsPage() throws Exception {
        // the season page closed itself: the main screen is in front again
        assertTrue(openSeason("{\"errors\":[{\"message\":\"no game\"}]}") instanceof MainFragment);
        // Only one game request is made, and schedules is never asked for.
        assertEquals(1, run.sent("game").size());
        assertEquals(run.app.getString(R.string.no_match_found), AppRun.toast());
        assertTrue(run.sent("schedules").isEmpty());
    }

    @Test
    public void job19_aTeamOfTheScheduleOpensItsPage() throws Exception {
        run.backend.answer("12-4", "{\"code\":0,\"msg\":\"ok\",\"data\":[{\"uid\":\"7001\",\"nickname\":\"Ace Fang\",\"avatar\":\"\"}]}");
        run.backend.answer("12-3", "{\"code\":0,\"msg\":\"ok\",\"data\":{\"uid\":501,\"username\":\"Tigers Gaming\",\"fans\":120}}");
        Activity season = openSeason("{\"data\":{\"game\":" + SEASON + "}}");

        shown(season.getWindow().getDecorView(), R.id.tv_left_team_icon).performClick();
        run.later(1500);
        assertTrue(run.top() instanceof ZhanduiDetailActivity);
        // The team page asks for its members with the left team's uid, 501.
        assertTrue(run.sent("12-4").get(0).contains("\"uid\":501"));

        // the third tab: the team's data with its members
        ((ViewPager) run.top().findViewById(R.id.pager)).setCurrentItem(2);
        run.later(1500);
        assertTrue(run.sent("12-3").get(0).contains("\"uid\":501"));
        String text = run.text();
        assertTrue(text.contains("Ace Fang\n"));
        assertTrue(text.contains("Tigers Gaming\n"));
    }

    @Test
    public void job55_aSubscribedMatchRemindsAndTheNotificationOpensIt() throws Exception {
        // One hour ahead, in seconds; the alarm is then expected at start * 1000 ms.
        long start = System.currentTimeMillis() / 1000 + 3600;
        run.backend.answer("unprofessionalGame", "{\"data\":{\"unprofessionalGame\":{\"id\":\"u7\",\"title\":\"Campus Cup\","
                + "\"state\":1,\"startTime\":\"" + start + "\",\"endTime\":\"0\",\"signUpStartTime\":\"0\",\"signUpEndTime\":\"0\"}}}");
        run.backend.load(DATA);
        login();
        run.open(new Intent(run.app, SaishiDetailActivity.class).putExtra("id", "u7"));

        run.click(R.id.btnRight);
        // The right title button opens a popup menu; to_fav subscribes to the match.
        PopupWindow menu = shadowOf(run.app).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.to_fav).performClick();
        run.idle();
        assertEquals(run.app.getString(R.string.saishi_dingyue), AppRun.toast());
        AlarmManager alarms = (AlarmManager) run.app.getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> reminders = new ArrayList<ShadowAlarmManager.ScheduledAlarm>();
        // Keeps only alarms aimed at SaishiAlarmReceiver, since other alarms may also be
        // scheduled.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            ComponentName target = shadowOf(alarm.operation).getSavedIntent().getComponent();
            if (target != null && target.getClassName().equals(SaishiAlarmReceiver.class.getName())) {
                reminders.add(alarm);
            }
        }
        assertEquals(1, reminders.size());
        assertEquals(start * 1000, reminders.get(0).getTriggerAtMs());

        shadowOf(alarms).fireAlarm(reminders.get(0));
        run.idle();
        NotificationManager notifications = (NotificationManager) run.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        String title = run.app.getString(R.string.saishi_start, "Campus Cup");
        assertEquals(title, notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent target = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SaishiDetailActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("u7", target.getStringExtra("id"));
        // Opening the notification's intent must reach the match's detail screen.
        assertTrue(run.open(target) instanceof SaishiDetailActivity);
        // Two detail requests: one from the first opening and one from the opening by the
        // notification.
        assertEquals(2, run.sent("unprofessionalGame").size());

        // the subscription is kept: the menu now offers to cancel it
        run.click(R.id.btnRight);
        menu = shadowOf(run.app).getLatestPopupWindow();
        assertEquals(run.app.getString(R.string.dingyu_cancel), ((TextView) menu.getContentView().findViewById(R.id.to_fav)).getText().toString());
        menu.getContentView().findViewById(R.id.to_fav).performClick();
        run.idle();
        assertEquals(run.app.getString(R.string.saishi_cancel_dingyue), AppRun.toast());
    }
}
