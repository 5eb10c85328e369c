package com.nd.cosbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.nd.cosbox.activity.BaomingActivity;
import com.nd.cosbox.activity.BodyActivity;
import com.nd.cosbox.activity.CPLActivity;
import com.nd.cosbox.activity.DuelBetDetailActivity;
import com.nd.cosbox.activity.DuelDetailActivity;
import com.nd.cosbox.activity.GuessDetailActivity;
import com.nd.cosbox.activity.JunTuanDetailActivity;
import com.nd.cosbox.activity.MainFragment;
import com.nd.cosbox.activity.OtherPersonActivity;
import com.nd.cosbox.activity.SaishiDetailActivity;
import com.nd.cosbox.activity.TiebaDetailActivity;
import com.nd.cosbox.activity.WebCenterActivity;
import com.nd.cosbox.activity.ZjDetailActivity;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.chat.ChatActivity;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.router.Router;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.CyptoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The route table CosApp registers at start-up, and the login state it keeps. */
@RunWith(RobolectricTestRunner.class)
public class CosAppTest {

    private CosApp app;

    @Before
    public void setUp() {
        app = (CosApp) RuntimeEnvironment.getApplication();
        // CosApp keeps these in static fields, so each test resets them and starts logged out in
        // memory.
        CosApp.setmTiebaUser(null);
        CosApp.GameUser = null;
    }

    private Intent open(String url) {
        Router.sharedRouter().open(url);
        // getNextStartedActivity takes the intent off the shadow's queue, so each call sees only
        // the screen its own URL started.
        return shadowOf(app).getNextStartedActivity();
    }

    private void assertOpens(String url, Class<? extends Activity> screen, String key, Object value) {
        Intent intent = open(url);
        // The URL is the failure message, so a broken route names itself.
        assertEquals(url, screen.getName(), intent.getComponent().getClassName());
        assertEquals(url, value, intent.getExtras().get(key));
    }

    @Test
    public void eachRouteOpensItsScreenWithTheParameterTheScreenReads() {
        String route = "app://com.nd.cosbox/";
        // Query parameters reach the screen as string extras under the key it reads: routid=news
        // gives routid "news".
        assertOpens(route + "main?routid=news", MainFragment.class, "routid", "news");
        assertOpens(route + "personal?uid=42", OtherPersonActivity.class, "uid", "42");
        assertOpens(route + "game?id=7", GuessDetailActivity.class, GuessDetailActivity.PARAM_ID, "7");
        assertOpens(route + "team?id=7", JunTuanDetailActivity.class, JunTuanDetailActivity.TEAMID, "7");
        assertOpens(route + "duel?id=7", DuelDetailActivity.class, DuelDetailActivity.DUEL_ID, "7");
        assertOpens(route + "duelBet?id=7", DuelBetDetailActivity.class, DuelBetDetailActivity.DUEL_ID, "7");
        assertOpens(route + "tiezi?id=7", TiebaDetailActivity.class, TiebaDetailActivity.ID_PARAM, "7");
        assertOpens(route + "match?id=7", SaishiDetailActivity.class, SaishiDetailActivity.PARAM_GAME_ID, "7");
        assertOpens(route + "professionalMatch?id=7", CPLActivity.class, CPLActivity.CPL_PARAM, "7");
        assertOpens(route + "personalUnprofessinalGame?id=7", BaomingActivity.class, BaomingActivity.PARAM_ID, "7");
        // Only matchId is checked here. The user id is checked through the game-history web link
        // further down.
        assertOpens(route + "gameHistory?userId=77&matchId=900&areaId=5", ZjDetailActivity.class, ZjDetailActivity.PARAM_MATCHID, "900");
        assertOpens(route + "chat?touid=8&toname=Bo", ChatActivity.class, "toname", "Bo");
        // chat_type arrives as the text "2", not as a number.
        assertOpens(route + "chat?touid=8&toname=Bo&chat_type=2&title_name=T&title_logo=L", ChatActivity.class, "chat_type", "2");
        // the push notices build these; "true"/"false" arrive as the booleans the screen reads
        assertOpens(BodyActivity.getRouterUrl("T", true, false, "4"), BodyActivity.class, BodyActivity.BODY_PARAM_BTN_VISIBILITY, true);
        // The longer form also carries a uid, and that uid is what is checked here.
        assertOpens(BodyActivity.getRouterUrl("T", false, true, "4", "42"), BodyActivity.class, BodyActivity.BODY_PARAM_UID, "42");
    }

    @Test
    public void aLinkThatNoRouteMatchesGivesNoIntent() {
        // Both intentFor forms, with and without a context, give null rather than a fallback
        // screen.
        assertNull(Router.sharedRouter().intentFor(app, "app://com.nd.cosbox/nowhere?id=7"));
        assertNull(Router.sharedRouter().intentFor("app://com.nd.cosbox/nowhere?id=7"));
    }

    @Test
    public void webLinksAreTurnedIntoRoutes() {
        // The uid is cut from the page name: space-uid-123.html gives "123".
        assertOpens("http://bbs.example/home/space-uid-123.html", OtherPersonActivity.class, "uid", "123");
        // A game-history link ending in 5/77/900 gives the user id 77, its middle segment.
        assertOpens(Constants.GAME_HISTORY_HOST + "5/77/900", ZjDetailActivity.class, ZjDetailActivity.PARAM_USERID, "77");
        assertOpens(Constants.DUEL_BET_BASE_URL + Constants.DUEL_BET_DETAIL_URL + "9", DuelBetDetailActivity.class, DuelBetDetailActivity.DUEL_ID, "9");
        // The team id sits before the #/team fragment: cos/12 gives "12".
        assertOpens("https://m.example/cos/12#/team", JunTuanDetailActivity.class, JunTuanDetailActivity.TEAMID, "12");
        // Any other web link opens the web screen with the link unchanged.
        assertOpens("https://other.example/page", WebCenterActivity.class, "url", "https://other.example/page");
    }

    @Test
    public void loginIsKeptAcrossRestartAndLogoutClearsIt() {
        assertFalse(CosApp.isLogin());
        // While logged out, the token is the empty string, not null.
        assertEquals("", CosApp.getToken());

        // what the login stores: the forum login answer, the game user, the flag
        CommonUtils.setLoginJson(app, "{\"code\":0,\"data\":{\"uid\":\"42\",\"sid\":\"s42\",\"userName\":\"A\"}}");
        User user = new User();
        user.setUid("42");
        CosApp.setGameUser(user);
        // The flag is set last, after the data it stands for.
        CommonUtils.setIslogin(app, true);

        // a restart forgets what was held in memory
        CosApp.setmTiebaUser(null);
        CosApp.GameUser = null;
        // With the in-memory fields cleared, the flag, the forum user with sid s42 and the game
        // user are all read back from what the login stored.
        assertTrue(CosApp.isLogin());
        assertEquals("s42", CosApp.getmTiebaUser().getSid());
        assertEquals("42", CosApp.getGameUser().uid);
        // The token carries the uid, and decoding it gives "42" again.
        assertEquals("42", CyptoUtils.decodeGetUid(CosApp.getToken()));

        // log out as the settings screen does
        CommonUtils.logOutDataClear(app);
        // The game user is cleared separately from logOutDataClear.
        CosApp.setGameUser(null);
        assertFalse(CosApp.isLogin());
        assertNull(CosApp.getGameUser());
        assertNull(CosApp.getmTiebaUser());
        // After logout everything reads as it did before login: false, null and the empty token.
        assertEquals("", CosApp.getToken());
    }
}
