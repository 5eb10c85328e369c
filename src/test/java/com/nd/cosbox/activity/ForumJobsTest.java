/*
 * Robolectric tests walk the app's forum end to end on the harness. Canned JSON answers are queued
 * under request keys before the screens are opened, and the assertions then read the recorded
 * request bodies and the visible texts. Helpers build on each other: login loads the data set,
 * openBoard answers the board and thread list requests and opens the first board, and openThread
 * adds the thread detail answer and taps its first thread. Picture flows need gallery() first, so
 * that the photo picker finds one file through the Gallery content provider, and pickPhoto then
 * chooses it.
 */
package com.nd.cosbox.activity;

import static com.nd.cosbox.AppRun.DATA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.AppRun;
import com.nd.cosbox.R;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.fragment.MyReplyListFragment;
import com.nd.cosbox.fragment.TiebaListFragment;
import com.nd.cosbox.fragment.TiebaMyRepeatListFragment;
import com.nd.cosbox.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The forum: boards and thread lists (job 22), a thread with its replies, likes, favourites and
 * votes (23), moderation (24), new posts with pictures and voice (25), polls (26), reports (27),
 * my posts and replies (28), favourites (29); on the start's data set plus each test's answers.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumJobsTest {

    /**
     * A success answer shared by the like, favourite, moderation and vote requests.
     */
    private static final String OK = "{\"code\":\"0\",\"msg\":\"ok\"}";
    /**
     * Left without its closing brace on purpose: thread() appends extra fields and then closes the
     * object. recommend_add "2" is the like count and replies "1" the reply count that the detail
     * screen starts from.
     */
    private static final String THREAD = "{\"tid\":\"901\",\"fid\":\"7\",\"subject\":\"Best build\",\"author\":\"Mo\","
            + "\"authorid\":\"300\",\"digest\":\"0\",\"displayorder\":\"0\",\"closed\":\"0\",\"recommend_add\":\"2\","
            + "\"replies\":\"1\",\"dateline\":1700000000,\"message\":[\"Use the axe|text\"]";
    /**
     * p0, by the thread's author, is the main floor, and a reply from the comment box targets it.
     * p1, Kai's floor 2, is the reply that moderation, best answer and report act on.
     */
    private static final String COMMENTS = "{\"code\":\"0\",\"data\":[{\"pid\":\"p0\",\"author\":\"Mo\",\"authorid\":\"300\","
            + "\"message\":[\"Use the axe|text\"]},{\"pid\":\"p1\",\"author\":\"Kai\",\"authorid\":\"301\",\"createTime\":1700000100,"
            + "\"floorNum\":2,\"message\":[\"Agree|text\"]}]}";
    private static final String UPLOAD_KEY = "{\"code\":\"0\",\"data\":{\"token\":\"tk\",\"prefix\":\"http://cdn/k\"}}";
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = AppRun.start();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /** The photos of the device, as the picker lists them. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself. gallery() sets the path before
         * the provider is registered, and every query returns it.
         */
        static String photo;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has exactly the columns asked for, and a single row with the photo path.
            // A projection of more than one column would make addRow throw, because the row has
            // one value.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{photo});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static File file(File file, String content) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(content.getBytes("UTF-8"));
        out.close();
        return file;
    }

    /** The device's gallery holds one photo. */
    private void gallery() throws IOException {
        // The file holds the four bytes "jpeg", which the upload test then finds in the sent body.
        Gallery.photo = file(new File(run.app.getCacheDir(), "shot.jpg"), "jpeg").getPath();
        Robolectric.buildContentProvider(Gallery.class).create("media");
    }

    /** Picks the photo of the gallery in the picker in front and confirms. */
    private void pickPhoto() {
        AdapterView<?> grid = (AdapterView<?>) run.top().findViewById(R.id.gv_photos);
        // Position 1 with a null view is what selects the single photo. The listener must
        // therefore not read the clicked view.
        grid.performItemClick(null, 1, 1);
        // The title bar's right text button confirms the choice.
        run.click(R.id.btnRightTv);
    }

    /** Logs in with the data set's account. */
    private Activity login() throws Exception {
        run.backend.load(DATA);
        return run.login("10001", "secret");
    }

    private static String thread(String more) {
        // thread("") gives {"code":"0","data":[THREAD}]}, and a non-empty argument adds fields to
        // that thread before its closing brace.
        return "{\"code\":\"0\",\"data\":[" + THREAD + more + "}]}";
    }

    /** Forum tab, first board: its thread lists load after a second. */
    private Activity openBoard() throws Exception {
        // One board (fid 7) and one recommended thread (tid 900) are answered. The thread list
        // answer serves both the newest and the digest tab.
        run.backend.answer("21-1", "{\"code\":\"0\",\"data\":[{\"name\":\"Heroes\",\"description\":\"talk heroes\",\"fid\":7,\"isNew\":1}]}");
        run.backend.answer("21-2", "{\"code\":\"0\",\"data\":[{\"tid\":\"900\",\"subject\":\"Welcome to the forum\"}]}");
        run.backend.answer("4-1", thread(""));
        login();
        run.click(R.id.rbTabTieba);
        // Position 0 of the board grid is the "Heroes" board.
        tapItem((AdapterView<?>) run.top().findViewById(R.id.nogv_type), 0);
        // The board's thread lists load after a delay, so 1.5 seconds is run ahead before
        // returning.
        run.later(1500);
        return run.top();
    }

    /** The board's thread list of the given typeid (1 newest, 2 digest). */
    private TiebaListFragment list(int typeid) {
        // The board's page is the first fragment of the screen in front, and its child fragments
        // are the thread list tabs.
        Fragment board = ((FragmentActivity) run.top()).getSupportFragmentManager().getFragments().get(0);
        for (Fragment f : board.getChildFragmentManager().getFragments()) {
            // Each tab's type is read from its "typeid" argument. null is returned when no tab has
            // the type.
            if (f.getArguments().getInt("typeid") == typeid) {
                return (TiebaListFragment) f;
            }
        }
        return null;
    }

    /** The board's first thread, opened from the newest list, with the detail answer given. */
    private Activity openThread(String more) throws Exception {
        // The detail answer is queued before the board opens, so it is ready when the thread is
        // tapped.
        run.backend.answer("4-4", thread(more));
        openBoard();
        // The adapter holds one item more than there are threads (job22 asserts a count minus one
        // of 1), so the first thread is at position 1.
        tapItem(list(1).mListView.getRefreshableView(), 1);
        return run.top();
    }

    private void tapItem(AdapterView<?> list, int position) {
        // The child index is the adapter position minus the first visible position, and the id is
        // read from the adapter, as a real click would pass them.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        run.idle();
    }

    /** The detail screen's menu (title-right button). */
    private View menu() {
        // The detail screen's menu is a popup. Its content view stays valid after the popup's
        // actions, so tests read labels from it again.
        run.click(R.id.btnRight);
        return shadowOf(run.app).getLatestPopupWindow().getContentView();
    }

    private void tap(View view) {
        view.performClick();
        run.idle();
    }

    /** The nickname prompt (names over 7 characters) closed with "later". */
    private void laterForNickname() {
        View later = ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel);
        // The nickname prompt appears only for some names, so it is closed only when a dialog with
        // a cancel button is on screen.
        if (later != null && ShadowDialog.getLatestDialog().isShowing()) {
            tap(later);
        }
    }

    private void confirm() {
        // Confirms the latest dialog, as asked before deleting, choosing a best answer or removing
        // a favourite.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_positive));
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String string(int id) {
        return run.app.getString(id);
    }

    @Test
    public void job22_theForumTabListsBoardsAndABoardListsItsThreads() throws Exception {
        Activity board = openBoard();

        // The boards request carries the logged-in session id.
        assertTrue(run.sent("21-1").get(0).contains("\"sid\":\"s-7d41c2\""));
        assertTrue(board instanceof BodyActivity);
        // the newest and the digest tab
        String lists = run.sent("4-1").toString();
        // Opening the board asks for both tabs: type 1 (newest) and type 2 (digest), each from
        // start 0.
        assertTrue(lists.contains("\"fid\":7,\"type\":1,\"start\":0"));
        assertTrue(lists.contains("\"fid\":7,\"type\":2,\"start\":0"));
        assertTrue(run.text().contains("Heroes\n"));
        // One thread is answered, and the adapter's count minus its extra item is 1.
        assertEquals(1, list(1).mListView.getRefreshableView().getAdapter().getCount() - 1);
        assertTrue(run.text().contains("Best build\n"));

        // back on the forum tab, the recommended thread opens too
        run.click(R.id.btnBack);
        assertTrue(run.text().contains("Welcome to the forum\n"));
        // The recommended thread is tid 900, so the detail answer is THREAD with its id replaced.
        run.backend.answer("4-4", "{\"code\":\"0\",\"data\":[" + THREAD.replace("901", "900") + "}]}");
        run.backend.answer("5-1", COMMENTS);
        // Tapping the recommended list's first item must ask for the detail with tid 900.
        tapItem((AdapterView<?>) run.top().findViewById(R.id.nslv_tj), 0);
        assertTrue(run.top() instanceof TiebaDetailActivity);
        assertTrue(run.sent("4-4").get(0).contains("\"tid\":\"900\""));
    }

    @Test
    public void job22_aPullDownAfterTheLastPageLetsPullUpLoadMoreAgain() throws Exception {
        openBoard();
        // A further 1.5 seconds lets both tabs finish their first load before pulling.
        run.later(1500);
        // Answers queue in order: the empty page serves the next list request, and the thread page
        // the one after.
        run.backend.answer("4-1", "{\"code\":\"0\",\"data\":[]}");
        run.backend.answer("4-1", thread(""));
        PullToRefreshListView newest = list(1).mListView;
        for (PullToRefreshBase.Mode mode : new PullToRefreshBase.Mode[]{PullToRefreshBase.Mode.PULL_FROM_END,
                PullToRefreshBase.Mode.PULL_FROM_END, PullToRefreshBase.Mode.PULL_FROM_START, PullToRefreshBase.Mode.PULL_FROM_END}) {
            newest.setCurrentMode(mode);
            // Each mode is set and refreshing is started without the scroll animation, then given
            // 1.5 seconds to load.
            newest.setRefreshing(false);
            run.idle();
            run.later(1500);
        }
        // the second pull-up met the empty last page; after the pull-down the last pull-up asks again
        assertEquals(6, run.sent("4-1").size());
    }

    @Test
    public void job23_aThreadShowsItsRepliesAndTakesALikeAReplyAFavouriteAndAVote() throws Exception {
        run.backend.answer("5-1", COMMENTS);
        run.backend.answer("8-1", OK);
        run.backend.answer("3-1", "{\"code\":\"0\",\"data\":{\"pid\":\"p2\"}}");
        run.backend.answer("8-4", OK);
        run.backend.answer("7-1", "{\"code\":\"0\",\"data\":{\"favid\":\"55\"}}");
        run.backend.answer("7-2", OK);
        run.backend.answer("26-1", OK);
        // A single-choice poll with options 11 (Axe) and 12 (Lina).
        Activity detail = openThread(",\"pollInfo\":{\"tid\":901,\"multiple\":0,\"isimage\":0,\"expiration\":0,\"voters\":3,"
                + "\"allowVote\":1,\"pollOption\":[{\"polloptionid\":11,\"polloption\":\"Axe\",\"votes\":2},"
                + "{\"polloptionid\":12,\"polloption\":\"Lina\",\"votes\":1}]}");

        assertTrue(detail instanceof TiebaDetailActivity);
        // Comments are asked for 20 at a time from start 0 for the thread, with order 1.
        assertTrue(run.sent("5-1").get(0).contains("\"start\":0,\"limit\":20,\"tid\":\"901\",\"order\":1"));
        assertTrue(run.text().contains("Use the axe\n"));
        assertTrue(run.text().contains("Kai\n"));
        assertTrue(run.text().contains("Agree\n"));
        // The like count starts at 2, from recommend_add.
        assertEquals("2", text(detail, R.id.like_num));

        run.click(R.id.like_ll);
        assertTrue(run.sent("8-1").get(0).contains("\"tid\":\"901\""));
        // A like sends 8-1 and counts up, 2 to 3. A second tap sends 8-4 and counts back down to
        // 2.
        assertEquals("3", text(detail, R.id.like_num));
        run.click(R.id.like_ll);
        assertTrue(run.sent("8-4").get(0).contains("\"tid\":\"901\""));
        assertEquals("2", text(detail, R.id.like_num));

        run.click(R.id.comment_ll);
        laterForNickname();
        ((EditText) detail.findViewById(R.id.commend)).setText("Nice one");
        run.click(R.id.send_btn);
        // With no reply chosen, the reply goes to the main floor p0, and its content is a list
        // whose first item is the text.
        assertTrue(run.sent("3-1").get(0).contains("\"fid\":\"7\",\"tid\":\"901\",\"sid\":\"s-7d41c2\",\"pid\":\"p0\",\"content\":[\"Nice one\"]"));
        // The reply count goes from the thread's 1 to 2 after the reply is sent.
        assertEquals("2", text(detail, R.id.comment_num));

        View menu = menu();
        // Without moderator rights from a 17-1 answer, the "to top" item is hidden.
        assertEquals(View.GONE, menu.findViewById(R.id.to_top).getVisibility());
        tap(menu.findViewById(R.id.to_fav));
        assertTrue(run.sent("7-1").get(0).contains("\"tid\":\"901\""));
        // Favouriting flips the item's label to "cancel".
        assertEquals(string(R.string.cancel_store), ((TextView) menu.findViewById(R.id.to_fav)).getText().toString());
        tap(menu.findViewById(R.id.to_fav));
        // Removing the favourite sends the favid 55 that the 7-1 answer returned.
        assertTrue(run.sent("7-2").get(0).contains("\"favid\":\"55\""));
        assertEquals(string(R.string.store), ((TextView) menu.findViewById(R.id.to_fav)).getText().toString());

        ListView options = (ListView) detail.findViewById(R.id.nlv_vote_text);
        // Tapping the first option row selects option 11, which is sent as pollanswers "11".
        tap(options.getChildAt(0));
        run.click(R.id.btn_vote_toupiao);
        assertTrue(run.sent("26-1").get(0).contains("\"tid\":901,\"pollanswers\":\"11\""));
        // After voting, the button shows the already-voted text.
        assertEquals(string(R.string.already_vote), text(detail, R.id.btn_vote_toupiao));
    }

    /** A thread open at its reply box, with a picture upload answered. */
    private Activity openReplyWithUpload() throws Exception {
        // gallery() must run before the thread opens, so the picker has a photo to list.
        gallery();
        run.backend.answer("5-1", COMMENTS);
        run.backend.answer("10-2", UPLOAD_KEY);
        // The "/upload" answer returns the key the post then refers to.
        run.backend.answer("/upload", "{\"key\":\"k0\"}");
        run.backend.answer("3-1", "{\"code\":\"0\",\"data\":{\"pid\":\"p2\"}}");
        Activity detail = openThread("");
        run.click(R.id.comment_ll);
        laterForNickname();
        return detail;
    }

    @Test
    public void job23_aReplyWithAPictureUploadsItFirst() throws Exception {
        Activity detail = openReplyWithUpload();

        run.click(R.id.photo);
        pickPhoto();
        ((EditText) detail.findViewById(R.id.commend)).setText("Like this");
        run.click(R.id.send_btn);

        // The picture gets its own upload key request of type image, and the file bytes then go to
        // "/upload".
        assertTrue(run.sent("10-2").get(0).contains("\"type\":\"image\""));
        assertTrue(run.sent("/upload").get(0).contains("jpeg"));
        // The text comes first, then the uploaded picture's address with "|i".
        assertTrue(run.sent("3-1").get(0).contains("\"content\":[\"Like this\",\"http://cdn/k0|i\"]"));
    }

    @Test
    public void job23_aSecondReplyAfterASentOneTakesItsPicture() throws Exception {
        Activity detail = openReplyWithUpload();
        ((EditText) detail.findViewById(R.id.commend)).setText("Nice one");
        run.click(R.id.send_btn);

        run.click(R.id.comment_ll);
        run.click(R.id.photo);
        pickPhoto();
        ((EditText) detail.findViewById(R.id.commend)).setText("Like this");
        run.click(R.id.send_btn);

        // Index 1 is the second reply: the picture picked after the first reply was sent must be
        // in it.
        assertTrue(run.sent("3-1").get(1).contains("\"content\":[\"Like this\",\"http://cdn/k0|i\"]"));
    }

    @Test
    public void job23_aLaterPageOfOneReplyIsShownAndATopLevelReplyStaysOnTheMainFloor() throws Exception {
        StringBuilder page = new StringBuilder("{\"code\":\"0\",\"data\":[{\"pid\":\"p0\",\"author\":\"Mo\",\"authorid\":\"300\","
                + "\"message\":[\"Use the axe|text\"]}");
        // The page is p0 plus 19 replies (i from 1 to 19, floor i+1; i=1 gives p1, floor 2, "Reply
        // 1"), 20 items in all, filling the limit of 20. That is why the "click for more" item is
        // offered.
        for (int i = 1; i < 20; i++) {
            page.append(",{\"pid\":\"p").append(i).append("\",\"author\":\"Kai\",\"authorid\":\"301\",\"floorNum\":")
                    .append(i + 1).append(",\"message\":[\"Reply ").append(i).append("|text\"]}");
        }
        run.backend.answer("5-1", page + "]}");
        // The second 5-1 answer is the next page: a single reply, p20 on floor 21.
        run.backend.answer("5-1", "{\"code\":\"0\",\"data\":[{\"pid\":\"p20\",\"author\":\"Kai\",\"authorid\":\"301\","
                + "\"floorNum\":21,\"message\":[\"Last word|text\"]}]}");
        run.backend.answer("3-1", "{\"code\":\"0\",\"data\":{\"pid\":\"p21\"}}");
        Activity detail = openThread("");

        tap(AppRun.find(detail.getWindow().getDecorView(), string(R.string.click_for_more)));
        // The next page starts at 20, right after the first page's 20 items.
        assertTrue(run.sent("5-1").get(1).contains("\"start\":20"));
        assertTrue(run.text().contains("Last word\n"));

        run.click(R.id.comment_ll);
        laterForNickname();
        ((EditText) detail.findViewById(R.id.commend)).setText("Nice one");
        run.click(R.id.send_btn);
        // After loading a later page, a reply from the comment box still targets the main floor
        // p0.
        assertTrue(run.sent("3-1").get(0).contains("\"pid\":\"p0\""));
    }

    @Test
    public void job23_aReplyUnderACommentOpensItsDetailWhereItIsAnswered() throws Exception {
        // A sub-reply r1 by Zed is nested under p1, so the thread shows "Nope" under Kai's floor.
        run.backend.answer("5-1", COMMENTS.replace("\"message\":[\"Agree|text\"]", "\"message\":[\"Agree|text\"],\"replyPost\":"
                + "[{\"pid\":\"r1\",\"parentpid\":\"p1\",\"mainreplypid\":\"p1\",\"author\":\"Zed\",\"authorid\":\"302\",\"createTime\":1700000300,"
                + "\"replyMessage\":[\"Nope|text\"]}]"));
        run.backend.answer("5-4", "{\"code\":\"0\",\"data\":[{\"pid\":\"r1\",\"parentpid\":\"p1\",\"mainreplypid\":\"p1\",\"author\":\"Zed\","
                + "\"authorid\":\"302\",\"createTime\":1700000300,\"replyMessage\":[\"Nope|text\"]}]}");
        run.backend.answer("3-1", "{\"code\":\"0\",\"data\":{\"pid\":\"r2\"}}");
        Activity detail = openThread("");
        assertTrue(run.text().contains("Nope"));

        // The clickable area is the parent of the follow_content view, which opens p1's reply
        // detail.
        tap((View) detail.findViewById(R.id.comment_lv).findViewById(R.id.follow_content).getParent());
        Activity replies = run.top();
        assertTrue(replies instanceof TiebaReplyDetailActivity);
        // The reply detail loads p1's replies with 5-4.
        assertTrue(run.sent("5-4").get(0).contains("\"p1\""));
        assertTrue(run.text().contains("Agree"));
        ((EditText) replies.findViewById(R.id.commend)).setText("Why not");
        run.click(R.id.send_btn);
        String sent = run.sent("3-1").get(0);
        assertTrue(sent.contains("\"pid\":\"p1\""));
        // The answer goes under p1, and the sub-reply r1 it answers is named as replypostid.
        assertTrue(sent.contains("\"replypostid\":\"r1\""));
        assertTrue(sent.contains("Why not"));
    }

    @Test
    public void job23_aVoiceThreadDownloadsAndPlaysItsVoice() throws Exception {
        // the device plays any clip for three seconds
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The clip is answered at "/qiniu/v1.amr", and the recorded requests are read back as
        // "v1.amr".
        run.backend.answer("5-1", COMMENTS);
        run.backend.answer("/qiniu/v1.amr", "amr");
        Activity detail = openThread(",\"audioUrl\":\"" + Constants.PRE_QINIU + "v1.amr\"");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.voice_layout).getVisibility());

        run.click(R.id.voice_layout);
        // The clip is downloaded off the main thread, so the loop polls for up to 50 rounds of 50
        // ms (about 2.5 seconds), idling between rounds, until the duration shows.
        for (int i = 0; i < 50 && text(detail, R.id.voice_tv).isEmpty(); i++) {
            Thread.sleep(50);
            run.idle();
        }
        assertEquals(1, run.sent("v1.amr").size());
        // The 3000 ms from the media info shows as 3 seconds.
        assertEquals("3\"", text(detail, R.id.voice_tv));
    }

    @Test
    public void job24_aModeratorTopsDigestsClosesBumpsAndDeletesAThread() throws Exception {
        // The 17-1 answer grants delete, digest, stick, bump and close rights, which make the
        // moderation items usable.
        run.backend.answer("17-1", "{\"code\":0,\"msg\":\"ok\",\"data\":{\"sid\":\"s-7d41c2\",\"uid\":\"20417\",\"userName\":\"Lan\","
                + "\"roleinfo\":[{\"area_id\":3,\"role_id\":88121}],\"adminOperate\":{\"allowdelpost\":\"1\",\"allowdigestthread\":\"1\","
                + "\"allowstickthread\":\"1\",\"allowbumpthread\":\"1\",\"allowclosethread\":\"1\"}}}");
        run.backend.answer("5-1", COMMENTS);
        run.backend.answer("6-1", OK);
        run.backend.answer("6-3", OK);
        run.backend.answer("6-2", OK);
        run.backend.answer("6-5", "{\"code\":\"0\",\"msg\":\"Moved up\"}");
        run.backend.answer("3-3", OK);
        run.backend.answer("2-3", OK);
        Activity detail = openThread("");
        View menu = menu();

        tap(menu.findViewById(R.id.to_top));
        // Topping sends type "1" with the thread, the session and the board id.
        assertTrue(run.sent("6-1").get(0).contains("\"tid\":\"901\",\"sid\":\"s-7d41c2\",\"fid\":7,\"type\":\"1\""));
        assertEquals(string(R.string.top_success), AppRun.toast());
        // After topping, the item offers to cancel it.
        assertEquals(string(R.string.cancel_top), ((TextView) menu.findViewById(R.id.to_top)).getText().toString());
        tap(menu.findViewById(R.id.to_disget));
        assertTrue(run.sent("6-3").get(0).contains("\"type\":\"1\""));
        assertEquals(string(R.string.digest_success), AppRun.toast());
        tap(menu.findViewById(R.id.to_shut));
        // Closing sends type 1, and the item then offers to reopen.
        assertTrue(run.sent("6-2").get(0).contains("\"tid\":\"901\",\"type\":1"));
        assertEquals(string(R.string.unclose), ((TextView) menu.findViewById(R.id.to_shut)).getText().toString());
        tap(menu.findViewById(R.id.to_up));
        assertTrue(run.sent("6-5").get(0).contains("\"fid\":7,\"type\":1"));
        // The bump's toast is the server's own message, "Moved up".
        assertEquals("Moved up", AppRun.toast());

        // The first delete button in the comment list is on p1's row, as the pid sent below shows.
        tap(detail.findViewById(R.id.comment_lv).findViewById(R.id.delete_btn));
        tap(shadowOf(run.app).getLatestPopupWindow().getContentView().findViewById(R.id.op_delete));
        confirm();
        assertTrue(run.sent("3-3").get(0).contains("\"pid\":\"p1\""));
        assertEquals(string(R.string.delete_success), AppRun.toast());
        // Deleting a reply reloads the comments, making two 5-1 requests.
        assertEquals(2, run.sent("5-1").size());

        menu = menu();
        tap(menu.findViewById(R.id.delete));
        View reasons = shadowOf(run.app).getLatestPopupWindow().getContentView();
        // The "ad" reason sends the tieba_popup_gg text as the reason.
        tap(reasons.findViewById(R.id.ad));
        tap(reasons.findViewById(R.id.delete));
        assertTrue(run.sent("2-3").get(0).contains("\"reason\":\"" + string(R.string.tieba_popup_gg) + "\",\"fid\":7"));
        assertEquals(string(R.string.delete_success), AppRun.toast());
        // Deleting the thread closes the detail screen.
        assertTrue(detail.isDestroyed());
        // The newest list's adapter is back to its extra item only, with no threads left.
        assertEquals(0, list(1).mListView.getRefreshableView().getAdapter().getCount() - 1);
    }

    @Test
    public void job24_theAuthorOfARewardThreadPicksTheBestAnswer() throws Exception {
        // special 3 with a price makes a reward thread, and the authorid is set to 20417 so that
        // the user is its author.
        run.backend.answer("4-4", thread(",\"special\":3,\"price\":50").replace("\"authorid\":\"300\"", "\"authorid\":\"20417\""));
        run.backend.answer("5-1", COMMENTS);
        run.backend.answer("24-1", OK);
        Activity detail = openThread("");

        tap(detail.findViewById(R.id.comment_lv).findViewById(R.id.delete_btn));
        View more = shadowOf(run.app).getLatestPopupWindow().getContentView();
        // The author has no delete rights here, so the delete item is hidden and the best-answer
        // item is offered.
        assertEquals(View.GONE, more.findViewById(R.id.op_delete).getVisibility());
        tap(more.findViewById(R.id.op_best));
        confirm();

        // The best answer is sent with the board, the thread and the reply p1.
        assertTrue(run.sent("24-1").get(0).contains("\"fid\":\"7\",\"tid\":\"901\",\"pid\":\"p1\""));
        assertEquals(string(R.string.up_best_success), AppRun.toast());
        assertEquals(2, run.sent("4-4").size());
        // After the best answer both the thread and its replies are reloaded, two requests each.
        assertEquals(2, run.sent("5-1").size());
    }

    @Test
    public void job25_aNewPostUploadsItsPictureAndVoiceThenPosts() throws Exception {
        gallery();
        run.backend.answer("10-2", UPLOAD_KEY);
        run.backend.answer("/upload", "{\"key\":\"k0\"}");
        run.backend.answer("2-1", "{\"code\":\"0\",\"data\":{\"pid\":\"950\"}}");
        openBoard();
        View board = ((FragmentActivity) run.top()).getSupportFragmentManager().getFragments().get(0).getView();
        // btnRight here is the board page's own button, not the detail screen's.
        tap(board.findViewById(R.id.btnRight));
        laterForNickname();
        tap(shadowOf(run.app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_common_tieba));
        Activity post = run.top();
        assertTrue(post instanceof TiebaPostActivity);

        ((EditText) post.findViewById(R.id.et_title)).setText("My axe build");
        ((EditText) post.findViewById(R.id.et_content)).setText("Axe first, then boots and the cloak.");
        run.click(R.id.photo);
        pickPhoto();
        run.click(R.id.voice);
        // the microphone writes the recording on the SD card while the button is held for two seconds
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        file(new File(Environment.getExternalStorageDirectory(), "Cos/Recoder/voice.amr"), "amr");
        View record = shadowOf(run.app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_recoder);
        long down = SystemClock.uptimeMillis();
        // The button is held for 2.1 real seconds, with the up event stamped 2100 ms after the
        // down.
        record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Thread.sleep(2100);
        record.dispatchTouchEvent(MotionEvent.obtain(down, down + 2100, MotionEvent.ACTION_UP, 0, 0, 0));
        run.idle();
        run.click(R.id.btnRightTv);

        // Two upload keys and two uploads: one for the picture and one for the voice clip (type
        // audio).
        assertEquals(2, run.sent("10-2").size());
        assertTrue(run.sent("10-2").toString().contains("\"type\":\"audio\""));
        assertEquals(2, run.sent("/upload").size());
        String sent = run.sent("2-1").get(0);
        // Text first, then the picture ("|i") and then the voice ("|a").
        assertTrue(sent.contains("\"forumId\":7,\"articleTitle\":\"My axe build\",\"content\":[\"Axe first, then boots and the cloak.\","
                + "\"http://cdn/k0|i\",\"http://cdn/k0|a\"]"));
        assertTrue(post.isDestroyed());
        // The app records the last post after a successful send. The post rules test relies on
        // this record to refuse a second post within a minute.
        assertFalse(CommonUtils.getLastPost(run.app).isEmpty());
    }

    /** From the board, the menu's poll, a text poll with a title, a content and two options. */
    private Activity newTextPoll(String first, String second) throws Exception {
        openBoard();
        View board = ((FragmentActivity) run.top()).getSupportFragmentManager().getFragments().get(0).getView();
        tap(board.findViewById(R.id.btnRight));
        laterForNickname();
        tap(shadowOf(run.app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_vote_tieba));
        Activity vote = run.top();
        assertTrue(vote instanceof VotePostActivity);

        // The text-poll type is chosen before filling fields. The first two rows of the option
        // list are the two option inputs.
        run.click(R.id.rb_type_text);
        ((EditText) vote.findViewById(R.id.et_vote_title)).setText("Best hero ever");
        ((EditText) vote.findViewById(R.id.et_vote_content)).setText("Pick the one you play most.");
        ListView options = (ListView) vote.findViewById(R.id.lv_content_list);
        ((EditText) options.getChildAt(0).findViewById(R.id.et_item_content)).setText(first);
        ((EditText) options.getChildAt(1).findViewById(R.id.et_item_content)).setText(second);
        return vote;
    }

    @Test
    public void job26_aPollPostSendsItsOptionsAndTimeLimit() throws Exception {
        run.backend.answer("2-1", "{\"code\":\"0\",\"data\":{\"pid\":\"951\"}}");
        Activity vote = newTextPoll("Axe", "Lina");
        run.click(R.id.tv_time_limt);
        // The one-day choice in the time popup sends days 1.
        tap(shadowOf(run.app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_one_day));
        run.click(R.id.btnRightTv);

        // Text options go in pollText in order, and pollImg stays empty, for a single-choice text
        // poll.
        assertTrue(run.sent("2-1").get(0).contains("\"forumId\":7,\"articleTitle\":\"Best hero ever\",\"content\":[\"Pick the one you play most.\"],"
                + "\"pollText\":[\"Axe\",\"Lina\"],\"pollImg\":[],\"pollType\":0,\"days\":1,\"pollMulti\":0,\"type\":1"));
        assertTrue(vote.isDestroyed());
    }

    @Test
    public void job26_aPollNeedsTwoFilledOptions() throws Exception {
        newTextPoll("Slow ring", "");
        run.click(R.id.btnRightTv);
        // An empty second option counts as missing, so the poll is refused before any request.
        assertEquals(string(R.string.vote_at_least_two), AppRun.toast());
        assertTrue(run.sent("2-1").isEmpty());
    }

    @Test
    public void job27_aThreadAndAReplyAreReported() throws Exception {
        run.backend.answer("5-1", COMMENTS);
        run.backend.answer("15-1", "{\"code\":\"0\",\"msg\":\"Reported\"}");
        Activity detail = openThread("");

        tap(menu().findViewById(R.id.to_report));
        assertTrue(run.top() instanceof ReportActivity);
        assertTrue(run.text().contains(string(R.string.type_tieba)));
        // The rb_wgnr choice sends reportType 2 for a thread (and option 2 for a tweet).
        run.click(R.id.rb_wgnr);
        run.click(R.id.btn_report);
        // A thread is reported by its tid with rtype "post".
        assertTrue(run.sent("15-1").get(0).contains("\"rid\":\"901\",\"fid\":\"7\",\"rtype\":\"post\",\"reportType\":2"));
        assertEquals("Reported", AppRun.toast());
        // After reporting, the report screen closes and the same detail screen is in front again.
        assertTrue(run.top() == detail);

        View comments = detail.findViewById(R.id.comment_lv);
        tap(comments.findViewById(R.id.delete_btn));
        // The reply's menu (behind its delete button) offers report too, and the report screen
        // shows the reply's text.
        tap(shadowOf(run.app).getLatestPopupWindow().getContentView().findViewById(R.id.op_report));
        assertTrue(run.text().contains(string(R.string.type_tieba_reply)));
        assertTrue(run.text().contains("Agree"));
        run.click(R.id.rb_cfft);
        run.click(R.id.btn_report);
        // The reply is reported by its pid p1, and the rb_cfft choice sends reportType 4.
        assertTrue(run.sent("15-1").get(1).contains("\"rid\":\"p1\",\"fid\":\"7\",\"rtype\":\"post\",\"reportType\":4"));
    }

    @Test
    public void job28_myPostsAndMyRepliesOpenTheirThreads() throws Exception {
        run.backend.answer("4-2", thread(""));
        run.backend.answer("5-6", "{\"code\":\"0\",\"data\":[{\"tid\":\"901\",\"pid\":\"p5\",\"author\":\"Lan Feng\",\"createTime\":1700000200,"
                + "\"message\":[\"Thanks|text\"],\"orgthread\":\"Best build\",\"orgpostText\":\"\"}]}");
        run.backend.answer("4-4", thread(""));
        run.backend.answer("5-1", COMMENTS);
        login();
        run.click(R.id.rbTabMe);
        run.click(R.id.myrepeatll);
        run.later(1500);
        Activity mine = run.top();
        // My posts open as an activity, despite the Fragment in its class name.
        assertTrue(mine instanceof TiebaMyRepeatListFragment);
        // My posts are asked for 20 at a time from start 0 for the session.
        assertTrue(run.sent("4-2").get(0).contains("\"sid\":\"s-7d41c2\",\"start\":0,\"limit\":20"));
        assertTrue(run.text().contains("Best build\n"));
        tapItem(((PullToRefreshListView) mine.findViewById(R.id.tieba_list)).getRefreshableView(), 1);
        assertTrue(run.top() instanceof TiebaDetailActivity);
        assertTrue(run.sent("4-4").get(0).contains("\"tid\":\"901\""));

        // My replies are opened directly through their activity class.
        Activity replies = run.open(new Intent(run.app, MyReplyListFragment.class));
        run.later(1500);
        assertTrue(run.sent("5-6").get(0).contains("\"sid\":\"s-7d41c2\""));
        assertTrue(run.text().contains("Thanks"));
        tapItem(((PullToRefreshListView) replies.findViewById(R.id.myreply_list)).getRefreshableView(), 1);
        assertTrue(run.top() instanceof TiebaDetailActivity);
        // Opening the reply's thread is the second detail request of this test.
        assertEquals(2, run.sent("4-4").size());
    }

    @Test
    public void job28_aCachedReplyOpensItsThreadBeforeTheListReloads() throws Exception {
        run.backend.answer("5-6", "{\"code\":\"0\",\"data\":[{\"tid\":\"901\",\"pid\":\"p5\",\"author\":\"Lan Feng\",\"createTime\":1700000200,\"message\":[\"Thanks|text\"]}]}");
        run.backend.answer("4-4", thread(""));
        run.backend.answer("5-1", COMMENTS);
        login();
        run.open(new Intent(run.app, MyReplyListFragment.class));
        run.later(1500);
        // Finishing the first screen leaves what it loaded for the next opening.
        run.top().finish();
        run.idle();
        // opened again, the cached reply shows before the list is asked for anew
        Activity replies = run.open(new Intent(run.app, MyReplyListFragment.class));
        // The tap comes straight after opening, with no time run ahead, so the row comes from what
        // the first opening loaded.
        tapItem(((PullToRefreshListView) replies.findViewById(R.id.myreply_list)).getRefreshableView(), 1);
        assertTrue(run.top() instanceof TiebaDetailActivity);
        // Only one 5-6 request was made, so the tapped row did not come from a new load.
        assertEquals(1, run.sent("5-6").size());
    }

    @Test
    public void job28_aCachedPostOpensBeforeMyPostsReload() throws Exception {
        run.backend.answer("4-2", thread(""));
        run.backend.answer("4-4", thread(""));
        run.backend.answer("5-1", COMMENTS);
        login();
        run.open(new Intent(run.app, TiebaMyRepeatListFragment.class));
        run.later(1500);
        // The second screen is opened over the first and tapped at once, before it could reload.
        Activity again = run.open(new Intent(run.app, TiebaMyRepeatListFragment.class));
        tapItem(((PullToRefreshListView) again.findViewById(R.id.tieba_list)).getRefreshableView(), 1);
        assertTrue(run.top() instanceof TiebaDetailActivity);
        assertTrue(run.sent("4-4").get(0).contains("\"tid\":\"901\""));
    }

    /**
     * publishPostId 77 is the id a report of this tweet sends as refid.
     */
    private static final String TWEET = "{\"id\":\"t1\",\"content\":\"Great game\",\"createTime\":1700000000,\"fromUid\":\"300\","
            + "\"fromUser\":{\"id\":\"300\",\"name\":\"Mo\"},\"publishPostId\":77}";

    /** Me tab, favourites: the thread tab loads, then the tweet tab; returns the tweet list. */
    private ListView favouriteTweets() throws Exception {
        run.backend.answer("collections", "{\"data\":{\"collections\":[{\"tweet\":" + TWEET + "}]}}");
        login();
        run.click(R.id.rbTabMe);
        run.click(R.id.mystorell);
        run.later(1500);
        ViewPager pager = (ViewPager) run.top().findViewById(R.id.mainstore_pager);
        // Page 1 of the store pager is the tweet tab. It loads after a delay once shown.
        pager.setCurrentItem(1);
        run.later(1500);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // ViewPager's children follow no page order, so the page is found by matching the view
            // of the fragment that FragmentPagerAdapter tags "android:switcher:<pager id>:1".
            if (((FragmentActivity) run.top()).getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":1").getView() == page) {
                return ((PullToRefreshListView) page.findViewById(R.id.mystore_list)).getRefreshableView();
            }
        }
        // null when no child is the tweet page's view.
        return null;
    }

    private void longPress(ListView list, int position) {
        // The long-click listener is called directly, with the child at the raw position and id 0.
        // The removal dialog is then confirmed.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, 0);
        confirm();
    }

    @Test
    public void job29_favouriteThreadsAndTweetsAreListedAndRemoved() throws Exception {
        run.backend.answer("7-4", "{\"code\":\"0\",\"data\":[{\"favid\":\"55\",\"id\":\"901\",\"username\":\"Mo\",\"msg\":\"Best build\","
                + "\"dateline\":1700000000,\"recommend_add\":\"2\",\"replies\":\"1\"}]}");
        run.backend.answer("7-2", OK);
        run.backend.answer("collect", "{\"data\":{\"collect\":{\"status\":0,\"msg\":\"ok\"}}}");
        ListView tweets = favouriteTweets();
        Activity store = run.top();
        assertTrue(store instanceof MyStoreMainActivity);
        // The thread favourites (7-4) and the tweet collections are each asked for from the start.
        assertTrue(run.sent("7-4").get(0).contains("\"start\":0"));
        assertTrue(run.sent("collections").get(0).contains("offset: 0"));
        assertTrue(run.text().contains("Best build\n"));
        assertTrue(run.text().contains("Great game\n"));
        // the tweet's text shows within the list, under its author line
        assertTrue(tweets.getChildAt(1).getTop() + tweets.getChildAt(1).findViewById(R.id.tweet_content).getBottom() <= tweets.getHeight());

        ListView threads = ((PullToRefreshListView) store.findViewById(R.id.mystore_list)).getRefreshableView();
        longPress(threads, 1);
        // Removing the thread favourite sends favid 55 and drops its row.
        assertTrue(run.sent("7-2").get(0).contains("\"favid\":\"55\""));
        assertEquals(string(R.string.cancel_store_success), AppRun.toast());
        assertFalse(run.text().contains("Best build\n"));

        longPress(tweets, 1);
        // Removing the tweet sends its id with opType 2 and drops its row.
        assertTrue(run.sent("collect").get(0).contains("id:\"t1\",opType:2"));
        assertFalse(run.text().contains("Great game\n"));
    }

    @Test
    public void job29_aFavouriteTweetThatCannotBeRemovedLeavesTheScreenFree() throws Exception {
        // no answer for "collect": the server fails the removal
        ListView tweets = favouriteTweets();
        longPress(tweets, 1);
        // The removal was tried once, and with no answer the dialog closed and the tweet stayed.
        assertEquals(1, run.sent("collect").size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(run.text().contains("Great game\n"));

        // the server refuses it
        run.backend.answer("collect", "{\"data\":{\"collect\":{\"status\":1,\"msg\":\"busy\"}}}");
        longPress(tweets, 1);
        assertEquals(2, run.sent("collect").size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(run.text().contains("Great game\n"));
    }

    @Test
    public void job27_aTweetIsReportedFromItsDetail() throws Exception {
        run.backend.answer("tweet", "{\"data\":{\"tweet\":" + TWEET + "}}");
        run.backend.answer("15-1", "{\"code\":\"0\",\"msg\":\"ok\"}");
        // Position 1 of the tweet list is the tweet, and tapping it opens its detail.
        tapItem(favouriteTweets(), 1);
        assertTrue(run.top() instanceof TweetDetailActivity);

        tap(menu().findViewById(R.id.to_report));
        assertTrue(run.text().contains(string(R.string.type_dongtai)));
        run.click(R.id.rb_wgnr);
        run.click(R.id.btn_report);
        // A tweet report sends its publishPostId as refid, reftype 1 and the chosen reason as
        // option 2.
        assertTrue(run.sent("15-1").get(0).contains("\"refid\":77,\"reftype\":1,\"option\":2"));
        assertEquals(string(R.string.report_success), AppRun.toast());
        assertTrue(run.top() instanceof TweetDetailActivity);
        // No like request is sent by reporting.
        assertEquals(0, run.sent("8-1").size());
    }

    /** From the board, the menu's common post. */
    private Activity newPost() {
        // The board's first fragment holds the button that opens the post menu.
        View board = ((FragmentActivity) run.top()).getSupportFragmentManager().getFragments().get(0).getView();
        tap(board.findViewById(R.id.btnRight));
        laterForNickname();
        tap(shadowOf(run.app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_common_tieba));
        return run.top();
    }

    private void publish(Activity post, String title, String content) {
        ((EditText) post.findViewById(R.id.et_title)).setText(title);
        ((EditText) post.findViewById(R.id.et_content)).setText(content);
        // The title bar's right text button sends the post.
        run.click(R.id.btnRightTv);
    }

    @Test
    public void aPostNeedsATitleAndContentOfSomeLengthAndAMinuteAfterTheLast() throws Exception {
        run.backend.answer("2-1", "{\"code\":\"0\",\"data\":{\"pid\":\"950\"}}");
        openBoard();
        Activity post = newPost();

        // Worked lengths: the 3-character title "Axe" is refused and the 12-character "My axe
        // build" accepted, while the 9-character content "Axe first" is refused and the
        // 36-character content accepted.
        publish(post, "Axe", "Axe first, then boots and the cloak.");
        assertEquals(string(R.string.less_title), AppRun.toast());
        publish(post, "My axe build", "Axe first");
        assertEquals(string(R.string.less_content), AppRun.toast());
        // A title of spaces only gets its own message.
        publish(post, "   ", "Axe first, then boots and the cloak.");
        assertEquals(string(R.string.not_title_empty), AppRun.toast());
        // After the refusals the form stays on screen and nothing was sent.
        assertEquals(View.VISIBLE, post.findViewById(R.id.main_ll).getVisibility());
        assertEquals(0, run.sent("2-1").size());

        // The valid post is sent and closes its screen.
        publish(post, "My axe build", "Axe first, then boots and the cloak.");
        assertTrue(post.isDestroyed());
        post = newPost();
        publish(post, "My second build", "Boots first, then the axe and the cloak.");
        // A second post right after the first is refused by the one-minute rule, so only one post
        // was sent.
        assertEquals(string(R.string.send_tieba_quickly_tip), AppRun.toast());
        assertEquals(1, run.sent("2-1").size());
    }

    @Test
    public void aFailedUploadKeepsThePostForEditing() throws Exception {
        gallery();
        run.backend.answer("10-2", UPLOAD_KEY);
        openBoard();
        Activity post = newPost();
        run.click(R.id.photo);
        pickPhoto();

        // the upload address answers nothing (404)
        publish(post, "My axe build", "Axe first, then boots and the cloak.");
        assertEquals(1, run.sent("/upload").size());
        // The failure's toast is the HTTP reason text.
        assertEquals("Not Found", AppRun.toast());
        assertEquals(View.VISIBLE, post.findViewById(R.id.main_ll).getVisibility());
        // The form and its send button stay visible, so the post can be sent again.
        assertEquals(View.VISIBLE, post.findViewById(R.id.btnRightTv).getVisibility());
        assertEquals(0, run.sent("2-1").size());
    }

    @Test
    public void aRefusedThreadClosesAndAReplyAVoteAndADeletionNeedTheirInput() throws Exception {
        run.backend.answer("17-1", "{\"code\":0,\"msg\":\"ok\",\"data\":{\"sid\":\"s-7d41c2\",\"uid\":\"20417\",\"userName\":\"Lan\","
                + "\"roleinfo\":[{\"area_id\":3,\"role_id\":88121}],\"adminOperate\":{\"allowdelpost\":\"1\"}}}");
        // Answers queue in order: this refusal serves the first detail request, and the poll
        // thread queued by openThread serves the second.
        run.backend.answer("4-4", "{\"code\":\"10404\",\"msg\":\"Thread removed\"}");
        run.backend.answer("5-1", COMMENTS);
        openThread(",\"pollInfo\":{\"tid\":901,\"multiple\":0,\"isimage\":0,\"expiration\":86400,\"voters\":0,"
                + "\"allowVote\":1,\"pollOption\":[{\"polloptionid\":11,\"polloption\":\"Axe\"},{\"polloptionid\":12,\"polloption\":\"Lina\"}]}");
        // The refused thread shows the server's message and closes, returning to the board.
        assertEquals("Thread removed", AppRun.toast());
        assertTrue(run.top() instanceof BodyActivity);

        tapItem(list(1).mListView.getRefreshableView(), 1);
        Activity detail = run.top();
        // A poll with multiple 0 is labelled as single choice.
        assertTrue(run.text().contains(string(R.string.vote_radio)));
        run.click(R.id.comment_ll);
        ((EditText) detail.findViewById(R.id.commend)).setText("  ");
        // A reply of spaces only is refused.
        run.click(R.id.send_btn);
        assertEquals(string(R.string.not_empty), AppRun.toast());
        run.click(R.id.btn_vote_toupiao);
        // Voting without choosing an option is refused.
        assertEquals(string(R.string.vote_raido_error_tip), AppRun.toast());
        tap(menu().findViewById(R.id.delete));
        tap(shadowOf(run.app).getLatestPopupWindow().getContentView().findViewById(R.id.delete));
        // Deleting without choosing a reason is refused.
        assertEquals(string(R.string.choose_reason), AppRun.toast());
        // None of the three refused actions sent its request, and the detail screen stays open.
        assertEquals(0, run.sent("3-1").size() + run.sent("26-1").size() + run.sent("2-3").size());
        assertFalse(detail.isFinishing());
    }
}
