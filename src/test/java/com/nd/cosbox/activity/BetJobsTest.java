/*
 * Robolectric tests that drive the betting screens end to end through AppRun. Each test registers
 * canned server answers by query name, logs in and walks from the Games tab to the bets list, a
 * bet's detail or its bet popup. It then checks the queries the app sent, the toast and the text
 * on screen. The helpers build on one another (openBets, then openBet, then guessLeft, then
 * openBetPopup), so a test calls only the deepest one it needs. The fields user and match are read
 * when openBets registers its answers, so a test must set them before calling any helper.
 */
package com.nd.cosbox.activity;

import static com.nd.cosbox.AppRun.DATA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.AppRun;
import com.nd.cosbox.R;
import com.nd.cosbox.business.graph.model.Bet;
import com.nd.cosbox.widget.XiazhuConfirmPopupWindow;
import com.nd.cosbox.widget.XiazhuPopupWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/**
 * Bets on professional matches (job 51), the bet history and profit ranking (job 52), the team
 * analysis before a match (job 53) and comments on a bet (job 54), reached from the Games tab.
 */
@RunWith(RobolectricTestRunner.class)
public class BetJobsTest {

    /**
     * A match as a JSON fragment without its braces, so it can be spliced into the list and detail
     * answers. The video test swaps state "0" for "1" plus a liveURL, and the analysis test
     * expects the scores 2 and 1 shown as "2-1".
     */
    private static final String MATCH = "\"id\":\"m1\",\"startTime\":\"2000000000\",\"state\":\"0\",\"leftTeamScore\":\"2\","
            + "\"rightTeamScore\":\"1\",\"winnerTeam\":{\"id\":\"t1\",\"name\":\"Tigers\"},\"game\":{\"id\":\"g1\",\"name\":\"CPL\"},"
            + "\"leftTeam\":{\"id\":\"t1\",\"name\":\"Tigers\"},\"rightTeam\":{\"id\":\"t2\",\"name\":\"Wolves\"}";
    /**
     * The bet on the match, also a brace-less fragment. With minBet 10 and maxBet 300, the limits
     * test expects the below-minimum toast for 5 and the over-maximum toast for 320. Option o1 at
     * odds 1.80 makes a stake of 100 preview a profit of 180.
     */
    private static final String BET = "\"id\":\"b1\",\"name\":\"Who wins\",\"shortName\":\"Winner\",\"status\":\"1\",\"minBet\":\"10\","
            + "\"maxBet\":\"300\",\"totalComment\":\"0\",\"betOptions\":[{\"id\":\"o1\",\"title\":\"Tigers\",\"odds\":\"1.80\","
            + "\"people\":\"3\"},{\"id\":\"o2\",\"title\":\"Wolves\",\"odds\":\"2.10\",\"people\":\"5\"}]";
    /**
     * A fresh app run per test, started in setUp and stopped in tearDown.
     */
    private AppRun run;
    /** The game user the server answers after the login, when a test sets one. */
    private String user;
    /** The match the server lists and details. */
    private String match = MATCH;

    @Before
    public void setUp() throws Exception {
        run = AppRun.start();
        // The location property is set before every test and cleared in tearDown, so its value
        // stays within one test.
        System.setProperty("cosbox.location", "30.27,120.15,Hangzhou");
    }

    @After
    public void tearDown() {
        run.stop();
        System.clearProperty("cosbox.location");
    }

    /** Logs in and opens the guess tab of the Games tab, which lists the match open for bets. */
    private void openBets() throws Exception {
        // The list and the detail answers embed the same match and bet, so the detail opened from
        // the list carries the ids b1, o1, t1 and t2 that later assertions look for in the sent
        // queries. All answers are registered before the login so they are in place when the
        // screens ask.
        run.backend.answer("matches", "{\"data\":{\"matches\":[{" + match + ",\"bet\":[{" + BET + "}]}]}}");
        run.backend.answer("bet", "{\"data\":{\"bet\":{" + BET + ",\"match\":{" + match + "}}}}");
        run.backend.load(DATA);
        // The user answer is registered only when a test has set one; the no-coins test uses this
        // to supply an account of "0".
        if (user != null) {
            run.backend.answer("user", user);
        }
        run.login("10001", "secret");
        // on a busy machine the answers may come after run.idle() has stopped waiting
        for (int i = 0; i < 50 && !(run.top() instanceof MainFragment); i++) {
            run.later(100);
        }
        // Child 2 of the tab strip is the guess tab, and the fixed wait afterwards lets its list
        // load.
        run.click(R.id.rbTabGameStore);
        ((ViewGroup) run.top().findViewById(R.id.tab)).getChildAt(2).performClick();
        run.later(1500);
    }

    /** The bets list, then a tap on the bet of the match: its detail. */
    private Activity openBet() throws Exception {
        openBets();
        // The null id makes find pick the first shown row whose tag is a Bet, which is the bet of
        // the only listed match.
        find(run.top().getWindow().getDecorView(), null).performClick();
        run.idle();
        return run.top();
    }

    /** The detail, a tap on the left team's guess: the nickname hint, then what the coins allow. */
    private void guessLeft() throws Exception {
        openBet();
        run.click(R.id.btn_guess_left);
        // "Lan Feng" is longer than 7: the app suggests another nickname, once for a user
        Dialog hint = ShadowDialog.getLatestDialog();
        // The latest dialog is dismissed only when it is showing and has a cancel button;
        // otherwise the hint did not appear and nothing is tapped.
        if (hint.isShowing() && hint.findViewById(R.id.tv_cancel) != null) {
            hint.findViewById(R.id.tv_cancel).performClick();
            run.idle();
        }
    }

    private View openBetPopup() throws Exception {
        guessLeft();
        // The popup is read from the application shadow after the guess, so it is whichever popup
        // the guess opened last.
        return shadowOf(run.app).getLatestPopupWindow().getContentView();
    }

    /** The shown view with this id, or with id null the row that carries a bet. */
    private static View find(View view, Integer id) {
        // Depth-first search in child order. A view matches only while it is shown: by a Bet tag
        // when id is null, otherwise by its id. The first match wins, and null comes back when
        // nothing matches.
        if (view.isShown() && (id == null ? view.getTag() instanceof Bet : view.getId() == id)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void job51_aBetWithinTheBalanceReachesTheServer() throws Exception {
        run.backend.answer("betOrder", "{\"data\":{\"user\":{\"msg\":\"ok\",\"status\":0}}}");
        View popup = openBetPopup();

        // The form shows the balance 350. Entering 100 on option o1 at odds 1.80 previews 100 ×
        // 1.80 = 180.
        assertEquals("350", ((TextView) popup.findViewById(R.id.tv_hunbi)).getText().toString());
        ((EditText) popup.findViewById(R.id.et_xizhu)).setText("100");
        assertEquals("180", ((TextView) popup.findViewById(R.id.tv_profit_presee)).getText().toString());
        popup.findViewById(R.id.button_comfirm).performClick();
        run.idle();

        // The order query must carry the stake, the chosen bet and option, and the odds the user
        // saw.
        String order = run.sent("betOrder").get(0);
        assertTrue(order.contains("money: 100 , cost: 0"));
        assertTrue(order.contains("betId:\"b1\", betOptionId:\"o1\""));
        assertTrue(order.contains("odds: 1.80"));
        assertEquals(run.app.getString(R.string.xiazhu_success), AppRun.toast());
        assertFalse(shadowOf(run.app).getLatestPopupWindow().isShowing());
        // the detail loads the bet again
        assertEquals(2, run.sent("bet").size());
    }

    @Test
    public void job51_theBalanceAndTheLimitsGuardABetAndChangedOddsAreConfirmedAgain() throws Exception {
        // The server refuses with status -1009 and new odds. The test expects the message as a
        // toast and the confirm popup opened again, not a finished bet.
        run.backend.answer("betOrder", "{\"data\":{\"user\":{\"msg\":\"Odds changed\",\"status\":-1009,\"odds\":\"1.95\"}}}");
        View popup = openBetPopup();
        EditText amount = (EditText) popup.findViewById(R.id.et_xizhu);
        View confirm = popup.findViewById(R.id.button_comfirm);

        // Against a balance of 350, 500 gets the balance toast. 320 fits the balance but exceeds
        // maxBet 300. Both toasts come while typing and leave confirm unclickable.
        amount.setText("500");
        assertEquals(run.app.getString(R.string.xiazhu_quan_over_yue), AppRun.toast());
        assertFalse(confirm.isClickable());
        amount.setText("320");
        assertEquals(run.app.getString(R.string.xiazhu_quan_over_max, "300"), AppRun.toast());
        assertFalse(confirm.isClickable());
        // 5 is under minBet 10, and this check is expected only on the tap, after which no order
        // goes out.
        amount.setText("5");
        confirm.performClick();
        assertEquals(run.app.getString(R.string.xiazhu_quan_below, "10"), AppRun.toast());
        run.idle();
        assertTrue(run.sent("betOrder").isEmpty());

        amount.setText("100");
        confirm.performClick();
        run.idle();
        assertEquals(1, run.sent("betOrder").size());
        assertEquals("Odds changed", AppRun.toast());
        PopupWindow again = shadowOf(run.app).getLatestPopupWindow();
        assertTrue(again instanceof XiazhuConfirmPopupWindow);
        assertTrue(again.isShowing());
    }

    @Test
    public void job51_theVideoButtonOfALiveMatchOpensItsStream() throws Exception {
        // A live state with a stream URL gives the match row a video container. Its URL must reach
        // the next screen's intent as the "url" extra.
        match = MATCH.replace("\"state\":\"0\"", "\"state\":\"1\",\"liveURL\":\"http://live.cos/m1\"");
        openBets();
        find(run.top().getWindow().getDecorView(), R.id.ll_video_container).performClick();
        run.idle();
        assertEquals("http://live.cos/m1", run.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void job51_aUserWithoutCoinsIsToldSoInsteadOfAPopup() throws Exception {
        // An account of "0" means no coins, so the guess must show the no-money text instead of
        // the bet popup.
        user = "{\"data\":{\"user\":{\"id\":\"20417\",\"uid\":\"20417\",\"name\":\"Lan Feng\",\"password\":true,"
                + "\"section\":3,\"account\":\"0\"}}}";
        guessLeft();

        assertTrue(run.text().contains(run.app.getString(R.string.game_bet_no_money)));
        assertFalse(shadowOf(run.app).getLatestPopupWindow() instanceof XiazhuPopupWindow);
    }

    @Test
    public void job52_theBetHistoryAndTheProfitRanking() throws Exception {
        // The history entry copies BET with its status "1" replaced by "3". It holds one correct
        // order of 100 at 1.80 and a totalEarn of 180, expected on screen as the short name
        // "Winner" followed by 180.
        run.backend.answer("historyOfBet", "{\"data\":{\"res\":[{\"totalEarn\":\"180\",\"bet\":{" + BET.replace("\"1\",\"minBet", "\"3\",\"minBet")
                + ",\"match\":{" + MATCH + "}},\"orderList\":[{\"odds\":\"1.80\",\"money\":\"100\",\"cost\":\"0\","
                + "\"betOption\":{\"id\":\"o1\",\"title\":\"Tigers\",\"isCorrect\":true}}]}]}}");
        run.backend.answer("games", "{\"data\":{\"games\":[{\"id\":\"g1\",\"name\":\"CPL Spring\"}]}}");
        run.backend.answer("rateDateForGame", "{\"data\":{\"rateDateForGame\":[{\"user\":{\"id\":\"9\",\"uid\":\"30001\","
                + "\"name\":\"Rich Ren\"},\"earning\":\"5000\",\"betTimes\":\"12\",\"bingoRate\":\"0.75\",\"rateOfReturn\":\"1.5\"}]}}");
        openBets();

        run.click(R.id.civ_guess_log);
        run.later(1500);
        // The history query is expected to ask with type 0.
        assertTrue(run.sent("historyOfBet").get(0).contains("type : 0"));
        assertTrue(run.text().contains("Winner\n180\n"));
        run.top().finish();
        run.idle();

        run.click(R.id.civ_guess_place);
        run.later(1500);
        // The ranking asks for game g1, taken from the games answer. rateOfReturn 1.5 is shown as
        // 150.00% and earning 5000 as it stands, each after the user's name.
        assertTrue(run.sent("rateDateForGame").get(0).contains("gameid: \"g1\""));
        String text = run.text();
        assertTrue(text.contains("Rich Ren\n150.00%\n"));
        assertTrue(text.contains("Rich Ren\n5000\n"));
    }

    @Test
    public void job52_aRankingRowWithoutAUserOpensNothing() throws Exception {
        run.backend.answer("games", "{\"data\":{\"games\":[{\"id\":\"g1\",\"name\":\"CPL Spring\"}]}}");
        // The only ranking row has no user object.
        run.backend.answer("rateDateForGame", "{\"data\":{\"rateDateForGame\":[{\"earning\":\"5000\",\"betTimes\":\"12\",\"bingoRate\":\"0.75\",\"rateOfReturn\":\"1.5\"}]}}");
        openBets();
        run.click(R.id.civ_guess_place);
        run.later(1500);
        Activity ranks = run.top();
        ListView list = ((PullToRefreshListView) AppRun.shown(ranks.getWindow().getDecorView(), R.id.listview)).getRefreshableView();
        // The first data row comes right after the header views. Its child index subtracts the
        // first visible position, because a ListView holds children only for visible rows.
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, list.getItemIdAtPosition(row));
        run.idle();
        // The tap must leave the ranking screen on top.
        assertTrue(run.top() == ranks);
    }

    @Test
    public void job53_theAnalysisShowsTheRecentRecordsOfBothTeams() throws Exception {
        openBet();
        // Before the analysis tab is opened, the no-data text of the records must be absent from
        // the detail.
        assertFalse(run.text().contains(run.app.getString(R.string.guess_record_nodata3)));

        ((ViewGroup) find(run.top().getWindow().getDecorView(), R.id.tab)).getChildAt(1).performClick();
        run.idle();
        // The analysis asks for recent matches once per team, so both team ids appear among the
        // match queries. Scores 2 and 1 show as "2-1", with a win and a loss label.
        String asked = run.sent("matches").toString();
        assertTrue(asked.contains("team :\"t1\""));
        assertTrue(asked.contains("team :\"t2\""));
        String text = run.text();
        assertTrue(text.contains(run.app.getString(R.string.suc)));
        assertTrue(text.contains(run.app.getString(R.string.fail)));
        assertTrue(text.contains("2-1"));
    }

    @Test
    public void job54_aCommentOnTheBetIsPostedSharedAndListed() throws Exception {
        // Answers are registered for the comment, the share query "0-1" and the comments list
        // twice. The list screen is expected to show the comment from the second answer.
        run.backend.answer("comment", "{\"data\":{\"comment\":{\"msg\":\"Thanks\",\"status\":0}}}");
        run.backend.answer("0-1", "{\"code\":0,\"msg\":\"ok\"}");
        run.backend.answer("comments", "{\"data\":{\"comments\":[]}}");
        run.backend.answer("comments", "{\"data\":{\"comments\":[{\"id\":\"c1\",\"uid\":\"30001\",\"content\":\"Tigers take it\","
                + "\"createTime\":\"1700000000\",\"user\":{\"id\":\"9\",\"name\":\"Rich Ren\"}}]}}");
        openBet();

        run.click(R.id.iv_game_guess_reply);
        // An empty comment is refused with a toast before any query is sent.
        run.click(R.id.tv_reply_commit);
        assertEquals(run.app.getString(R.string.content_no_empty), AppRun.toast());
        assertTrue(run.sent("comment").isEmpty());
        ((EditText) run.top().findViewById(R.id.et_write_content)).setText("Tigers all the way");
        run.click(R.id.tv_reply_commit);
        assertTrue(run.sent("comment").get(0).contains("betId:\"b1\",content:\"Tigers all the way\""));
        // The share carries the same content and a link with the bet id b1, where '=' appears as a
        // JSON unicode escape.
        String shared = run.sent("0-1").get(0);
        assertTrue(shared.contains("\"content\":\"Tigers all the way\""));
        assertTrue(shared.contains("game?id\\u003db1"));

        // Tapping the reply list must open a BodyActivity that shows the commenter's name followed
        // by the comment text.
        run.click(R.id.ll_reply_list_container);
        run.later(1500);
        assertTrue(run.top() instanceof BodyActivity);
        assertTrue(run.text().contains("Rich Ren\nTigers take it\n"));
    }
}
