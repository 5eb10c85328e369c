/*
 * Drives whole user flows through AppRun. It starts the app, logs in and taps views, while
 * run.backend serves answers keyed by request and records each request body for run.sent to check.
 * The share tests open a match of the game record through myMatch and tap a share entry with
 * shareTo. They then check the share call, the share report (request "9-1") and the reward request
 * ("shareTweet"). The push tests broadcast a push intent, then read the shadow NotificationManager
 * and the receipt reports ("60-1"). The link tests tap news-menu entries and open MagicWindow
 * links through LoginActivity before and after login. Every test starts a new run, and tearDown
 * stops it and closes the hero database.
 */
package com.nd.cosbox;

import static com.nd.cosbox.AppRun.DATA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.nd.cosbox.activity.BodyActivity;
import com.nd.cosbox.activity.MainFragment;
import com.nd.cosbox.activity.OtherPersonActivity;
import com.nd.cosbox.activity.WebCenterActivity;
import com.nd.cosbox.activity.WebForMLinkDefaultActivity;
import com.nd.cosbox.activity.ZjDetailActivity;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.common.ShareDialogFragment;
import com.nd.cosbox.database.CosBoxDatabase;
import com.qq.ye.txcosbox.login.LoginActivity;
import com.tencent.msdk.api.WGPlatform;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;

/**
 * Sharing a game record and its reward (job 67), push notices (69) and links into the app: routes,
 * web links and MagicWindow links (70).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ShareAndLinkJobsTest {

    /**
     * One match, Id 900, whose HeroType 101 is the hero code myMatch inserts. Its EndTime
     * 2405011055 comes back in job67's reward request as matchTime 2405011055000, which is 1000
     * times larger.
     */
    private static final String HISTORY = "{\"code\": \"0\", \"data\": {\"profile\": {\"Level\": 30}, \"scores\": [], \"history\": [{\"Id\": 900, "
            + "\"HeroType\": 101, \"Result\": 0, \"KHA\": 7, \"GameMode\": 1101, \"GameTime\": 2405011030, \"EndTime\": 2405011055}]}}";
    /**
     * A success answer, code 0.
     */
    private static final String OK = "{\"code\": 0, \"msg\": \"ok\"}";
    /**
     * Filled in with String.format. In the QQ test, status 0 with a url gives a reward the user is
     * shown; in the WeChat test, status 1 gives no reward dialog.
     */
    private static final String REWARD = "{\"data\": {\"shareTweet\": {\"status\": %d, \"msg\": \"You won 2 draws\", \"url\": \"%s\"}}}";
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh run of the app.
        run = AppRun.start();
        // a new process opens the hero database of its own data folder
        CosBoxDatabase.getInstance(run.app).close();
    }

    @After
    public void tearDown() {
        // The hero database is closed after the run stops, as in setUp, so the next test finds it
        // closed.
        run.stop();
        CosBoxDatabase.getInstance(run.app).close();
    }

    /** Logs in and opens the first match of my game record (Me tab, record, match). */
    private Activity myMatch() throws Exception {
        // The record request for area 3 is answered with HISTORY.
        run.backend.answer("/area/3/queryProfileAndHistory", HISTORY);
        run.backend.load(DATA);
        ContentValues hero = new ContentValues();
        hero.put("code", 101);
        hero.put("name", "Thunder");
        // Hero 101, the HeroType of the match in HISTORY, is put into the hero table.
        CosBoxDatabase.getInstance(CosApp.mCtx).getDb(true).insertOrThrow("hero", null, hero);
        // External storage is reported as mounted, which is where the shared picture is saved, as
        // job67 checks.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        run.login("10001", "secret");
        run.click(R.id.rbTabMe);
        run.click(R.id.ll_combat);
        ((ViewGroup) run.top().findViewById(R.id.contentll)).getChildAt(0).performClick();
        // Pending work runs so the match screen is in front when it is returned.
        run.idle();
        return run.top();
    }

    private void installed(String packageName) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        // Adds the package to the shadow package manager, so a check for that app finds it
        // installed.
        shadowOf(run.app.getPackageManager()).installPackage(app);
    }

    /** Taps the share button of the screen in front, then the entry with this name. */
    private void shareTo(int name) {
        run.click(R.id.btnRightTv);
        // The share dialog is found by its fragment tag "share".
        ShareDialogFragment share = (ShareDialogFragment) ((FragmentActivity) run.top()).getSupportFragmentManager().findFragmentByTag("share");
        GridView grid = (GridView) share.getView().findViewById(R.id.share_url);
        // mName holds the string ids of the entries, so indexOf gives the grid position of the
        // wanted entry.
        int i = share.mName.indexOf(name);
        // The cell view comes from the adapter, and the position serves as both the position and
        // the id.
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        run.idle();
    }

    @Test
    public void job67_aMatchSharedToQQIsReportedAndWinsLotteryDraws() throws Exception {
        // The share report succeeds, and the reward grants draws with a lottery page.
        run.backend.answer("9-1", OK);
        run.backend.answer("shareTweet", String.format(REWARD, 0, "http://draw.example/lottery"));
        Activity match = myMatch();
        assertTrue(match instanceof ZjDetailActivity);
        // QQ counts as installed, so the QQ share goes through.
        installed("com.tencent.mobileqq");

        shareTo(R.string.share_qq);
        // Takes the share that ShareAction recorded last.
        ShareAction shared = ShareAction.SHARED.get(ShareAction.SHARED.size() - 1);
        assertEquals(SHARE_MEDIA.QQ, shared.platform);
        // the picture of the record, saved on the SD card
        assertTrue(((File) shared.content.mMedia.image).getPath().contains("/cosbox/screenImage/"));
        // The report names the source and the platform, 3 and 2 for this QQ share.
        assertTrue(run.sent("9-1").get(0).contains("\"source\":3,\"platform\":2"));
        String reward = run.sent("shareTweet").get(0);
        // The reward request names the match: type 9, viewType 1, matchId 900, and its end time in
        // milliseconds.
        assertTrue(reward, reward.contains("type: 9, viewType: 1, matchId: 900, matchTime: \"2405011055000\""));

        assertTrue(run.text().contains("You won 2 draws"));
        // Confirming the reward dialog opens its url in the web screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        run.idle();
        assertTrue(run.top() instanceof WebCenterActivity);
        assertEquals("http://draw.example/lottery", run.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void job67_aMatchSharedToMyTweetsIsUploadedThenPosted() throws Exception {
        // Request "10-2" gives an upload token and the key prefix share/k.
        run.backend.answer("10-2", "{\"code\": \"0\", \"data\": {\"token\": \"tk\", \"prefix\": \"share/k\"}}");
        // The upload answers with the key share/k0.
        run.backend.answer("/upload", "{\"key\": \"share/k0\"}");
        run.backend.answer("0-1", OK);
        myMatch();

        shareTo(R.string.share_dongtai);
        // The upload carries the key share/k0, which is the prefix with 0 added.
        assertTrue(run.sent("/upload").get(0).contains("share/k0"));
        // a picture alone: no text, no source link
        assertTrue(run.sent("0-1").get(0).contains("\"params\":{\"content\":\"\",\"visibility\":0,\"remoto\":\""
                + Constants.PRE_QINIU + "share/k0|i\""));
    }

    @Test
    public void job67_weChatNeedsItsAppAndAFailedReportOrNoGrantGivesNoReward() throws Exception {
        // Two answers for "9-1" are used in turn: the first report fails with code 1, and the
        // second succeeds.
        run.backend.answer("9-1", "{\"code\": 1, \"msg\": \"busy\"}");
        run.backend.answer("9-1", OK);
        // Status 1 is a reward answer that grants no draw.
        run.backend.answer("shareTweet", String.format(REWARD, 1, "http://draw.example/lottery"));
        myMatch();
        // Counts the WeChat shares made so far, so new ones are counted from here.
        int weChat = WGPlatform.SHARED.size();

        // no WeChat on the phone: nothing is shared or reported
        shareTo(R.string.share_wxchat);
        // Without WeChat installed, the user gets the permission_weixin toast.
        assertEquals(run.app.getString(R.string.permission_weixin), AppRun.toast());
        assertEquals(weChat, WGPlatform.SHARED.size());
        // No report is sent, so the failing answer is still waiting for the QQ share.
        assertTrue(run.sent("9-1").isEmpty());

        // the report fails: the QQ share still counts as done, no reward is asked for
        installed("com.tencent.mobileqq");
        shareTo(R.string.share_qq);
        // The QQ share is confirmed even though its report got code 1.
        assertEquals(run.app.getString(R.string.share_success), AppRun.toast());
        // A failed report asks for no reward.
        assertTrue(run.sent("shareTweet").isEmpty());

        // with WeChat the picture goes to a chat; the server grants no draw this time
        installed("com.tencent.mm");
        shareTo(R.string.share_wxchat);
        // The first new WeChat share goes to a chat session.
        assertEquals("WechatScene_Session", WGPlatform.SHARED.get(weChat)[0]);
        // The second report, which gets the OK answer, has source 0.
        assertTrue(run.sent("9-1").get(1).contains("\"source\":0"));
        // There is one reward request, the one for the WeChat share.
        assertEquals(1, run.sent("shareTweet").size());
        Dialog last = ShadowDialog.getLatestDialog();
        // With status 1, no showing dialog carries the reward text.
        assertFalse(last != null && last.isShowing() && run.text().contains("You won"));
    }

    /**
     * The broadcast action that the push receiver answers in these tests.
     */
    private static final String PUSH = "com.igexin.sdk.action.cosbox";

    private void push(String payload) throws Exception {
        // A pushed message arrives as action 10001 with its payload as UTF-8 bytes.
        run.app.sendBroadcast(new Intent(PUSH).putExtra("action", 10001).putExtra("payload", payload.getBytes("UTF-8")));
        run.idle();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) run.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void job69_aPushIsShownAndItsTapOpensItsPage() throws Exception {
        run.backend.load(DATA);
        run.login("10001", "secret");

        // A type 1 push with a title and content.
        push("{\"msgType\": 1, \"msg_id\": \"42\", \"msgBody\": {\"title\": \"Mo mentioned you\", \"content\": \"in Axe builds\"}}");
        assertEquals(1, notifications().size());
        Notification notice = notifications().get(0);
        assertEquals("Mo mentioned you", shadowOf(notice).getContentTitle());
        assertEquals("in Axe builds", shadowOf(notice).getContentText());
        // Receiving the push is reported to "60-1" with type 0; tapping it later is reported with
        // type 1.
        assertTrue(run.sent("60-1").get(0).contains("\"msg_id\":\"42\",\"type\":0"));

        // Sends the notice's PendingIntent as a tap would.
        notice.contentIntent.send();
        run.idle();
        assertTrue(run.sent("60-1").get(1).contains("\"msg_id\":\"42\",\"type\":1"));
        assertTrue(run.top() instanceof BodyActivity);
        // The body screen opens with the post_atme title.
        assertEquals(run.app.getString(R.string.post_atme), run.top().getIntent().getStringExtra(BodyActivity.BODY_PARAM_TITLE));
    }

    @Test
    public void job69_pushesWithoutATypeOrTitleAreDroppedAndADialogNoticeOpensTheMainScreen() throws Exception {
        run.backend.load(DATA);
        // The main screen after login is kept, to tell it apart from the one the notice opens.
        Activity main = run.login("10001", "secret");

        // No msgType.
        push("{\"msgBody\": {\"title\": \"no type\"}}");
        // Type 13 with a url but no title.
        push("{\"msgType\": 13, \"msgBody\": {\"content\": \"no title\", \"url\": \"app://com.nd.cosbox/personal?uid=31\"}}");
        // Type 13 with a title but no url.
        push("{\"msgType\": 13, \"msgBody\": {\"title\": \"no url\"}}");
        assertTrue(notifications().isEmpty());
        // Dropped pushes send no receipt report either.
        assertTrue(run.sent("60-1").isEmpty());

        // type 16: a dialog on the main screen, and a notice that leads to the main screen
        push("{\"msgType\": 16, \"msgBody\": {\"title\": \"Servers restart at 2:00\"}}");
        // The title shows in a dialog on the screen in front.
        assertTrue(run.text().contains("Servers restart at 2:00"));
        assertEquals(1, notifications().size());
        notifications().get(0).contentIntent.send();
        run.idle();
        assertTrue(run.top() instanceof MainFragment);
        // The notice starts a new main screen rather than returning to the one from login.
        assertTrue(run.top() != main);
    }

    private void menu(String items) {
        // Answers the menu request with these entries.
        run.backend.answer("appMenuItems", "{\"data\": {\"appMenuItems\": [" + items + "]}}");
    }

    /** Taps the entry of the news tab's menu with this name. */
    private void tapMenu(String name) {
        // Entries are the children of the news tab's menu row, matched by their tv_name text.
        ViewGroup row = (ViewGroup) run.top().findViewById(R.id.ll_tj_top);
        for (int i = 0; i < row.getChildCount(); i++) {
            View entry = row.getChildAt(i);
            if (name.equals(((TextView) entry.findViewById(R.id.tv_name)).getText().toString())) {
                entry.performClick();
                run.idle();
                return;
            }
        }
        // Fails the test when no entry has the name.
        throw new AssertionError("no menu entry " + name);
    }

    @Test
    public void job70_menuLinksOpenTheirScreensAndWebLinksBecomeRoutes() throws Exception {
        // An app route, a web link to bet 7, and a plain web page.
        menu("{\"name\": \"Mo\", \"url\": \"app://com.nd.cosbox/personal?uid=31\", \"image\": {\"url\": \"m.png\"}}, "
                + "{\"name\": \"Bet\", \"url\": \"https://m.example/bet/7\", \"image\": {\"url\": \"b.png\"}}, "
                + "{\"name\": \"Cup\", \"url\": \"http://cup.example/\", \"image\": {\"url\": \"c.png\"}}");
        run.backend.load(DATA);
        run.login("10001", "secret");

        tapMenu("Mo");
        assertTrue(run.top() instanceof OtherPersonActivity);
        assertEquals("31", run.top().getIntent().getStringExtra("uid"));
        // Closing the profile brings the news screen back for the next tap.
        run.top().finish();
        run.idle();
        // the bet's page asks for bet 7 (and closes, the stand-in knowing no bets)
        tapMenu("Bet");
        // The bet id 7 is taken from the path /bet/7.
        assertTrue(run.sent("bet").get(0).contains("bet(id:\"7\")"));
        tapMenu("Cup");
        // A link that no route matches opens the web screen with the url unchanged.
        assertTrue(run.top() instanceof WebCenterActivity);
        assertEquals("http://cup.example/", run.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void job70_aMagicWindowLinkOpensItsScreenOnceTheUserIsIn() throws Exception {
        run.backend.load(DATA);
        // The link arrives at LoginActivity before any login.
        run.open(new Intent(Intent.ACTION_VIEW, Uri.parse("cosbox://mlink?mlink_key=profile&uid=31")).setClass(run.app, LoginActivity.class));
        run.login("10001", "secret");
        // Only after login does the profile open, with uid 31 from the link.
        assertTrue(run.top() instanceof OtherPersonActivity);
        assertEquals("31", run.top().getIntent().getStringExtra("uid"));

        // a key no screen has: the link's page in the default web screen
        run.open(new Intent(Intent.ACTION_VIEW, Uri.parse("cosbox://mlink?mlink_key=shop&cosboxurlid=" + Uri.encode("http://shop.example/a")))
                .setClass(run.app, LoginActivity.class));
        // cosboxurlid holds the encoded page, and the screen receives it decoded.
        assertTrue(run.top() instanceof WebForMLinkDefaultActivity);
        assertEquals("http://shop.example/a", run.top().getIntent().getStringExtra(WebForMLinkDefaultActivity.PAPAM_URL));

        // a plain start follows no link
        Activity main = run.launch();
        // Launching without a link opens the main screen.
        assertTrue(main instanceof MainFragment);
    }

    @Test
    public void job70_theDefaultWebScreenGivesTheSessionToTheAppsOwnPagesAlone() throws Exception {
        run.backend.load(DATA);
        run.open(new Intent(Intent.ACTION_VIEW, Uri.parse("cosbox://mlink?mlink_key=shop&cosboxurlid=" + Uri.encode("http://shop.example/a")))
                .setClass(run.app, LoginActivity.class));
        run.login("10001", "secret");
        Activity shop = run.top();
        assertTrue(shop instanceof WebForMLinkDefaultActivity);
        WebView page = (WebView) shop.findViewById(R.id.sl_webview);
        // A page on another host gets no extra request headers.
        assertTrue(shadowOf(page).getLastAdditionalHttpHeaders().isEmpty());
        WebForMLinkDefaultActivity.CosBoxJSObject bridge = (WebForMLinkDefaultActivity.CosBoxJSObject) shadowOf(page).getJavascriptInterface("CosBox");
        // For a page on another host, the bridge gives the empty string for session, token, cookie
        // and signature.
        assertEquals("", bridge.getSessionId());
        assertEquals("", bridge.getToken());
        assertEquals("", bridge.getCookie("", ""));
        assertEquals("", bridge.createAuthorization("GET", "/a", "{}"));
        // Its open call starts no screen and leaves the page open.
        bridge.open("http://shop.example/app");
        assertNull(shadowOf(run.app).peekNextStartedActivity());
        assertFalse(shop.isFinishing());

        // a link to the app's own page
        run.open(new Intent(Intent.ACTION_VIEW, Uri.parse("cosbox://mlink?mlink_key=shop&cosboxurlid="
                + Uri.encode(Constants.NetInterface.TIEBA_SERVER + "/page"))).setClass(run.app, LoginActivity.class));
        page = (WebView) run.top().findViewById(R.id.sl_webview);
        // The app's own page gets the session in the X-COS-Session header.
        assertEquals("s-7d41c2", shadowOf(page).getLastAdditionalHttpHeaders().get("X-COS-Session"));
        bridge = (WebForMLinkDefaultActivity.CosBoxJSObject) shadowOf(page).getJavascriptInterface("CosBox");
        // The bridge gives the same session id as the header.
        assertEquals("s-7d41c2", bridge.getSessionId());
        // The bridge also signs requests for this page.
        assertFalse(bridge.createAuthorization("GET", "/page", "{}").isEmpty());
    }

    @Test
    public void job70_aLinkWithoutAPageClosesTheDefaultWebScreen() throws Exception {
        run.backend.load(DATA);
        run.login("10001", "secret");
        run.open(new Intent(Intent.ACTION_VIEW, Uri.parse("cosbox://mlink?mlink_key=shop")).setClass(run.app, LoginActivity.class));
        // With no cosboxurlid, the default web screen does not stay in front.
        assertFalse(run.top() instanceof WebForMLinkDefaultActivity);
    }
}
