/*
 * Robolectric tests of the duel screens driven through AppRun. Each test registers canned server
 * answers and logs in as the leader of team t9 with AmateurJobsTest's helpers. It then reaches a
 * duel screen from the map or the Me tab and checks the queries sent, the toasts and which screen
 * is on top. pickFive and pickLateTime fill the create-duel form that serves the open duel, the
 * challenge and the acceptance, and betOnTheStarter leads to the bet popup both bet tests use.
 * pickLateTime replaces the JVM's default time zone, which setUp saves and tearDown restores so
 * later tests keep the original.
 */
package com.nd.cosbox.activity;

import static com.nd.cosbox.AppRun.DATA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.cosbox.AppRun;
import com.nd.cosbox.R;
import com.nd.cosbox.business.graph.model.Duel;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.fragment.NewMapTypeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Duels: challenge, accept, refuse, cancel (63) and bets on a duel (64).
 */
@RunWith(RobolectricTestRunner.class)
public class DuelJobsTest {

    /**
     * A fresh app run per test, started in setUp and stopped in tearDown.
     */
    private AppRun run;
    /**
     * The default time zone as it was at setUp, put back in tearDown because pickLateTime replaces
     * it for the whole JVM.
     */
    private TimeZone zone;

    @Before
    public void setUp() throws Exception {
        run = AppRun.start();
        zone = TimeZone.getDefault();
        // The location property is set before every test and cleared in tearDown.
        System.setProperty("cosbox.location", "30.27,120.15,Hangzhou");
    }

    @After
    public void tearDown() {
        run.stop();
        System.clearProperty("cosbox.location");
        TimeZone.setDefault(zone);
    }

    /** The leader of Blue Sky on the map. */
    private NewMapTypeFragment leaderOnTheMap() throws Exception {
        // The leader answer is registered ten times so that it is there for each user query while
        // the map opens. Every caller registers its own answers before calling this, because the
        // map opens here.
        for (int i = 0; i < 10; i++) {
            run.backend.answer("user", AmateurJobsTest.LEADER);
        }
        return AmateurJobsTest.openMap(run);
    }

    /** Picks five members on the member screen in front and confirms. */
    private void pickFive() {
        // The five names are tapped in turn, and the title bar's right button confirms. The create
        // and accept tests then expect the ids u0, u5, u6, u7 and u8 in the query.
        for (String name : new String[] {"Lan Feng", "Kai", "Rin", "Tao", "Yu"}) {
            AmateurJobsTest.row(run, R.id.lv_member_list, name).performClick();
        }
        run.click(R.id.btnRightTv);
    }

    /**
     * Collects every NumberPicker under the view depth-first in child order, so the list follows
     * the layout order of the wheels.
     */
    private static void pickers(View view, List<NumberPicker> out) {
        if (view instanceof NumberPicker) {
            out.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                pickers(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Opens the time picker of the screen in front and chooses 23:50 on December 28-31 (the day wheel
     * keeps this month's length). The screen compares month, day and time alone, so that is after now
     * but on December 31 (UTC): then the default time zone is GMT-12, where it is before noon.
     */
    private void pickLateTime() {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        boolean lastDay = utc.get(Calendar.MONTH) == Calendar.DECEMBER && utc.get(Calendar.DAY_OF_MONTH) == 31;
        // The zone is set before the picker opens, so the picker and the screen's later check both
        // run under it.
        TimeZone.setDefault(TimeZone.getTimeZone(lastDay ? "GMT-12:00" : "GMT"));
        run.click(R.id.tv_time);
        View picker = ((DialogFragment) ((FragmentActivity) run.top()).getSupportFragmentManager()
                .findFragmentByTag("month_day_hour_minute")).getView();
        List<NumberPicker> wheels = new ArrayList<NumberPicker>();
        pickers(picker, wheels);
        // Every wheel goes to its maximum, giving the latest month, day, hour and minute the
        // wheels allow.
        for (int i = 0; i < wheels.size(); i++) {
            wheels.get(i).setValue(wheels.get(i).getMaxValue());
        }
        // The picker's confirm button is found by its label text.
        AppRun.find(picker, "确定").performClick();
        run.idle();
    }

    @Test
    public void job63_anOpenDuelNeedsFiveMembersAndATime() throws Exception {
        run.backend.answer("startDuel", "{\"data\": {\"startDuel\": {\"status\": 0, \"msg\": \"ok\"}}}");
        NewMapTypeFragment map = leaderOnTheMap();
        map.getView().findViewById(R.id.fbtn_duel).performClick();
        run.idle();
        Activity create = run.top();
        assertTrue(create instanceof CreateDuelActivity);

        // With nothing filled in, submit first asks for members. With five members but no time it
        // asks for the time. Neither sends a startDuel query.
        run.click(R.id.tv_submit);
        assertEquals(run.app.getString(R.string.appoint_war_create_toast_1), AppRun.toast());
        run.click(R.id.ly_member);
        pickFive();
        run.click(R.id.tv_submit);
        assertEquals(run.app.getString(R.string.appoint_war_create_time_hint), AppRun.toast());
        assertTrue(run.sent("startDuel").isEmpty());

        pickLateTime();
        ((TextView) create.findViewById(R.id.et_money)).setText("100");
        run.click(R.id.tv_submit);
        // An open duel is sent as duelType 2 with the leader's team t9, the stake of 100 typed
        // into et_money, and the five picked member ids.
        assertTrue(run.sent("startDuel").get(0).contains("duelType:2, teamid :\"t9\", money :100, withWinnerBet :false,withinUserId :[\"u0\",\"u5\",\"u6\",\"u7\",\"u8\"]"));
        assertEquals(run.app.getString(R.string.appoint_war_create_sus), AppRun.toast());
        assertTrue(create.isFinishing());
    }

    @Test
    public void job63_aLeaderChallengesATeamFoundOnTheMap() throws Exception {
        // One team t1, placed next to the set location so that its marker appears on the map, with
        // a leader other than the logged-in user.
        run.backend.answer("teams", "{\"data\": {\"teams\": [{\"id\": \"t1\", \"name\": \"Red Wolves\", \"latitude\": \"30.271\", \"longitude\": \"120.151\","
                + " \"leader\": {\"uid\": \"30001\", \"name\": \"Wolf\"}, \"members\": [{\"uid\": \"30001\"}]}]}}");
        run.backend.answer("team", "{\"data\": {\"team\": {\"id\": \"t1\", \"name\": \"Red Wolves\", \"leader\": {\"uid\": \"30001\"}, \"members\": [{\"uid\": \"30001\"}]}}}");
        run.backend.answer("teamUnGameRecords", "{\"data\": {\"teamUnGameRecords\": []}}");
        run.backend.answer("startDuel", "{\"data\": {\"startDuel\": {\"status\": 0, \"msg\": \"ok\"}}}");
        NewMapTypeFragment map = leaderOnTheMap();
        // The team marker's dialog button tv_jtmp opens the team page, where the join button is
        // expected to carry the challenge label.
        map.onMarkerClick(AmateurJobsTest.marker(map, Team.class));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_jtmp).performClick();
        run.idle();
        assertEquals("挑战", ((TextView) run.top().findViewById(R.id.tv_apply_join)).getText().toString());
        run.click(R.id.tv_apply_join);
        Activity create = run.top();
        assertTrue(create instanceof CreateDuelActivity);

        run.click(R.id.ly_member);
        pickFive();
        pickLateTime();
        run.click(R.id.tv_submit);
        // A challenge is duelType 3 naming the challenged team t1. Money is 0 because no stake was
        // typed.
        assertTrue(run.sent("startDuel").get(0).contains("duelType:3, teamid :\"t9\", teamChanllenged :\"t1\", money :0, withWinnerBet :false,"));
        assertEquals(run.app.getString(R.string.appoint_dule_create_sus), AppRun.toast());
        assertTrue(create.isFinishing());
    }

    @Test
    public void job63_aChallengedLeaderRefusesThenAccepts() throws Exception {
        run.backend.answer("team", "{\"data\": {\"team\": {\"id\": \"t9\", \"name\": \"Blue Sky\", \"leader\": {\"uid\": \"20417\"}, \"members\": [{\"uid\": \"20417\"}]}}}");
        run.backend.answer("teamUnGameRecords", "{\"data\": {\"teamUnGameRecords\": []}}");
        // The challenge list holds d2 from team t1 at status 0. Its detail describes a type 3 duel
        // started by another leader, and the test expects the submit button to offer refusing.
        run.backend.answer("duels", "{\"data\": {\"duels\": [{\"id\": \"d2\", \"status\": 0, \"money\": \"50\", \"startTeam\": {\"id\": \"t1\", \"name\": \"Red Wolves\"}}]}}");
        run.backend.answer("duel", "{\"data\": {\"duel\": {\"id\": \"d2\", \"status\": 0, \"duelType\": \"3\", \"money\": \"50\","
                + " \"startTeam\": {\"id\": \"t1\", \"name\": \"Red Wolves\", \"leader\": {\"uid\": \"30001\"}}}}}");
        run.backend.answer("refuseDuel", "{\"data\": {\"refuseDuel\": {\"status\": 0, \"msg\": \"ok\"}}}");
        run.backend.answer("acceptDuel", "{\"data\": {\"acceptDuel\": {\"status\": 0, \"msg\": \"ok\"}}}");
        for (int i = 0; i < 10; i++) {
            run.backend.answer("user", AmateurJobsTest.LEADER);
        }
        run.backend.load(DATA);
        run.login("10001", "secret");
        run.click(R.id.rbTabMe);
        // The Me tab's team entry opens the leader's team page; its apply button leads to the
        // challenges.
        run.click(R.id.ll_team);
        // the leader's team page lists the challenges
        run.click(R.id.tv_apply_join);
        run.later(1000);
        // The challenges query must ask for duels aimed at the leader's team t9.
        assertTrue(run.sent("duels").get(0).contains("destTeam :\"t9\""));
        Activity challenges = run.top();

        AmateurJobsTest.tapRow(run, R.id.lv_team_apply_list, "Red Wolves");
        Activity duel = run.top();
        assertTrue(duel instanceof DuelDetailActivity);
        assertEquals("拒绝应战", ((TextView) duel.findViewById(R.id.tv_submit)).getText().toString());
        run.click(R.id.tv_submit);
        // Refusing sends the team and duel ids. It finishes the detail, and the challenges list
        // reloads, which makes two duels queries.
        assertTrue(run.sent("refuseDuel").get(0).contains("teamid :\"t9\"\n    duelid :\"d2\""));
        assertEquals(run.app.getString(R.string.deal_success), AppRun.toast());
        assertTrue(duel.isFinishing() && run.top() == challenges);
        assertEquals(2, run.sent("duels").size());

        AmateurJobsTest.tapRow(run, R.id.lv_team_apply_list, "Red Wolves");
        // On the reopened detail, tv_cancel_duel leads to the create screen. Submitting there with
        // five members sends acceptDuel with the duel id and the member ids.
        run.click(R.id.tv_cancel_duel);
        assertTrue(run.top() instanceof CreateDuelActivity);
        run.click(R.id.ly_member);
        pickFive();
        run.click(R.id.tv_submit);
        assertTrue(run.sent("acceptDuel").get(0).contains("teamid :\"t9\", duelid :\"d2\",withinUserId :[\"u0\",\"u5\",\"u6\",\"u7\",\"u8\"]"));
        assertEquals(run.app.getString(R.string.accept_war_create_sus), AppRun.toast());
    }

    @Test
    public void job63_theLeaderCancelsHisOpenDuelFromTheMap() throws Exception {
        // Duel d1 is placed next to the set location and started by the leader's own team t9, so
        // its detail offers cancelling.
        run.backend.answer("duels", "{\"data\": {\"duels\": [{\"id\": \"d1\", \"latitude\": \"30.268\", \"longitude\": \"120.152\", \"startTeam\": {\"id\": \"t9\", \"name\": \"Blue Sky\"}}]}}");
        run.backend.answer("duel", "{\"data\": {\"duel\": {\"id\": \"d1\", \"status\": 0, \"duelType\": \"2\", \"money\": \"100\","
                + " \"startTeam\": {\"id\": \"t9\", \"name\": \"Blue Sky\", \"leader\": {\"uid\": \"20417\"}}}}}");
        run.backend.answer("cancelDuel", "{\"data\": {\"cancelDuel\": {\"status\": 0, \"msg\": \"ok\"}}}");
        NewMapTypeFragment map = leaderOnTheMap();
        map.onMarkerClick(AmateurJobsTest.marker(map, Duel.class));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yzck).performClick();
        run.idle();
        Activity duel = run.top();
        assertTrue(duel instanceof DuelDetailActivity);
        // The detail query carries the duel id and the logged-in user id u0.
        assertTrue(run.sent("duel").get(0).contains("duel(id :\"d1\",userId:\"u0\")"));

        run.click(R.id.tv_cancel_duel);
        // Cancelling sends the team and duel ids, and success finishes the detail.
        assertTrue(run.sent("cancelDuel").get(0).contains("teamid :\"t9\"\n    duelid :\"d1\""));
        assertEquals(run.app.getString(R.string.deal_success), AppRun.toast());
        assertTrue(duel.isFinishing());
    }

    /** From the map's list button to the bet page of the duel d3, on sale with one bet. */
    private PopupWindow betOnTheStarter() throws Exception {
        // Two duels answers are registered: an empty one, and one holding d3 at status 1 between
        // teams t1 and t9.
        run.backend.answer("duels", "{\"data\": {\"duels\": []}}");
        run.backend.answer("duels", "{\"data\": {\"duels\": [{\"id\": \"d3\", \"status\": 1, \"money\": \"100\", \"startTeam\": {\"id\": \"t1\", \"name\": \"Red Wolves\"},"
                + " \"acceptTeam\": {\"id\": \"t9\", \"name\": \"Blue Sky\"}}]}}");
        // The detail of d3 carries one bet b1 with limits 10 and 200, option o1 for the starting
        // team and option o2 for the accepting team.
        run.backend.answer("duel", "{\"data\": {\"duel\": {\"id\": \"d3\", \"status\": 1, \"startTeam\": {\"id\": \"t1\", \"name\": \"Red Wolves\"},"
                + " \"acceptTeam\": {\"id\": \"t9\", \"name\": \"Blue Sky\"}, \"bet\": [{\"id\": \"b1\", \"shortName\": \"Who wins\", \"status\": -1, \"minBet\": \"10\","
                + " \"maxBet\": \"200\", \"betOptions\": [{\"id\": \"o1\", \"title\": \"Red Wolves\", \"people\": \"3\", \"odds\": \"1.8\"},"
                + " {\"id\": \"o2\", \"title\": \"Blue Sky\", \"people\": \"1\", \"odds\": \"2.1\"}]}]}}}");
        run.backend.answer("historyOfBet", "{\"data\": {\"historyOfBet\": []}}");
        NewMapTypeFragment map = leaderOnTheMap();
        map.getView().findViewById(R.id.tv_list).performClick();
        run.idle();
        ((ViewGroup) run.top().findViewById(R.id.tab)).getChildAt(1).performClick();
        run.idle();
        run.later(1000);
        // the tabs' lists load side by side: the bet tab's query is among them, in no set place
        assertTrue(run.sent("duels").toString().contains("duels(offset :0,limit:20,status:1,mustHasBet:true)"));
        AmateurJobsTest.tapRow(run, R.id.lv_game_mine_list, "Red Wolves");
        assertTrue(run.top() instanceof DuelBetDetailActivity);
        // rl_left of the bet row chooses option o1, the starting team.
        AmateurJobsTest.row(run, R.id.lv_bet, "Who wins").findViewById(R.id.rl_left).performClick();
        run.idle();
        return shadowOf(run.app).getLatestPopupWindow();
    }

    @Test
    public void job64_aBetOnTheStartingTeam() throws Exception {
        run.backend.answer("betWithDuel", "{\"data\": {\"betWithDuel\": {\"status\": 0, \"msg\": \"ok\"}}}");
        PopupWindow bet = betOnTheStarter();
        View form = bet.getContentView();
        ((EditText) form.findViewById(R.id.et_xizhu)).setText("150");
        form.findViewById(R.id.button_comfirm).performClick();
        run.idle();

        // A stake of 150 lies within 10 to 200 and is sent with bet b1 and option o1. Success
        // closes the popup, and the detail loads d3 again, which makes two duel queries.
        assertTrue(run.sent("betWithDuel").get(0).contains("betId: \"b1\", betOptionId: \"o1\", money: 150"));
        assertEquals(run.app.getString(R.string.xiazhu_success), AppRun.toast());
        assertTrue(!bet.isShowing());
        assertEquals(2, run.sent("duel").size());
    }

    @Test
    public void job64_aBetMustFitTheBalanceAndTheLimitsAndCanBeRefused() throws Exception {
        run.backend.answer("betWithDuel", "{\"data\": {\"betWithDuel\": {\"status\": 1, \"msg\": \"closed\"}}}");
        View form = betOnTheStarter().getContentView();
        EditText amount = (EditText) form.findViewById(R.id.et_xizhu);
        View confirm = form.findViewById(R.id.button_comfirm);

        // 600 gets the balance toast, and 300 gets the over-maximum toast naming 200, both while
        // typing. 5 gets the below-minimum toast only on the tap. None of them sends a query.
        amount.setText("600");
        assertEquals(run.app.getString(R.string.xiazhu_num_over_yue), AppRun.toast());
        assertTrue(!confirm.isClickable());
        amount.setText("300");
        assertEquals(run.app.getString(R.string.xiazhu_num_over_max, "200"), AppRun.toast());
        assertTrue(!confirm.isClickable());
        amount.setText("5");
        confirm.performClick();
        run.idle();
        assertEquals(run.app.getString(R.string.xiazhu_num_below, "10"), AppRun.toast());
        assertTrue(run.sent("betWithDuel").isEmpty());

        amount.setText("50");
        confirm.performClick();
        run.idle();
        // With 50 the order is sent. The server's status 1 is shown as the request-exception
        // toast, and the detail is not reloaded, so one duel query remains.
        assertEquals(1, run.sent("betWithDuel").size());
        assertEquals(run.app.getString(R.string.xiazhu_request_exception), AppRun.toast());
        assertEquals(1, run.sent("duel").size());
    }
}
