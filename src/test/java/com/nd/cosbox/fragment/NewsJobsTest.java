/*
 * Drives the app's news, article, comic, video, streamer and web-centre screens end to end under
 * Robolectric. AppRun starts the app with a fake backend; each test registers canned answers keyed
 * by part of a request, logs in with the shared data set, then taps through screens. The checks
 * cover both what the screens show and what run.sent recorded as sent. The helpers find the
 * fragment in front, a list's first data row and the kind codes of search requests, and settle()
 * moves time on so delayed list loads finish. Answers are registered before login(), because the
 * first lists load during it.
 */
package com.nd.cosbox.fragment;

import static com.nd.cosbox.AppRun.DATA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.AppRun;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.WebCenterActivity;
import com.nd.cosbox.activity.WebViewForCenterActivity;
import com.nd.cosbox.activity.WebViewX5ForVideo;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.common.cache.Cache;
import com.nd.cosbox.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * News, articles and video: the news feed (job 12), an article with likes and comments
 * (13), comics (14), news videos (15), live streams (20), streamers (21) and the activity centre
 * page (50), on the start's data set plus each test's own answers.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

    /**
     * The first news item's address; the article screen, the video player and the bridge tests all
     * expect a web view to load it.
     */
    private static final String ARTICLE_URL = "http://news.portal.example/a/501.html";
    /**
     * Two search results: 501 with title, lead, kind and ARTICLE_URL, and 502 with only a title
     * and its own address. Tests edit this text, for example removing 502's newsurl to get a
     * carousel page with nothing to open.
     */
    private static final String NEWS = "{\"indexdata\":[{\"newsid\":501,\"newstitle\":\"Patch notes\",\"newslead\":\"New heroes\","
            + "\"newsurl\":\"" + ARTICLE_URL + "\",\"kindname\":\"News\"},"
            + "{\"newsid\":502,\"newstitle\":\"Cup final\",\"newsurl\":\"http://cup.example/final.html\"}]}";
    /**
     * Made fresh in setUp and stopped in tearDown; it carries the backend, the app, the clock and
     * the record of sent requests.
     */
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = AppRun.start();
    }

    @After
    public void tearDown() {
        run.stop();
        // job50 sets this property, so it is cleared here to keep it from reaching the next test.
        System.clearProperty("cosbox.location");
    }

    private Activity login() throws Exception {
        // The shared data set must be loaded before logging in as user 10001, since login is
        // checked against it.
        run.backend.load(DATA);
        Activity main = run.login("10001", "secret");
        settle();
        return main;
    }

    /** Lets a list's delayed first load run, its answer arrive and the refresh end. */
    private void settle() {
        run.later(1500);
        run.later(1000);
    }

    /** The shown fragment of that class (the page in front, for pages of a pager). */
    private <T extends Fragment> T fragment(Class<T> cls) {
        // A copy is walked breadth first: each fragment's children are appended to the list being
        // read by index, so pages nested in pagers are reached without recursion and the manager's
        // own list is left alone.
        List<Fragment> all = new ArrayList<Fragment>(((FragmentActivity) run.top()).getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            // Being visible alone is not enough, as pager pages kept alive beside the current one
            // are visible too; only the page in front has its user-visible hint set. The class is
            // compared with ==, so subclasses never match.
            if (cls == all.get(i).getClass() && all.get(i).isVisible() && all.get(i).getUserVisibleHint()) {
                return cls.cast(all.get(i));
            }
            all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        // Null when no shown fragment of exactly that class exists.
        return null;
    }

    private static ListView list(Fragment fragment, int id) {
        // The id names a pull-to-refresh wrapper; the inner ListView holds the adapter and the
        // header views.
        return ((PullToRefreshListView) fragment.getView().findViewById(id)).getRefreshableView();
    }

    /** The first row of the list under its headers, as the list shows it. */
    private static View firstRow(ListView list) {
        // Headers come first in the adapter, so position getHeaderViewsCount() is the first data
        // row; a null recycled view makes the adapter build a fresh row.
        return list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
    }

    private void tapFirstRow(ListView list) {
        int position = list.getHeaderViewsCount();
        // Goes through the list's own click path with the row's position and id, as a tap would,
        // and then idles so a started activity comes up.
        list.performItemClick(firstRow(list), position, list.getAdapter().getItemId(position));
        run.idle();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The platform web view that the X5 stand-in of the screen hands on to. */
    private static WebView x5(Activity activity) {
        // The first child of the sl_webview container is the platform WebView that records loaded
        // addresses.
        return (WebView) ((ViewGroup) activity.findViewById(R.id.sl_webview)).getChildAt(0);
    }

    private List<String> kinds() {
        List<String> kinds = new ArrayList<String>();
        for (String query : run.sent("search.jsp")) {
            // Everything after kdid=, which is 5 characters long, is taken as the kind; a query
            // ending in kdid=133600 gives 133600. Any parameter after kdid would end up in the
            // kind too.
            kinds.add(query.substring(query.indexOf("kdid=") + 5));
        }
        return kinds;
    }

    @Test
    public void job12_theRecommendedFeedItsCarouselAndMenuLoadAndOpenArticles() throws Exception {
        run.backend.answer("/web/search.jsp", NEWS);
        run.backend.answer("appMenuItems", "{\"data\":{\"appMenuItems\":[{\"name\":\"Heroes\",\"url\":\"app://hero\",\"image\":{\"url\":\"h.png\"}}]}}");
        Activity main = login();

        // the list (kind 133600) and the carousel (135358) of the recommended page
        assertTrue(kinds().contains("133600"));
        assertTrue(kinds().contains("135358"));
        ListView list = list(fragment(TjFragment.class), R.id.listview);
        assertEquals("Patch notes", text(firstRow(list), R.id.newsTitle));
        assertEquals("New heroes", text(firstRow(list), R.id.detail));
        assertTrue(run.text().contains("Heroes"));
        // The banner view holds the carousel pager as its first child; its two pages come from the
        // two search results.
        ViewPager carousel = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2, carousel.getAdapter().getCount());

        tapFirstRow(list);
        Activity article = run.top();
        assertTrue(article instanceof WebViewForCenterActivity);
        // Tapping the first row opens the article screen for news id 501, and 501 followed by a
        // comma is added to the stored read ids.
        assertEquals(501L, article.getIntent().getLongExtra("NEWS_ID", 0));
        assertEquals("501,", CommonUtils.getNewSid(run.app));

        // the second carousel page opens its article in the plain web page
        article.finish();
        // Idles so the finished article goes away and the main screen is in front again before the
        // carousel is used.
        run.idle();
        carousel.setCurrentItem(1);
        carousel.getChildAt(1).performClick();
        run.idle();
        assertTrue(run.top() instanceof WebCenterActivity);
        // The second carousel page opens 502's address in the plain web page screen.
        assertEquals("http://cup.example/final.html", run.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void job12_aCarouselPageWithoutAnArticleStaysOnTheMainScreen() throws Exception {
        // With 502's newsurl removed, its carousel page has no address, and the tap must leave the
        // main screen in front.
        run.backend.answer("/web/search.jsp", NEWS.replace(",\"newsurl\":\"http://cup.example/final.html\"", ""));
        Activity main = login();
        ViewPager carousel = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        carousel.setCurrentItem(1);
        carousel.getChildAt(1).performClick();
        run.idle();
        assertSame(main, run.top());
    }

    @Test
    public void job12_anArticleWhoseIdIsPartOfAReadIdIsStoredAsRead() throws Exception {
        run.backend.answer("/web/search.jsp", NEWS);
        // The stored read ids already hold 5012, which contains 501 as text; the expected
        // 5012,501, shows 501 is still added, so ids are matched whole, not as substrings.
        CommonUtils.setNewSid(run.app, "5012,");
        login();

        tapFirstRow(list(fragment(TjFragment.class), R.id.listview));
        assertEquals("5012,501,", CommonUtils.getNewSid(run.app));
    }

    @Test
    public void job12_theChannelGridReordersTheChannelsAndOpensOne() throws Exception {
        run.backend.answer("/web/search.jsp", NEWS);
        Activity main = login();
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        ViewGroup grid = (ViewGroup) main.findViewById(R.id.orderGv);
        // The channel grid starts hidden; the order button shows it and hides the tabs.
        assertEquals(View.GONE, grid.getVisibility());

        run.click(R.id.order);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tabs).getVisibility());
        // long press "Tj" and drop it on "News"
        View tj = grid.getChildAt(0);
        // Cell 5 must carry the title of pager page 5, so grid cells and pager pages list the
        // channels in the same order.
        View news = grid.getChildAt(5);
        assertEquals(pager.getAdapter().getPageTitle(5), ((TextView) news).getText());
        // A long press starts the drag; the down, move and up events, each 5 pixels inside a cell,
        // carry the first cell onto cell 5.
        tj.performLongClick();
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, tj.getLeft() + 5, tj.getTop() + 5, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, news.getLeft() + 5, news.getTop() + 5, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, news.getLeft() + 5, news.getTop() + 5, 0));
        run.idle();
        // After the drop the two channels have traded places in the pager: the News title is now
        // page 0 and the Tj title page 5.
        assertEquals(((TextView) news).getText(), pager.getAdapter().getPageTitle(0));
        assertEquals(((TextView) tj).getText(), pager.getAdapter().getPageTitle(5));

        // a tap on a cell shows that channel and closes the grid
        grid.getChildAt(0).performClick();
        settle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tabs).getVisibility());
        // Opening the channel sends a search with kind 133599, and its answer is kept in the file
        // cache under News_ followed by the kind.
        assertTrue(kinds().contains("133599"));
        assertTrue(Cache.newCache(run.app, Cache.CacheType.File).get("News_133599").contains("Patch notes"));
    }

    @Test
    public void job12_theGamesChannelShowsTheTeamsAboveItsNews() throws Exception {
        run.backend.answer("/web/search.jsp", NEWS);
        // The answer keyed 12-1 carries one team, Tigers Gaming, which the games channel shows
        // above its news.
        run.backend.answer("12-1", "{\"code\":0,\"msg\":\"ok\",\"data\":[{\"uid\":501,\"username\":\"Tigers Gaming\"}]}");
        Activity main = login();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(4);
        settle();
        assertTrue(run.text().contains("Tigers Gaming"));

        tapFirstRow(list(fragment(ZhanduiHomeFragment.class), R.id.listview));
        // The games channel's news row opens the same article 501 as the recommended feed.
        assertEquals(501L, run.top().getIntent().getLongExtra("NEWS_ID", 0));
    }

    /** Logs in, lets the recommended feed load and taps its first article. */
    private Activity openArticle() throws Exception {
        run.backend.answer("/web/search.jsp", NEWS);
        login();
        tapFirstRow(list(fragment(TjFragment.class), R.id.listview));
        return run.top();
    }

    @Test
    public void job13_anArticleIsReadLikedAndCommentedAndTheCommentSharedAsATweet() throws Exception {
        // The article has 7 likes and 2 comments; the like, the comment and the 0-1 post each
        // answer success.
        run.backend.answer("articles", "{\"data\":{\"articles\":[{\"id\":\"a1\",\"uniqueId\":\"501\",\"likes\":7,\"totalComment\":2}]}}");
        run.backend.answer("comments", "{\"data\":{\"comments\":[{\"id\":\"c1\",\"uid\":\"20418\",\"content\":\"Nice one\",\"likes\":\"1\",\"user\":{\"name\":\"Mo\"}}]}}");
        run.backend.answer("addLikesArticle", "{\"data\":{\"addLikesArticle\":{\"status\":0,\"msg\":\"Liked\"}}}");
        run.backend.answer("comment", "{\"data\":{\"comment\":{\"status\":0,\"msg\":\"Commented\"}}}");
        run.backend.answer("0-1", "{\"code\":\"0\",\"msg\":\"ok\"}");
        Activity article = openArticle();

        // the page is asked for signed, with the session; likes and comments come from the server
        WebView page = (WebView) article.findViewById(R.id.sl_webview);
        // The article page is loaded with an Authorization header starting with COSV1 and the
        // session id of the logged-in user in X-COS-Session.
        assertEquals(ARTICLE_URL, shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getLastAdditionalHttpHeaders().get("Authorization").startsWith("COSV1 "));
        assertEquals("s-7d41c2", shadowOf(page).getLastAdditionalHttpHeaders().get("X-COS-Session"));
        assertTrue(run.sent("articles").get(0).contains("uniqueIds: [\"501\"]"));
        assertTrue(run.sent("comments").get(0).contains("articleId: \"501\""));
        // cb_addlike shows the like count 7 and tv_addlike_num the comment count 2, both from the
        // server's answer.
        assertEquals("7", text(article, R.id.cb_addlike));
        assertEquals("2", text(article, R.id.tv_addlike_num));
        assertTrue(run.text().contains("Nice one"));

        run.click(R.id.cb_addlike);
        String like = run.sent("addLikesArticle").get(0);
        assertTrue(like.contains("uniqueId: \"501\"") && like.contains("title:\"Patch notes\""));
        // An accepted like raises the count from 7 to 8, shows the server's msg as a toast, makes
        // the button no longer clickable and stores a value for article 501.
        assertEquals("8", text(article, R.id.cb_addlike));
        assertEquals("Liked", AppRun.toast());
        assertFalse(article.findViewById(R.id.cb_addlike).isClickable());
        assertEquals("20417", CommonUtils.getArticleAddLike(run.app, "501"));

        run.click(R.id.iv_duel_reply);
        // The reply button opens the editor container, which closes again after a sent comment.
        assertEquals(View.VISIBLE, article.findViewById(R.id.rl_reply_container).getVisibility());
        ((EditText) article.findViewById(R.id.et_write_content)).setText("Great read");
        run.click(R.id.tv_reply_commit);
        String comment = run.sent("comment").get(0);
        assertTrue(comment.contains("articleId:\"501\"") && comment.contains("content:\"Great read\""));
        String tweet = run.sent("0-1").get(0);
        // The comment goes out twice: to the comment request with article id and text, and to 0-1
        // with the same text and the article address as src_link.
        assertTrue(tweet.contains("\"content\":\"Great read\"") && tweet.contains("\"src_link\":\"" + ARTICLE_URL + "\""));
        assertEquals("3", text(article, R.id.tv_addlike_num));
        assertEquals(View.GONE, article.findViewById(R.id.rl_reply_container).getVisibility());
        // The comment count goes from 2 to 3 and the comment list is asked for a second time.
        assertEquals(2, run.sent("comments").size());
    }

    @Test
    public void job14_comicChaptersAreListedReadAndTheProgressKept() throws Exception {
        // Two chapters: Ch 1 with two pictures and Ch 2 with one.
        run.backend.answer("/web/m/act/2016/anime/manhua.js",
                "[{\"name\":\"Ch 1\",\"pictures\":[\"p1.jpg\",\"p2.jpg\"]},{\"name\":\"Ch 2\",\"pictures\":[\"q1.jpg\"]}]");
        Activity main = login();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3);
        settle();

        // the newest chapter comes first and is marked new
        ListView chapters = (ListView) fragment(ManhuaFragment.class).getView().findViewById(R.id.lvmanhua);
        // A row holds up to three chapters; with two, the third cell is invisible and the newest,
        // Ch 2, is in the first cell with the new mark.
        View row = firstRow(chapters);
        assertEquals("Ch 2", text(row, R.id.chapter1));
        assertEquals("Ch 1", text(row, R.id.chapter2));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_is_new1).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.rl_container3).getVisibility());

        // Tapping Ch 1 in the second cell opens the reader on its first of two pages, shown as Ch
        // 1 - 1/2.
        row.findViewById(R.id.chapter2).performClick();
        run.idle();
        Activity reader = run.top();
        assertEquals("Ch 1 - 1/2", text(reader, R.id.tvTitle));
        // iv_next moves to the next chapter, not the next page: from Ch 1 page 1 of 2 straight to
        // Ch 2 page 1 of 1.
        run.click(R.id.iv_next);
        assertEquals("Ch 2 - 1/1", text(reader, R.id.tvTitle));
        run.click(R.id.btnBack);
        // Leaving the reader on Ch 2 stores 1 as current_chapter, and the main screen offers
        // chapter 2 next; this fits Ch 2's 0-based place in the list, with the label counting from
        // 1.
        assertEquals("1", Cache.newCache(run.app, Cache.CacheType.SharedPreferences).get("current_chapter"));
        assertEquals(run.app.getString(R.string.next_chapter, 2), text(main, R.id.tv_begin_read));
    }

    @Test
    public void job15_newsVideosAreListedByCategoryAndPlayedInTheVideoPage() throws Exception {
        run.backend.answer("/web/search.jsp", NEWS);
        Activity main = login();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        settle();
        // The video channel searches kind 139078 and keeps the answer in the file cache under
        // news_video_list followed by that kind.
        assertTrue(kinds().contains("139078"));
        // stored under the channel it was asked for
        assertTrue(Cache.newCache(run.app, Cache.CacheType.File).get("news_video_list139078").contains("Patch notes"));
        NewsVideoFragment videos = fragment(NewsVideoFragment.class);
        // Each row shows two videos side by side, so both search results land in the first row.
        View row = firstRow(list(videos, R.id.plv_newsvideo));
        assertEquals("Patch notes", text(row.findViewById(R.id.video_grid1), R.id.video_name));
        assertEquals("Cup final", text(row.findViewById(R.id.video_grid2), R.id.video_name));

        // a category shows its own tags and reloads the list with its kind
        videos.getView().findViewById(R.id.rbTabTeach).performClick();
        settle();
        assertEquals(View.VISIBLE, videos.getView().findViewById(R.id.teach_rg).getVisibility());
        // kinds() is read again after each tap, and its last entry is the latest search: 139480
        // for the teach tab, then 139479 for its skin tag.
        assertEquals("139480", kinds().get(kinds().size() - 1));
        videos.getView().findViewById(R.id.skin).performClick();
        settle();
        assertEquals("139479", kinds().get(kinds().size() - 1));

        row = firstRow(list(videos, R.id.plv_newsvideo));
        row.findViewById(R.id.video_grid1).performClick();
        run.idle();
        Activity player = run.top();
        assertEquals(501L, player.getIntent().getLongExtra("NEWS_ID", 0));
        // The player gets news id 501, loads ARTICLE_URL in its web view and asks for article
        // 501's data.
        assertEquals(ARTICLE_URL, shadowOf(x5(player)).getLastLoadedUrl());
        assertTrue(run.sent("articles").get(0).contains("\"501\""));
    }

    @Test
    public void job20_liveStreamsAndTheHuyaListWithItsBannerPlay() throws Exception {
        // One stream whose room address is on the stream site's desktop host.
        run.backend.answer("/web/cos/streams", "{\"data\":{\"items\":[{\"preview\":\"p.png\",\"viewers\":5,"
                + "\"channel\":{\"status\":\"Solo ranked\",\"url\":\"http://star.longzhu.com/room1\"}}]}}");
        run.backend.answer("/web/way/waylives", "{\"data\":[{\"livetitle\":\"Huya night\",\"hlsurl\":\"http://live.example/1.m3u8\",\"privatehost\":\"hh1\"}]}");
        run.backend.answer("appMenuItems", "{\"data\":{\"appMenuItems\":[{\"name\":\"Cup\",\"url\":\"http://cup.example/\",\"image\":{\"url\":\"b.png\"}}]}}");
        Activity main = login();
        run.click(R.id.rbTabVideo);
        ViewPager pager = (ViewPager) main.findViewById(R.id.mainvideo_pager);
        pager.setCurrentItem(1);
        settle();

        // The stream list request is checked as an exact query string: game 58, sorted by top, 20
        // results from index 0.
        assertEquals("game=58&sort-by=top&max-results=20&start-index=0", run.sent("streams").get(0));
        View row = firstRow(list(fragment(VideoFragment.class), R.id.tv_list));
        assertEquals("Solo ranked", text(row.findViewById(R.id.video_grid1), R.id.video_name));
        // With a single stream, the second cell of the row is invisible.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.video_grid2).getVisibility());
        row.findViewById(R.id.video_grid1).performClick();
        run.idle();
        // The room opens in the web view with its host changed to the mobile host shown here, the
        // path kept.
        assertEquals("http://m.longzhu.com/room1", shadowOf(x5(run.top())).getLastLoadedUrl());
        run.top().finish();
        run.idle();

        pager.setCurrentItem(2);
        settle();
        // Page 2 asks for page number 1 of its list, and menu request 1 (the second) asks for
        // position 2; the first came from the main screen.
        assertTrue(run.sent("waylives").get(0).endsWith("&pagenum=1"));
        assertTrue(run.sent("appMenuItems").get(1).contains("appMenuItems(position: 2)"));
        HuYaTvFragment huya = fragment(HuYaTvFragment.class);
        ViewGroup banner = (ViewGroup) huya.getView().findViewById(R.id.huya_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The single menu item answered becomes the one page of this list's banner.
        assertEquals(1, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        row = firstRow(list(huya, R.id.tv_list));
        assertEquals("Huya night", text(row.findViewById(R.id.video_grid1), R.id.video_name));
        row.findViewById(R.id.video_grid1).performClick();
        run.idle();
        // A live row's hlsurl is handed to the started screen as its url extra.
        assertEquals("http://live.example/1.m3u8", run.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void job21_theStreamerListAndSubscribingToTheHeadStreamer() throws Exception {
        // 0-12 answers the head streamer, not yet subscribed, and 0-11 two more streamers; 50-1
        // accepts subscription changes.
        run.backend.answer("0-12", "{\"code\":\"0\",\"msg\":\"ok\",\"data\":{\"uid\":\"30001\",\"nickname\":\"Star\",\"bio\":\"Mid lane\","
                + "\"age\":\"21\",\"sub_status\":0,\"live_status\":0,\"live_room\":\"http://live.example/30001\"}}");
        run.backend.answer("0-11", "{\"code\":\"0\",\"msg\":\"ok\",\"data\":[{\"uid\":\"30002\",\"nickname\":\"Moon\",\"sub_status\":1},"
                + "{\"uid\":\"30003\",\"nickname\":\"Sun\",\"sub_status\":0}]}");
        run.backend.answer("50-1", "{\"code\":\"0\",\"msg\":\"ok\"}");
        Activity main = login();
        run.click(R.id.rbTabVideo);
        settle();

        // The streamer list asks for its first page: start 0, limit 20.
        assertTrue(run.sent("0-11").get(0).contains("\"start\":0,\"limit\":20"));
        ZhuBoFragment streamers = fragment(ZhuBoFragment.class);
        assertEquals("Star", text(main, R.id.header_name));
        // The age is shown followed by the R.string.sui suffix.
        assertEquals("21" + main.getString(R.string.sui), text(main, R.id.herader_age));
        View row = firstRow(list(streamers, R.id.lv_zhubo_list));
        assertEquals("Moon", text(row.findViewById(R.id.grid1), R.id.zhubo_name));
        assertEquals("Sun", text(row.findViewById(R.id.grid2), R.id.zhubo_name));

        // Subscribing first asks for confirmation in a dialog; its positive button sends the head
        // streamer's uid as auid with type 1.
        run.click(R.id.header_sub);
        assertTrue(run.text().contains(main.getString(R.string.is_subscribe)));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_positive).performClick();
        run.idle();
        assertTrue(run.sent("50-1").get(0).contains("\"auid\":\"30001\",\"type\":1"));
        assertEquals(main.getString(R.string.dingyue_success), AppRun.toast());

        // the next tap cancels it
        run.click(R.id.header_sub);
        assertTrue(run.text().contains(main.getString(R.string.is_cancel_subsrcibe)));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_positive).performClick();
        run.idle();
        // The second change sends type 0, which cancels the subscription.
        assertTrue(run.sent("50-1").get(1).contains("\"type\":0"));

        // the head streamer's own page
        run.click(R.id.zhubo_head_content_ll);
        assertEquals("30001", run.top().getIntent().getStringExtra("uid"));
    }

    @Test
    public void job50_theActivityCentrePageIsSignedAndItsBridgeAnswersThePage() throws Exception {
        // Latitude, longitude and a place name; the bridge's location answer at the end reports
        // the first two.
        System.setProperty("cosbox.location", "30.27,120.15,Hangzhou");
        login();
        run.click(R.id.rbTabMe);
        run.click(R.id.ll_activity_center);
        WebCenterActivity centre = (WebCenterActivity) run.top();

        WebView page = (WebView) centre.findViewById(R.id.sl_webview);
        // The centre page is loaded from VIP_FORWARD with the session both as a token cookie and
        // as X-COS-Session.
        assertEquals(Constants.NetInterface.VIP_FORWARD, shadowOf(page).getLastLoadedUrl());
        Map<String, String> headers = shadowOf(page).getLastAdditionalHttpHeaders();
        assertEquals("token=s-7d41c2", headers.get("X-COS-Cookie"));
        assertEquals("s-7d41c2", headers.get("X-COS-Session"));
        assertEquals(run.app.getString(R.string.active_center), centre.getIntent().getStringExtra("TITLE"));

        // what the page's script asks the app for
        WebCenterActivity.CosBoxJSObject bridge = (WebCenterActivity.CosBoxJSObject) shadowOf(page).getJavascriptInterface("CosBox");
        assertEquals("s-7d41c2", bridge.getSessionId());
        assertFalse(bridge.getToken().isEmpty());
        assertEquals("token=s-7d41c2", bridge.getCookie("", ""));
        String host = Uri.parse(Constants.NetInterface.VIP_FORWARD).getAuthority();
        // The signed headers are rebuilt in the JSON the bridge takes: Host from VIP_FORWARD's
        // authority, the cookie, the X-COS-Date of the page load and the session. Signing them for
        // GET /vip must give the page load's Authorization, and another path must give a different
        // one.
        String signed = "{\"Host\":\"" + host + "\",\"X-COS-Cookie\":\"token=s-7d41c2\",\"X-COS-Date\":\"" + headers.get("X-COS-Date")
                + "\",\"X-COS-Session\":\"s-7d41c2\"}";
        assertEquals(headers.get("Authorization"), bridge.createAuthorization("GET", "/vip", signed));
        assertFalse(headers.get("Authorization").equals(bridge.createAuthorization("GET", "/vip/other", signed)));
        // getLocation answers by loading a javascript: address into the page once queued work has
        // run.
        bridge.getLocation();
        run.idle();
        assertEquals("javascript:getLocationSuccess(30.27,120.15)", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void centre_aLinkToAnotherSiteGetsNeitherTheSessionNorTheSigning() throws Exception {
        login();
        // Opened directly with a url extra, after login so a session exists.
        WebCenterActivity centre = (WebCenterActivity) run.open(new Intent(run.app, WebCenterActivity.class).putExtra("url", Constants.NetInterface.VIP_FORWARD));
        WebView page = (WebView) centre.findViewById(R.id.sl_webview);
        WebCenterActivity.CosBoxJSObject bridge = (WebCenterActivity.CosBoxJSObject) shadowOf(page).getJavascriptInterface("CosBox");

        // a link on the app's own server is signed, with the session
        centre.webViewClient.shouldOverrideUrlLoading(page, Constants.NetInterface.VIP_FORWARD + "/rules");
        assertEquals("s-7d41c2", shadowOf(page).getLastAdditionalHttpHeaders().get("X-COS-Session"));

        // a link to another site opens without them, and its page gets nothing from the bridge
        centre.webViewClient.shouldOverrideUrlLoading(page, "http://other.example/offer");
        assertEquals("http://other.example/offer", shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getLastAdditionalHttpHeaders().isEmpty());
        // Starting the outside page empties the bridge: every getter then returns an empty string,
        // and open starts no screen and does not finish this one.
        centre.webViewClient.onPageStarted(page, "http://other.example/offer", null);
        assertEquals("", bridge.getSessionId());
        assertEquals("", bridge.getToken());
        assertEquals("", bridge.getCookie("", ""));
        assertEquals("", bridge.createAuthorization("GET", "/vip", "{}"));
        bridge.open("http://other.example/app");
        assertNull(shadowOf(run.app).peekNextStartedActivity());
        assertFalse(centre.isFinishing());
    }

    @Test
    public void centre_aPageThatAnotherAppAsksForOpensWithoutTheSession() throws Exception {
        login();
        WebCenterActivity centre = (WebCenterActivity) run.open(new Intent(Intent.ACTION_VIEW, Uri.parse("cosbox://web?url=" + Uri.encode("http://other.example/offer")))
                .setClass(run.app, WebCenterActivity.class));
        WebView page = (WebView) centre.findViewById(R.id.sl_webview);
        assertEquals("http://other.example/offer", shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getLastAdditionalHttpHeaders().isEmpty());
    }

    @Test
    public void article_aPageOfAnotherSiteGetsNothingFromTheBridgeWhereTheAppsOwnPageDoes() throws Exception {
        login();
        // A page on TIEBA_SERVER counts as the app's own, so the bridge gives its session until an
        // outside page starts.
        WebViewForCenterActivity article = (WebViewForCenterActivity) run.open(new Intent(run.app, WebViewForCenterActivity.class)
                .putExtra("url", Constants.NetInterface.TIEBA_SERVER + "/news"));
        WebView page = (WebView) article.findViewById(R.id.sl_webview);
        WebViewForCenterActivity.CosBoxJSObject bridge = (WebViewForCenterActivity.CosBoxJSObject) shadowOf(page).getJavascriptInterface("CosBox");
        assertEquals("s-7d41c2", bridge.getSessionId());

        article.webViewClient.shouldOverrideUrlLoading(page, "http://other.example/offer");
        assertTrue(shadowOf(page).getLastAdditionalHttpHeaders().isEmpty());
        article.webViewClient.onPageStarted(page, "http://other.example/offer", null);
        assertEquals("", bridge.getSessionId());
        assertEquals("", bridge.getToken());
        assertEquals("", bridge.getCookie("", ""));
        assertEquals("", bridge.createAuthorization("GET", "/news", "{}"));
        bridge.open("http://other.example/app");
        assertNull(shadowOf(run.app).peekNextStartedActivity());
        assertFalse(article.isFinishing());
    }

    @Test
    public void video_aNewIntentLoadsItsOwnPage() throws Exception {
        // setup() takes the player through create, start and resume outside run, so the test has
        // to tear it down itself.
        ActivityController<WebViewX5ForVideo> player = Robolectric.buildActivity(WebViewX5ForVideo.class,
                new Intent(run.app, WebViewX5ForVideo.class).putExtra("url", ARTICLE_URL).putExtra("NEWS_ID", 501L)).setup();
        assertEquals(ARTICLE_URL, shadowOf(x5(player.get())).getLastLoadedUrl());

        // A new intent with another address must make the same player load that page.
        player.newIntent(new Intent(run.app, WebViewX5ForVideo.class).putExtra("url", "http://cup.example/final.html").putExtra("NEWS_ID", 502L));
        assertEquals("http://cup.example/final.html", shadowOf(x5(player.get())).getLastLoadedUrl());
        // The player was built outside run, so it is paused, stopped and destroyed here.
        player.pause().stop().destroy();
    }

    @Test
    public void feed_aFailedLoadShowsTheLastStoredListAndDropsAMalformedOne() throws Exception {
        // The file cache is seeded before login: a valid stored list for kind 133600 and malformed
        // text for 133599, while the search itself answers malformed text too.
        Cache.newCache(run.app, Cache.CacheType.File).put("News_133600", "[{\"newsid\":401,\"newstitle\":\"Old news\"}]");
        Cache.newCache(run.app, Cache.CacheType.File).put("News_133599", "{broken");
        run.backend.answer("/web/search.jsp", "{broken");
        Activity main = login();

        // the search answers no JSON: the recommended list keeps what it stored last time
        assertTrue(kinds().contains("133600"));
        assertEquals("Old news", text(firstRow(list(fragment(TjFragment.class), R.id.listview)), R.id.newsTitle));
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(5);
        settle();
        assertTrue(kinds().contains("133599"));
        ListView channel = list(fragment(ChannelFragment.class), R.id.listview);
        // Only header rows are left: the malformed stored list for 133599 is dropped and no data
        // rows are shown.
        assertEquals(channel.getHeaderViewsCount(), channel.getCount());
    }

    @Test
    public void article_aRefusedLikeChangesNothingAndAnEmptyCommentIsNotSent() throws Exception {
        run.backend.answer("articles", "{\"data\":{\"articles\":[{\"id\":\"a1\",\"uniqueId\":\"501\",\"likes\":7,\"totalComment\":0}]}}");
        // Status 1 means the like was refused; the server's msg is Already liked.
        run.backend.answer("addLikesArticle", "{\"data\":{\"addLikesArticle\":{\"status\":1,\"msg\":\"Already liked\"}}}");
        Activity article = openArticle();

        run.click(R.id.cb_addlike);
        assertEquals(1, run.sent("addLikesArticle").size());
        assertEquals("7", text(article, R.id.cb_addlike));
        assertTrue(article.findViewById(R.id.cb_addlike).isClickable());
        // After the refusal, the count stays 7, the button stays clickable and nothing is stored
        // for article 501.
        assertEquals("", CommonUtils.getArticleAddLike(run.app, "501"));

        // no comments yet: the reply bar opens the editor; blanks are refused
        run.click(R.id.ll_reply_list_container);
        ((EditText) article.findViewById(R.id.et_write_content)).setText("   ");
        run.click(R.id.tv_reply_commit);
        // Whitespace-only text is refused with the content_no_empty toast before anything is sent,
        // neither the comment nor the 0-1 post.
        assertEquals(run.app.getString(R.string.content_no_empty), AppRun.toast());
        assertTrue(run.sent("comment").isEmpty());
        assertTrue(run.sent("0-1").isEmpty());
    }

    @Test
    public void comics_theOrderToggleKeepsChapterTapsRightAndTheReaderStopsAtTheEnds() throws Exception {
        run.backend.answer("/web/m/act/2016/anime/manhua.js",
                "[{\"name\":\"Ch 1\",\"pictures\":[\"p1.jpg\"]},{\"name\":\"Ch 2\",\"pictures\":[\"q1.jpg\"]}]");
        Activity main = login();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3);
        settle();

        // Toggling the order shows desc_order and lists Ch 1 first, so the second cell now holds
        // Ch 2 and tapping it must open Ch 2.
        run.click(R.id.tv_desc_order);
        assertEquals(run.app.getString(R.string.desc_order), text(main, R.id.tv_desc_order));
        ListView chapters = (ListView) fragment(ManhuaFragment.class).getView().findViewById(R.id.lvmanhua);
        View row = firstRow(chapters);
        assertEquals("Ch 1", text(row, R.id.chapter1));
        row.findViewById(R.id.chapter2).performClick();
        run.idle();
        assertEquals("Ch 2 - 1/1", text(run.top(), R.id.tvTitle));
        run.click(R.id.iv_next);
        // Next on the last chapter only shows the two end tips joined by a newline and two spaces.
        assertEquals(run.app.getString(R.string.manhua_last_tip_1) + "\n  " + run.app.getString(R.string.manhua_last_tip_2), AppRun.toast());
        run.click(R.id.iv_previous);
        run.click(R.id.iv_previous);
        // The first previous goes to Ch 1; the second finds no earlier chapter, shows the
        // first-chapter tip and leaves Ch 1 shown.
        assertEquals(run.app.getString(R.string.manhua_first_tip), AppRun.toast());
        assertEquals("Ch 1 - 1/1", text(run.top(), R.id.tvTitle));
    }

    @Test
    public void video_aFailedSubscriptionKeepsTheStateAndAnEmptyHuyaListShowsNoData() throws Exception {
        run.backend.answer("0-12", "{\"code\":\"0\",\"msg\":\"ok\",\"data\":{\"uid\":\"30001\",\"nickname\":\"Star\",\"sub_status\":0}}");
        // Code 1 marks the subscription as failed, with Busy as msg; the list of live rooms
        // answers no entries.
        run.backend.answer("50-1", "{\"code\":\"1\",\"msg\":\"Busy\"}");
        run.backend.answer("/web/way/waylives", "{\"data\":[]}");
        Activity main = login();
        run.click(R.id.rbTabVideo);
        settle();

        run.click(R.id.header_sub);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_positive).performClick();
        run.idle();
        assertEquals("Busy", AppRun.toast());
        run.click(R.id.header_sub);
        // After the failure the state is still unsubscribed, so the next tap asks to subscribe
        // again.
        assertTrue(run.text().contains(main.getString(R.string.is_subscribe)));

        ((ViewPager) main.findViewById(R.id.mainvideo_pager)).setCurrentItem(2);
        settle();
        View huya = fragment(HuYaTvFragment.class).getView();
        // An empty live list shows the no-data text in place of the list.
        assertEquals(View.VISIBLE, huya.findViewById(R.id.tvNoData).getVisibility());
        assertEquals(View.GONE, huya.findViewById(R.id.tv_list).getVisibility());
    }

    @Test
    public void centre_aMalformedAddressIsRefusedAndAMissingLocationReported() throws Exception {
        // Both coordinates are set to zero before the centre opens; with them the bridge's
        // location answer is the getLocationFail call.
        CosApp.latitude = 0;
        CosApp.longtitude = 0;
        run.open(new Intent(run.app, WebCenterActivity.class).putExtra("url", "not an address"));
        // An address that does not parse is refused with the url_not_real text, a colon and the
        // address, and the centre does not stay in front.
        assertEquals(run.app.getString(R.string.url_not_real) + ":not an address", AppRun.toast());
        assertFalse(run.top() instanceof WebCenterActivity);

        Activity centre = run.open(new Intent(run.app, WebCenterActivity.class).putExtra("url", Constants.NetInterface.VIP_FORWARD));
        WebView page = (WebView) centre.findViewById(R.id.sl_webview);
        ((WebCenterActivity.CosBoxJSObject) shadowOf(page).getJavascriptInterface("CosBox")).getLocation();
        run.idle();
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:getLocationFail('"));
    }
}
