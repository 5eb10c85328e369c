/*
 * Checks the start of the app end to end against the backend data set. It covers a password login
 * reaching the main screen and the requests that login sends, the remembered account logging in
 * again on the next launch until logout clears it, and refusals of empty fields and of server
 * errors. It also covers the visitor path and the main screen's startup requests, chat connection
 * and tab switching. Each test gets a fresh harness from setUp, and tearDown stops it and clears
 * the location property that one test sets, so no test sees what another left behind.
 */
package com.nd.cosbox;

import static com.nd.cosbox.AppRun.DATA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.nd.cosbox.activity.MainFragment;
import com.nd.cosbox.chat.utils.IMUtils;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.fragment.EsportMainFragment;
import com.nd.cosbox.fragment.NewsFragment;
import com.nd.cosbox.fragment.PersonalFragment;
import com.nd.cosbox.fragment.TiebaTypeFragment;
import com.nd.cosbox.fragment.VideoMainFragment;
import com.nd.cosbox.fragment.VisitorCommonFragment;
import com.nd.cosbox.fragment.VisitorMeFragment;
import com.nd.cosbox.utils.CommonUtils;
import com.qq.ye.txcosbox.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;


/**
 * The start: log in (job 1), look around as a visitor (job 2), the main screen (job 4), on the
 * data set of stubs/backend/data.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * Made anew in setUp for every test; the tests count recorded requests from zero, as the
     * isEmpty and size checks show.
     */
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = AppRun.start();
    }

    @After
    public void tearDown() {
        run.stop();
        // Cleared because job4 sets it, and a leftover value would change the city that later
        // tests in the same run see.
        System.clearProperty("cosbox.location");
    }

    /**
     * Tabs are found by the tags the main screen gives them (tab_index, tab_tieba, tab_me and so
     * on). The cast assumes the activity is a FragmentActivity, and an unknown tag gives null.
     */
    private static Fragment tab(Activity main, String tag) {
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void job1_passwordLoginOpensTheMainScreen() throws Exception {
        run.backend.load(DATA);
        // login hands back the screen in front once the login has run; here that must be the main
        // screen.
        Activity main = run.login("10001", "secret");

        assertTrue(main instanceof MainFragment);
        assertEquals("10001", main.getSharedPreferences("account", Activity.MODE_PRIVATE).getString("account", null));
        // Each login step is checked by a value it must carry: the typed account in GetOpenId.php,
        // then an openid and a sid that only the data set's answers can have supplied.
        assertTrue(run.sent("GetOpenId.php").get(0).contains("\"uin\":\"10001\""));
        assertTrue(run.sent("17-1").get(0).contains("\"qqopenid\":\"0F3A9C51D2E84B7A\""));
        assertTrue(run.sent("userLogin").get(0).contains("sid: \"s-7d41c2\""));
        assertTrue(CosApp.isLogin());
        assertEquals("Lan Feng", CosApp.getGameUser().getName());
        assertTrue(tab(main, "tab_index") instanceof NewsFragment);
    }

    @Test
    public void job1_theAccountIsRememberedUntilLogout() throws Exception {
        run.backend.load(DATA);
        run.login("10001", "secret");

        // the next start logs the remembered account in by itself
        Activity main = run.launch();
        assertTrue(main instanceof MainFragment);
        assertEquals(2, run.sent("GetOpenId.php").size());

        // Logout goes through the static logout hook instead of a button; idle lets the posted
        // work finish before the front screen is read.
        CosApp.logOutInterface.doLogout(main);
        run.idle();
        Activity login = run.top();
        assertTrue(login instanceof LoginActivity);
        // Logout must empty both the form's account field and the stored account, and the count
        // staying at 2 shows the login screen did not log in again by itself.
        assertEquals("", ((EditText) login.findViewById(com.qq.ye.txcosbox.R.id.account_text)).getText().toString());
        assertEquals("", login.getSharedPreferences("account", Activity.MODE_PRIVATE).getString("account", ""));
        assertEquals(2, run.sent("GetOpenId.php").size());
    }

    @Test
    public void job1_anEmptyAccountOrPasswordIsRefused() throws Exception {
        run.backend.load(DATA);
        // Empty fields are caught before any request: each alert's message is compared with its
        // string resource, and no GetOpenId.php request is recorded.
        run.login("", "secret");
        assertEquals(run.app.getString(com.qq.ye.txcosbox.R.string.error_empty_account), message());

        run.login("10001", "");
        assertEquals(run.app.getString(com.qq.ye.txcosbox.R.string.error_empty_password), message());
        assertTrue(run.top() instanceof LoginActivity);
        assertTrue(run.sent("GetOpenId.php").isEmpty());
    }

    /**
     * Reads the latest alert dialog, so it must be called right after the step that shows one; if
     * that step showed none, an earlier dialog's message would be read.
     */
    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void job1_aServerErrorAtLoginKeepsTheLoginScreen() throws Exception {
        // This answer for 17-1 takes the place of the data set's, so the login stops after the
        // openid step: the message shows as a toast, userLogin is never sent and CosApp stays
        // logged out.
        run.backend.answer("17-1", "{\"code\": 1, \"msg\": \"account locked\"}");
        run.backend.load(DATA);

        Activity top = run.login("10001", "secret");

        assertTrue(top instanceof LoginActivity);
        assertEquals("account locked", AppRun.toast());
        assertTrue(run.sent("userLogin").isEmpty());
        assertTrue(!CosApp.isLogin());
    }

    @Test
    public void job1_aFailedOpenidRequestGivesTheLoginFormBack() throws Exception {
        // A non-zero ret in the response head fails the first step; the loading cover must be
        // hidden again so the form can be used.
        run.backend.answer("/web/wan/box/TrusteeshipWeiDuan/GetOpenId.php", "{\"rspHead\": {\"ret\": 1, \"msg\": \"busy\"}}");
        run.backend.load(DATA);

        Activity top = run.login("10001", "secret");

        assertTrue(top instanceof LoginActivity);
        assertEquals(View.GONE, top.findViewById(com.qq.ye.txcosbox.R.id.loading_cover_ll).getVisibility());
    }

    @Test
    public void job2_noLoginOpensTheVisitorTabs() throws Exception {
        run.backend.load(DATA);
        // On the no-login path, the tieba and me tabs hold the visitor fragments instead of the
        // logged-in ones, and no userLogin request goes out.
        Activity main = run.visitor();

        assertTrue(main instanceof MainFragment);
        assertTrue(!CosApp.isLogin());
        run.click(com.nd.cosbox.R.id.rbTabTieba);
        assertTrue(tab(main, "tab_tieba") instanceof VisitorCommonFragment);
        run.click(com.nd.cosbox.R.id.rbTabMe);
        assertTrue(tab(main, "tab_me") instanceof VisitorMeFragment);
        assertTrue(run.sent("userLogin").isEmpty());
    }

    @Test
    public void job4_theMainScreenLoadsItsDataConnectsChatAndSwitchesTabs() throws Exception {
        // A fixed location gives a known city, which getCityName must return below; tearDown
        // clears it.
        System.setProperty("cosbox.location", "30.27,120.15,Hangzhou");
        run.backend.load(DATA);
        run.broker();
        Activity main = run.login("10001", "secret");

        // Each startup request must go out exactly once. 0-3 carries the data set user's uid, and
        // its answer fills the role read back through getRoleArea.
        assertEquals(1, run.sent("configures").size());
        assertEquals(1, run.sent("avatarOrnamentIcons").size());
        assertTrue(Constants.HAVE_DUEL_BET);
        assertEquals("Hangzhou", CommonUtils.getCityName(main));
        assertTrue(run.sent("0-3").get(0).contains("\"uid\":\"20417\""));
        assertEquals(88121, CommonUtils.getRoleArea(main).getRole_id());
        assertEquals(1, run.sent("20-1").size());
        // Chat connects on another thread, so the loop waits up to 100 rounds of 50 ms (5
        // seconds), running the main looper each round, before asserting.
        for (int i = 0; i < 100 && !IMUtils.isAlive(); i++) {
            Thread.sleep(50);
            run.idle();
        }
        assertTrue(IMUtils.isAlive());

        run.click(com.nd.cosbox.R.id.rbTabVideo);
        assertTrue(tab(main, "tab_video") instanceof VideoMainFragment);
        run.click(com.nd.cosbox.R.id.rbTabGameStore);
        assertTrue(tab(main, "tab_esport") instanceof EsportMainFragment);
        // Opening the esport tab sends attendActivity once, and its answer shows as the
        // daily-visit toast.
        assertEquals(1, run.sent("attendActivity").size());
        assertEquals("Daily visit: 10 gold", AppRun.toast());
        run.click(com.nd.cosbox.R.id.rbTabTieba);
        assertTrue(tab(main, "tab_tieba") instanceof TiebaTypeFragment);
        run.click(com.nd.cosbox.R.id.rbTabMe);
        assertTrue(tab(main, "tab_me") instanceof PersonalFragment);
        run.click(com.nd.cosbox.R.id.rbTabNews);
        // Back on the news tab, the index fragment must be visible again after the other tabs were
        // shown.
        assertTrue(tab(main, "tab_index").isVisible());
    }
}
