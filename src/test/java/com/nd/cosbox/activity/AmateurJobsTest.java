/*
 * Robolectric tests drive the app's amateur-games features end to end. Each test queues JSON
 * answers on the harness's backend under a request key, walks the screens by taps, then checks
 * what was sent under each key and what the screens show. setUp starts a fresh harness and fixes
 * the device location the map queries expect, and tearDown stops it and clears that location. The
 * helpers build on each other: openMap logs in and returns the map fragment, openTournament
 * reaches a tournament page through it, and row and tapRow find list rows by their text on the
 * screen in front.
 */
package com.nd.cosbox.activity;

import static com.nd.cosbox.AppRun.DATA;
import static com.nd.cosbox.AppRun.shown;
import static com.nd.cosbox.AppRun.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.AppRun;
import com.nd.cosbox.R;
import com.nd.cosbox.business.graph.model.Duel;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.business.graph.model.UnproGame;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.fragment.NewMapTypeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

/**
 * Amateur games: the map (56), tournaments (57, 58), rankings (65), internet cafés (66).
 */
@RunWith(RobolectricTestRunner.class)
public class AmateurJobsTest {

    /**
     * Started anew in setUp and stopped in tearDown, so each test sees only its own queued answers
     * and recorded requests.
     */
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = AppRun.start();
        // The location is set after the harness starts but before any test logs in or opens a
        // screen. Every expected map and places query below carries 30.27 and 120.15, the values
        // set here.
        System.setProperty("cosbox.location", "30.27,120.15,Hangzhou");
    }

    @After
    public void tearDown() {
        run.stop();
        // System properties are shared by the whole JVM, so clearing the location keeps it from
        // reaching later test classes.
        System.clearProperty("cosbox.location");
    }

    /** Logs in and opens the map tab of the games page. */
    static NewMapTypeFragment openMap(AppRun run) throws Exception {
        // The data set is loaded before login, because the account 10001 and its profile come from
        // it.
        run.backend.load(DATA);
        Activity main = run.login("10001", "secret");
        run.click(R.id.rbTabGameStore);
        ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(1).performClick();
        // Fragment transactions from the two clicks run only when the looper is idled, so the
        // lookup below would find no child fragments without this step.
        run.idle();
        // Only the child fragments of the fragment tagged "tab_esport" are searched, and the first
        // NewMapTypeFragment among them is returned.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("tab_esport")
                .getChildFragmentManager().getFragments()) {
            if (f instanceof NewMapTypeFragment) {
                return (NewMapTypeFragment) f;
            }
        }
        throw new AssertionError("no map");
    }

    /** A marker of the map whose object is of the kind. */
    static Marker marker(NewMapTypeFragment map, Class<?> kind) {
        // Returns the first on-screen marker whose attached object is an instance of kind, or null
        // when none is. job56 hands the result straight to onMarkerClick.
        for (Marker m : ((MapView) map.getView().findViewById(R.id.mv_match_map)).getMap().getMapScreenMarkers()) {
            if (kind.isInstance(m.getObject())) {
                return m;
            }
        }
        return null;
    }

    /** The markers on the map: kind and name, once each. */
    private static Set<String> markers(NewMapTypeFragment map) {
        // A TreeSet sorts and drops duplicates, so the comparison ignores marker order. The kind
        // prefix keeps a duel and a team that are both named "Red Wolves" as two separate entries.
        Set<String> out = new TreeSet<String>();
        for (Marker m : ((MapView) map.getView().findViewById(R.id.mv_match_map)).getMap().getMapScreenMarkers()) {
            Object o = m.getObject();
            // A duel is named by its starting team. Any object that is not a user, team or duel is
            // read as an UnproGame.
            out.add(o instanceof User ? "user " + ((User) o).getName() : o instanceof Team ? "team " + ((Team) o).getName()
                    : o instanceof Duel ? "duel " + ((Duel) o).getStartTeam().getName() : "game " + ((UnproGame) o).getTitle());
        }
        return out;
    }

    @Test
    public void job56_theMapShowsGamesTeamsPlayersAndDuelsAroundTheUser() throws Exception {
        // The team t1 lists two members, and its card below shows "2/20".
        run.backend.answer("teams", "{\"data\": {\"teams\": [{\"id\": \"t1\", \"name\": \"Red Wolves\", \"latitude\": \"30.271\", \"longitude\": \"120.151\","
                + " \"address\": \"West Lake\", \"leader\": {\"uid\": \"30001\", \"name\": \"Wolf\"}, \"members\": [{\"uid\": \"30001\"}, {\"uid\": \"30004\"}]}]}}");
        // Of these three users, only Mei is expected as a marker: 20417 is the user himself, and
        // Hidden has showMap false.
        run.backend.answer("users", "{\"data\": {\"users\": [{\"uid\": \"20417\", \"name\": \"Lan Feng\", \"showMap\": true},"
                + " {\"uid\": \"30002\", \"name\": \"Mei\", \"showMap\": true, \"latitude\": \"30.272\", \"longitude\": \"120.149\"},"
                + " {\"uid\": \"30003\", \"name\": \"Hidden\", \"showMap\": false}]}}");
        run.backend.answer("duels", "{\"data\": {\"duels\": [{\"id\": \"d1\", \"latitude\": \"30.268\", \"longitude\": \"120.152\", \"startTeam\": {\"id\": \"t1\", \"name\": \"Red Wolves\"}}]}}");
        // g2 has no placeBelong, so only Campus Cup is expected on the map.
        run.backend.answer("unprofessionalGames", "{\"data\": {\"unprofessionalGames\": [{\"id\": \"g1\", \"title\": \"Campus Cup\","
                + " \"placeBelong\": {\"latitude\": \"30.26\", \"longitude\": \"120.16\"}}, {\"id\": \"g2\", \"title\": \"Online Cup\"}]}}");
        NewMapTypeFragment map = openMap(run);

        // around the location of the device; the user himself (first), those hidden from the map
        // and games with no place get no marker
        assertTrue(run.sent("teams").get(0).contains("teams(longitude: 120.15 , limit: 30, latitude: 30.27)"));
        // The users query asks for map users around the same device coordinates as the teams
        // query.
        assertTrue(run.sent("users").get(0).contains("latitude:30.27,longitude:120.15,map: 1"));
        // Seven objects are answered, and only four markers are expected.
        assertEquals(new TreeSet<String>(Arrays.asList("duel Red Wolves", "game Campus Cup", "team Red Wolves", "user Mei")), markers(map));

        // a team's marker opens its card, the card its page
        map.onMarkerClick(marker(map, Team.class));
        // The card shows the leader's name, "2/20" (the 2 being the answer's two members) and the
        // team's address, each on its own line.
        String card = run.text();
        assertTrue(card.contains("\nWolf\n") && card.contains("\n2/20\n") && card.contains("\nWest Lake\n"));
        // The card is the latest dialog, and its tv_jtmp view leads to the team page.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_jtmp).performClick();
        run.idle();
        assertTrue(run.top() instanceof JunTuanDetailActivity);
        // The team page asks for its team by the id taken from the tapped marker.
        assertTrue(run.sent("team").get(0).contains("team(id:\"t1\")"));
    }

    @Test
    public void job56_thePlayerTabShowsOnlyPlayersAndAFailedAnswerIsReported() throws Exception {
        // A null data block for teams must raise the "Server Error" toast, while users and duels
        // still place their markers.
        run.backend.answer("teams", "{\"data\": null}");
        run.backend.answer("users", "{\"data\": {\"users\": [{\"uid\": \"20417\", \"name\": \"Lan Feng\", \"showMap\": true},"
                + " {\"uid\": \"30002\", \"name\": \"Mei\", \"showMap\": true, \"latitude\": \"30.272\", \"longitude\": \"120.149\"}]}}");
        run.backend.answer("duels", "{\"data\": {\"duels\": [{\"id\": \"d1\", \"latitude\": \"30.268\", \"longitude\": \"120.152\", \"startTeam\": {\"id\": \"t1\", \"name\": \"Red Wolves\"}}]}}");
        NewMapTypeFragment map = openMap(run);
        assertTrue(toasted(run, "Server Error"));
        assertEquals(new TreeSet<String>(Arrays.asList("duel Red Wolves", "user Mei")), markers(map));

        // The count is taken before switching tabs. An equal count afterwards shows that the
        // player tab sends no new team request.
        int teams = run.sent("teams").size();
        map.getView().findViewById(R.id.rbtn_player).performClick();
        run.idle();
        assertEquals(new TreeSet<String>(Arrays.asList("user Mei")), markers(map));
        assertEquals(teams, run.sent("teams").size());
        // The search icon is hidden on the player tab.
        assertEquals(View.GONE, map.getView().findViewById(R.id.iv_search).getVisibility());
    }

    @Test
    public void job57_tournamentsAreListedByRegionAndFoundBySearch() throws Exception {
        // Campus Cup has attendType 1 and a place. Nation League has neither, which makes its row
        // open a region list.
        run.backend.answer("unprofessionalGames", "{\"data\": {\"unprofessionalGames\": [{\"id\": \"g1\", \"title\": \"Campus Cup\", \"attendType\": 1,"
                + " \"placeBelong\": {\"address\": \"Zhejiang University\", \"latitude\": \"30.26\", \"longitude\": \"120.16\"}}, {\"id\": \"g3\", \"title\": \"Nation League\"}]}}");
        run.backend.answer("subUnprofessionalGames", "{\"data\": {\"subUnprofessionalGames\": [{\"id\": \"g4\", \"title\": \"North Region\", \"attendType\": 2}]}}");
        run.backend.answer("searchUnprofessionalGames", "{\"data\": {\"searchUnprofessionalGames\": [{\"id\": \"g1\", \"title\": \"Campus Cup\", \"placeBelong\": {\"latitude\": \"30.26\", \"longitude\": \"120.16\"}}]}}");
        run.backend.answer("team", "{\"data\": {\"team\": null}}");
        NewMapTypeFragment map = openMap(run);

        // the activities button lists the tournaments; one with no place lists its regions
        map.getView().findViewById(R.id.fbtn_active).performClick();
        run.idle();
        // The list loads after a delay, so scheduled work is run a second ahead before its request
        // and rows are checked.
        run.later(1000);
        // Index 2 is the third unprofessionalGames request, sent by the activities list after
        // those made while the map opened. It asks for every state and type from offset 0.
        assertTrue(run.sent("unprofessionalGames").get(2).contains("unprofessionalGames(offset:0, state:-1, type:-1, limit:"));
        assertTrue(run.text().contains("Campus Cup\n"));
        tapRow(run, R.id.lv_game_mine_list, "Nation League");
        run.later(1000);
        // The regions are asked for with the tapped tournament's id, g3.
        assertTrue(run.sent("subUnprofessionalGames").get(0).contains("subUnprofessionalGames(id:\"g3\"offset:0"));
        tapRow(run, R.id.lv_saishi_list, "North Region");
        // The attendType 2 region opens the sign-up screen and passes its own id, g4, as the "id"
        // extra.
        assertTrue(run.top() instanceof BaomingActivity);
        assertEquals("g4", run.top().getIntent().getStringExtra("id"));

        // the map's search finds tournaments by name; a found one with a place moves the map there
        for (int i = 0; i < 3; i++) {
            // Three screens were opened on top of the map (tournament list, region list, sign-up),
            // so three finishes return to it.
            run.top().finish();
            run.idle();
        }
        map.getView().findViewById(R.id.iv_search).performClick();
        run.idle();
        ((EditText) run.top().findViewById(R.id.edittext)).setText(" Cup ");
        // The surrounding spaces of " Cup " are trimmed: both the tournament search and the team
        // search send "Cup".
        run.click(R.id.tv_go_search);
        assertTrue(run.sent("searchUnprofessionalGames").get(0).contains("key:\"Cup\""));
        assertTrue(run.sent("team").get(0).contains("team(name:\"Cup\")"));
        tapRow(run, R.id.lv_match, "Campus Cup");
        assertTrue(run.top() instanceof MainFragment);
        // After the found game is tapped, the last teams query is centred on its place (30.26,
        // 120.16) and no longer on the device's location (30.27, 120.15).
        assertTrue(run.sent("teams").get(run.sent("teams").size() - 1).contains("longitude: 120.16 , limit: 30, latitude: 30.26"));
    }

    /** From the map's activities button to the tournament of the row named title. */
    private Activity openTournament(String title) throws Exception {
        // Same path as job57: open the map, open the activities list, let it load for a second,
        // then tap the titled row. The returned screen depends on the tapped tournament.
        NewMapTypeFragment map = openMap(run);
        map.getView().findViewById(R.id.fbtn_active).performClick();
        run.idle();
        run.later(1000);
        tapRow(run, R.id.lv_game_mine_list, title);
        return run.top();
    }

    /**
     * attendType 2 leads to the personal sign-up screen (BaomingActivity). CITY_CUP's attendType 1
     * leads to SaishiDetailActivity, as the job58 tests assert.
     */
    private static final String DRAGON_CUP = "{\"data\": {\"unprofessionalGames\": [{\"id\": \"g5\", \"title\": \"Dragon Cup\", \"attendType\": 2,"
            + " \"placeBelong\": {\"latitude\": \"30.26\", \"longitude\": \"120.16\"}}]}}";

    @Test
    public void job58_personalSignUpSendsTheRoleOfTheUsersArea() throws Exception {
        run.backend.answer("unprofessionalGames", DRAGON_CUP);
        // The tournament's score of 1200 is the bar the role's score is checked against. Here the
        // role has 1500, so signing up is allowed.
        run.backend.answer("unprofessionalGame", "{\"data\": {\"unprofessionalGame\": {\"id\": \"g5\", \"title\": \"Dragon Cup\", \"score\": 1200,"
                + " \"logo\": {\"url\": \"\"}, \"reward\": [{\"rank\": \"First\", \"good\": \"500 coins\"}]}}}");
        // area_id 3 and role_id 88121 reappear in the sign-up request as section and roleId.
        run.backend.answer("18-1", "{\"code\": 0, \"data\": [{\"area_id\": 3, \"role_id\": 88121}]}");
        run.backend.answer("gameRoleInfo", "{\"data\": {\"gameRoleInfo\": {\"status\": 0, \"score\": 1500, \"gameName\": \"BlueFlame\"}}}");
        run.backend.answer("signUpDroiyanGame", "{\"data\": {\"signUpDroiyanGame\": {\"status\": 0, \"msg\": \"Signed up\"}}}");
        Activity page = openTournament("Dragon Cup");

        assertTrue(page instanceof BaomingActivity);
        assertTrue(run.text().contains("Dragon Cup\n") && run.text().contains("500 coins\n"));
        run.click(R.id.tv_baoming);
        // The form is a popup window, so it is reached through the application's latest popup and
        // not through the activity.
        PopupWindow popup = shadowOf(run.app).getLatestPopupWindow();
        View form = popup.getContentView();
        assertEquals("BlueFlame", ((TextView) form.findViewById(R.id.tv_baoming_juese)).getText().toString());
        ((EditText) form.findViewById(R.id.et_baoming_qq)).setText("5551234");
        form.findViewById(R.id.button_comfirm).performClick();
        run.idle();

        String sent = run.sent("signUpDroiyanGame").get(0);
        // Worked mapping: section 3 comes from area_id, roleId 88121 from role_id, score 1500 and
        // gameName from gameRoleInfo, and qq from the typed field.
        assertTrue(sent, sent.contains("unprofessionalGame:\"g5\"  section:3  roleId:88121  score:1500  gameName:\"BlueFlame\"  phone:\"13800000000\"  qq:\"5551234\""));
        assertEquals("Signed up", AppRun.toast());
        // After a successful sign-up the form closes and the sign-up button stops taking clicks,
        // so it cannot be sent twice.
        assertTrue(!popup.isShowing());
        assertTrue(!run.top().findViewById(R.id.tv_baoming).isClickable());
    }

    /** A game user leading a team of five, with the profile a team sign-up needs. */
    static final String LEADER = "{\"data\": {\"user\": {\"id\": \"u0\", \"uid\": \"20417\", \"name\": \"Lan Feng\", \"telephone\": \"13800000000\","
            + " \"password\": true, \"qq\": \"5551234\", \"realName\": \"Lan Feng\", \"IDNumber\": \"330100199001011234\", \"soulGold\": 500,"
            + " \"team\": {\"id\": \"t9\", \"name\": \"Blue Sky\", \"latitude\": \"30.2\", \"longitude\": \"120.1\", \"leader\": {\"uid\": \"20417\", \"name\": \"Lan Feng\"},"
            + " \"members\": [{\"id\": \"u0\", \"uid\": \"20417\", \"name\": \"Lan Feng\"}, {\"id\": \"u5\", \"uid\": \"30005\", \"name\": \"Kai\"},"
            + " {\"id\": \"u6\", \"uid\": \"30006\", \"name\": \"Rin\"}, {\"id\": \"u7\", \"uid\": \"30007\", \"name\": \"Tao\"}, {\"id\": \"u8\", \"uid\": \"30008\", \"name\": \"Yu\"}]}}}}";

    /**
     * attendType 1 with a place makes this tournament open SaishiDetailActivity, the team sign-up
     * page.
     */
    private static final String CITY_CUP = "{\"data\": {\"unprofessionalGames\": [{\"id\": \"g6\", \"title\": \"City Cup\", \"attendType\": 1,"
            + " \"placeBelong\": {\"latitude\": \"30.26\", \"longitude\": \"120.16\"}}]}}";
    /**
     * The hoster and the address of placeBelong are the texts the page test looks for.
     */
    private static final String CITY_CUP_PAGE = "{\"data\": {\"unprofessionalGame\": {\"id\": \"g6\", \"title\": \"City Cup\", \"state\": 1, \"type\": 3,"
            + " \"hoster\": \"City Sports Office\", \"teamsNumber\": 16, \"attendTeamNumber\": 7, \"placeBelong\": {\"address\": \"Olympic Centre\"}}}}";

    @Test
    public void job58_aLeaderSignsHisTeamUpOnTheTournamentPage() throws Exception {
        // Answering "user" with LEADER makes the logged-in user lead team t9, the team the sign-up
        // sends.
        run.backend.answer("user", LEADER);
        run.backend.answer("unprofessionalGames", CITY_CUP);
        run.backend.answer("unprofessionalGame", CITY_CUP_PAGE);
        run.backend.answer("signUpUnprofessionalGame", "{\"data\": {\"signUpUnprofessionalGame\": {\"status\": 0, \"msg\": \"ok\"}}}");
        Activity page = openTournament("City Cup");

        assertTrue(page instanceof SaishiDetailActivity);
        assertTrue(run.text().contains("City Sports Office\n") && run.text().contains("Olympic Centre\n"));
        run.click(R.id.tv_btn);

        // teamId t9 comes from LEADER's team, and g6 from the tournament page.
        assertTrue(run.sent("signUpUnprofessionalGame").get(0).contains("teamId: \"t9\", unprofessionalGameId: \"g6\", attendDate: \"\""));
        assertTrue(toasted(run, run.app.getString(R.string.saishi_baoming_sucess)));
        // Two page requests are expected: the opening load and the reload after the successful
        // sign-up.
        assertEquals(2, run.sent("unprofessionalGame").size());
    }

    @Test
    public void job58_theGuestsStayShownAfterASignUp() throws Exception {
        run.backend.answer("user", LEADER);
        run.backend.answer("unprofessionalGames", CITY_CUP);
        // The guest array is spliced in just before the "teamsNumber" key, so the page JSON stays
        // valid.
        run.backend.answer("unprofessionalGame", CITY_CUP_PAGE.replace("\"teamsNumber\"",
                "\"guest\": [{\"guestName\": \"Ace\", \"style\": \"caster\", \"avatar\": \"\"}], \"teamsNumber\""));
        run.backend.answer("signUpUnprofessionalGame", "{\"data\": {\"signUpUnprofessionalGame\": {\"status\": 0, \"msg\": \"ok\"}}}");
        Activity page = openTournament("City Cup");
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_saishi_zhubo).getVisibility());

        run.click(R.id.tv_btn);
        assertEquals(2, run.sent("unprofessionalGame").size());
        // The guests section must survive the reload that follows the sign-up.
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_saishi_zhubo).getVisibility());
    }

    @Test
    public void job58_personalSignUpChecksScoreQqAndPhone() throws Exception {
        run.backend.answer("unprofessionalGames", DRAGON_CUP);
        run.backend.answer("unprofessionalGame", "{\"data\": {\"unprofessionalGame\": {\"id\": \"g5\", \"title\": \"Dragon Cup\", \"score\": 1200, \"logo\": {\"url\": \"\"}, \"reward\": []}}}");
        run.backend.answer("18-1", "{\"code\": 0, \"data\": [{\"area_id\": 3, \"role_id\": 88121}]}");
        run.backend.answer("gameRoleInfo", "{\"data\": {\"gameRoleInfo\": {\"status\": 0, \"score\": 900, \"gameName\": \"BlueFlame\"}}}");
        // The two gameRoleInfo answers serve the two openings of the form in turn: first 900,
        // below the 1200 bar, then 1500.
        run.backend.answer("gameRoleInfo", "{\"data\": {\"gameRoleInfo\": {\"status\": 0, \"score\": 1500, \"gameName\": \"BlueFlame\"}}}");
        openTournament("Dragon Cup");

        // a role below the tournament's score may not sign up
        run.click(R.id.tv_baoming);
        View form = shadowOf(run.app).getLatestPopupWindow().getContentView();
        assertEquals(View.VISIBLE, form.findViewById(R.id.tv_less_fenshu).getVisibility());
        // Below the bar, the warning shows and the confirm button is made unclickable.
        assertTrue(!form.findViewById(R.id.button_comfirm).isClickable());

        // QQ and an 11-digit phone are needed
        run.click(R.id.tv_baoming);
        form = shadowOf(run.app).getLatestPopupWindow().getContentView();
        // With 1500 the warning is hidden again.
        assertEquals(View.GONE, form.findViewById(R.id.tv_less_fenshu).getVisibility());
        form.findViewById(R.id.button_comfirm).performClick();
        // An empty QQ is refused before the phone is checked.
        assertEquals(run.app.getString(R.string.qq_nodata), AppRun.toast());
        ((EditText) form.findViewById(R.id.et_baoming_qq)).setText("5551234");
        ((EditText) form.findViewById(R.id.et_baoming_tel)).setText("1380000");
        // "1380000" has 7 digits, not the 11 required, so the phone tip is shown.
        form.findViewById(R.id.button_comfirm).performClick();
        assertEquals(run.app.getString(R.string.tel_tip), AppRun.toast());
        run.idle();
        // Idling lets any queued request go out, and still no sign-up is sent.
        assertTrue(run.sent("signUpDroiyanGame").isEmpty());
    }

    @Test
    public void job58_teamSignUpNeedsACompleteProfile() throws Exception {
        run.backend.answer("unprofessionalGames", CITY_CUP);
        run.backend.answer("unprofessionalGame", CITY_CUP_PAGE);
        // the user of the data set has no QQ, real name nor ID number
        openTournament("City Cup");
        run.click(R.id.tv_btn);
        // The profile prompt appears after a delay, so half a second is run ahead before the popup
        // is read.
        run.later(500);
        PopupWindow prompt = shadowOf(run.app).getLatestPopupWindow();
        assertTrue(prompt.isShowing());
        assertEquals(run.app.getString(R.string.complete_zhandui_info),
                ((TextView) prompt.getContentView().findViewById(R.id.tv_confirm_title)).getText().toString());
        assertTrue(run.sent("signUpUnprofessionalGame").isEmpty());
    }

    @Test
    public void job58_teamSignUpNeedsATeam() throws Exception {
        for (int i = 0; i < 10; i++) {
            // The greedy ".*" cuts from the team field to the end of the string, and "}}}" then
            // closes the user, data and outer objects, leaving a leader profile with no team. The
            // answer is queued ten times so that every user request in the test gets it.
            run.backend.answer("user", LEADER.replaceAll(", \"team\": .*", "}}}"));
        }
        run.backend.answer("unprofessionalGames", CITY_CUP);
        run.backend.answer("unprofessionalGame", CITY_CUP_PAGE);
        openTournament("City Cup");
        run.click(R.id.tv_btn);
        // Without a team, a dialog explains this and no sign-up request is sent.
        assertEquals(run.app.getString(R.string.appoint_war_tip_1), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        assertTrue(run.sent("signUpUnprofessionalGame").isEmpty());
    }

    @Test
    public void job58_theExitButtonOfAnAttendingPlayersTeamLeavesTheTeam() throws Exception {
        run.backend.answer("unprofessionalGames", CITY_CUP);
        run.backend.answer("unprofessionalGame", CITY_CUP_PAGE);
        // Kai's team t9 lists uid 20417 among its members, so his row offers to leave the team and
        // not to join it.
        run.backend.answer("attendUnprofessionalGameUsers", "{\"data\": {\"attendUnprofessionalGameUsers\": [{\"user\": {\"uid\": \"30005\", \"name\": \"Kai\"},"
                + " \"team\": {\"id\": \"t9\", \"name\": \"Blue Sky\", \"members\": [{\"uid\": \"30005\"}, {\"uid\": \"20417\"}]}}]}}");
        run.backend.answer("leaveTeam", "{\"data\": {\"leaveTeam\": {\"status\": 0, \"msg\": \"ok\"}}}");
        openTournament("City Cup");
        run.click(R.id.ll_man_join);
        // The attending players list loads after a delay.
        run.later(1000);

        TextView exit = (TextView) row(run, R.id.listview, "Kai").findViewById(R.id.tv_tongcheng_btn_zhudui);
        assertEquals(run.app.getString(R.string.zhaomu_btn_exit), exit.getText().toString());
        exit.performClick();
        run.idle();
        // The exit button leaves the row's team t9 and never sends a join request.
        assertTrue(run.sent("leaveTeam").get(0).contains("teamid :\"t9\""));
        assertTrue(run.sent("applyJoin").isEmpty());
        assertTrue(toasted(run, run.app.getString(R.string.toast_exit_team)));
    }

    @Test
    public void job65_playerAndTeamRankings() throws Exception {
        run.backend.answer("user", LEADER);
        // Mei, with charm 980 and rank 1, is the row the first tab must show.
        run.backend.answer("7-6", "{\"code\": 0, \"data\": [{\"uid\": 30002, \"nickname\": \"Mei\", \"charm\": 980, \"no\": 1}, {\"uid\": 20417, \"nickname\": \"Lan Feng\", \"charm\": 12, \"no\": 2}]}");
        run.backend.answer("teamRank", "{\"data\": {\"teamRank\": {\"rank\": 4, \"teams\": [{\"id\": \"t1\", \"name\": \"Red Wolves\", \"score\": 3100}]}}}");
        NewMapTypeFragment map = openMap(run);
        map.getView().findViewById(R.id.fbtn_rank).performClick();
        run.idle();
        run.later(1000);

        // the charm ranking of the player's city, by month from its tab
        assertTrue(run.top() instanceof RankActivity);
        assertTrue(run.text().contains("Mei\n980\n"));
        ((ViewGroup) run.top().findViewById(R.id.ly_tab)).getChildAt(1).performClick();
        run.idle();
        // Index 1 is the request sent by the month tab, which carries type "2" and the user's uid.
        assertTrue(run.sent("7-6").get(1).contains("\"type\":\"2\",\"limit\":50,\"start\":0,\"uid\":\"20417\",\"city\":\"\""));

        // the title's menu switches to the team ranking; the user's team shows its place
        run.click(R.id.tvTitle);
        ListView menu = (ListView) shadowOf(run.app).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        // The second item of the title's popup menu switches to the team ranking.
        menu.getChildAt(1).performClick();
        run.idle();
        run.later(1000);
        // The team ranking sends the user's team t9, taken from LEADER.
        assertTrue(run.sent("teamRank").get(0).contains("teamRank(offset: 0, limit: 50,city:\"\",team:\"t9\")"));
        assertTrue(run.text().contains("Red Wolves\n3100\n"));
        View mine = ((FragmentActivity) run.top()).getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.ly_bottom);
        // The bottom bar of the second fragment shows the user's team place: "4", from rank 4 in
        // the answer.
        assertEquals("4", ((TextView) mine.findViewById(R.id.place)).getText().toString());
    }

    @Test
    public void job65_theLoadingHeaderLeavesOnceTheRankingIsLoaded() throws Exception {
        run.backend.answer("7-6", "{\"code\": 0, \"data\": [{\"uid\": 30002, \"nickname\": \"Mei\", \"charm\": 980, \"no\": 1}]}");
        openMap(run).getView().findViewById(R.id.fbtn_rank).performClick();
        run.idle();
        // 1.1 seconds is run ahead, which is past the delayed load but before the header animation
        // ends.
        run.later(1100);
        // the screen drawn while it loads shows the header scrolling in
        run.png(File.createTempFile("rank", ".png"));
        // shown picks the visible view with the id, since more than one list may carry it.
        View list = shown(run.top().getWindow().getDecorView(), R.id.listview);
        // A negative scroll means the loading header is still pulled into view.
        assertTrue(list.getScrollY() < 0);
        run.later(500);
        // Half a second later the list is back at the top, showing that the header has left.
        assertEquals(0, list.getScrollY());
    }

    @Test
    public void job66_nearbyInternetCafesAndTheirEvents() throws Exception {
        // The place's fees and its one game are what the detail screen shows.
        run.backend.answer("places", "{\"data\": {\"places\": [{\"name\": \"Star Net Bar\", \"address\": \"12 Lake Road\", \"minFee\": \"5\", \"maxFee\": \"8\","
                + " \"logo\": {\"url\": \"\"}, \"unprofessionalGame\": [{\"id\": \"g7\", \"title\": \"Friday Night Cup\"}]}]}}");
        run.backend.load(DATA);
        run.login("10001", "secret");
        // nothing in the program opens the screen: it starts as the manifest declares it
        run.open(new Intent(run.app, NearbyNetActivity.class));
        // The places list loads after a delay.
        run.later(1000);

        // The coordinates come from the location property set in setUp, and the search covers a
        // range of 10000 with 20 results from offset 0.
        assertTrue(run.sent("places").get(0).contains("places(city: \"\", isInternetBar: true, latitude:30.27, longitude: 120.15, range:10000, offset: 0, limit: 20)"));
        tapRow(run, R.id.listview, "Star Net Bar");
        assertTrue(run.top() instanceof NearbyNetDetailActivity);
        // "5-8" joins the place's minFee and maxFee.
        assertTrue(run.text().contains("Star Net Bar\n5-8"));
        ((ViewPager) run.top().findViewById(R.id.pager)).setCurrentItem(1);
        // Turning the pager to page 1 shows the place's games only after the looper is idled.
        run.idle();
        assertTrue(run.text().contains("Friday Night Cup\n"));
    }

    /** Taps the row of a list of the screen in front that shows text. */
    static void tapRow(AppRun run, int id, String text) {
        // The row is found first (scrolling as needed), then clicked through its list, so the item
        // click listener receives the right position.
        View row = row(run, id, text);
        ListView list = (ListView) row.getParent();
        // getPositionForView gives the adapter position, header rows included, which is what
        // performItemClick expects.
        list.performItemClick(row, list.getPositionForView(row), 0);
        run.idle();
    }

    /** The row of a list of the screen in front (the one shown) that shows text, scrolled into view. */
    static View row(AppRun run, int id, String text) {
        // Searching from the decor view of the screen in front covers dialogs laid over it only if
        // they share that window.
        View view = shown(run.top().getWindow().getDecorView(), id);
        // A pull-to-refresh list wraps a real ListView, whose rows are read through
        // getRefreshableView.
        ListView list = view instanceof PullToRefreshListView ? ((PullToRefreshListView) view).getRefreshableView() : (ListView) view;
        for (int p = 0; p < list.getCount(); p++) {
            // Each position is selected in turn so its row gets laid out. The child index is the
            // position minus the first visible one: position 7 with position 5 first visible is
            // child 2.
            list.setSelection(p);
            run.idle();
            View row = list.getChildAt(p - list.getFirstVisiblePosition());
            // A row that is not laid out comes back null and is skipped.
            if (row != null && shows(row, text)) {
                return row;
            }
        }
        // Every position was tried and none showed the text.
        throw new AssertionError("no row " + text);
    }

    /** Whether any toast so far showed text (the app's toasts carry it in their view). */
    static boolean toasted(AppRun run, String text) {
        // Toasts carrying a custom view are searched for the text. A null view marks a plain text
        // toast, which is left to the check below.
        for (Toast toast : shadowOf(run.app).getShownToasts()) {
            if (toast.getView() != null && shows(toast.getView(), text)) {
                return true;
            }
        }
        // Plain toasts made from text are matched by Robolectric's own record.
        return ShadowToast.showedToast(text);
    }



}
