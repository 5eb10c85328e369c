/*
 * Exercises tweet posting, the tweet list and detail screen, and the tweet privacy settings
 * through the real activities under Robolectric. Each test queues canned backend answers by
 * request key and opens the screen through a helper (openMyTweets, writeTweet or
 * openTweetSettings). It then drives clicks and checks the recorded request bodies, the toast, and
 * which activity is on top or finishing. Menu popups are answered with tapPopup and confirmation
 * dialogs with confirm. Both drain the looper, so the resulting request has gone out before the
 * test asserts. A fresh AppRun is started before each test and stopped after it.
 */
package com.nd.cosbox.activity;

import static com.nd.cosbox.AppRun.DATA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.AppRun;
import com.nd.cosbox.R;
import com.nd.cosbox.widget.ShSwitchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Tweets: posting one with a photo and a visibility (job 37), the list and the detail screen with
 * like, comment, collect and delete (job 38), and the tweet privacy settings (job 39).
 */
@RunWith(RobolectricTestRunner.class)
public class TweetJobsTest {

    /**
     * Tweet t71 by user 20417, with 4 likes, 1 comment and empty urls. The detail tests expect 5
     * and 2 after one like and one comment. The rank test rewrites its type to 203 and adds a
     * score of 7.
     */
    private static final String TWEET = "{\"id\":\"t71\",\"content\":\"My pentakill\",\"likes\":4,\"totalComment\":1,\"createTime\":1700000000,"
            + "\"fromUid\":\"20417\",\"fromUser\":{\"uid\":20417,\"name\":\"Lan Feng\"},\"type\":0,\"publishPostId\":71,\"urls\":\"\"}";
    /**
     * Fresh per test; every helper goes through it.
     */
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = AppRun.start();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /** Logged in, the Me tab, "my tweets". */
    private void openMyTweets() throws Exception {
        // The tweets answer must already be queued, because run.later(1500) at the end lets the
        // list's delayed load consume it.
        run.backend.load(DATA);
        run.login("10001", "secret");
        run.click(R.id.rbTabMe);
        run.click(R.id.ll_dongtai);
        run.later(1500);
    }

    /**
     * Clicks the given view inside the most recent popup window, then drains the looper so the
     * click's request or screen change has happened.
     */
    private void tapPopup(int id) {
        shadowOf(run.app).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        run.idle();
    }

    private void confirm() {
        // Deletion is confirmed through a dialog's positive button, not through a popup window.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_positive).performClick();
        run.idle();
    }

    private Activity writeTweet(String text) throws Exception {
        // Queues an empty tweets answer for the list, opens my tweets and then the compose screen,
        // and types the text. The compose activity is returned so tests can check whether it
        // finishes.
        run.backend.answer("tweets", "{\"data\":{\"tweets\":[]}}");
        openMyTweets();
        run.click(R.id.me_say_rl);
        Activity post = run.top();
        ((EditText) post.findViewById(R.id.et_content)).setText(text);
        return post;
    }

    @Test
    public void job37_aTweetWithAPhotoGoesOutVisibleToItsWriterOnly() throws Exception {
        // The keys sent with the post are the prefix from the 10-2 answer plus the upload key p0,
        // followed by "|i ".
        run.backend.answer("10-2", "{\"code\":\"0\",\"data\":{\"token\":\"tk\",\"prefix\":\"http://img.cos/p\"}}");
        run.backend.answer("/upload", "{\"key\":\"p0\"}");
        run.backend.answer("0-1", "{\"code\":\"0\",\"msg\":\"ok\"}");
        Activity post = writeTweet("First win of the season");

        // Choosing personal in the visibility screen and closing it makes the post go out with
        // visibility 2.
        run.click(R.id.tv_visible);
        run.click(R.id.personal);
        run.top().finish();
        run.idle();

        // the photo picker answers with one picked photo
        run.click(R.id.photo);
        // The file holds just three bytes. The picker result passes only its path under
        // SELECTED_PHOTOS, and exactly one upload is expected.
        File photo = new File(run.app.getCacheDir(), "win.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        Activity picker = run.top();
        picker.setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS",
                new ArrayList<String>(Collections.singletonList(photo.getPath()))));
        picker.finish();
        run.idle();

        // Posting uploads first and then sends 0-1. On success the compose screen finishes and my
        // tweets reloads, which makes two tweets requests in total.
        run.click(R.id.btnRightTv);
        assertEquals(1, run.sent("/upload").size());
        String sent = run.sent("0-1").get(0);
        assertTrue(sent, sent.contains("\"content\":\"First win of the season\"") && sent.contains("\"visibility\":2")
                && sent.contains("\"keys\":\"http://img.cos/p0|i \""));
        assertTrue(post.isFinishing());
        assertEquals(2, run.sent("tweets").size());
    }

    @Test
    public void job37_aTweetWithAPlaceGoesOutWithItsCoordinates() throws Exception {
        run.backend.answer("0-1", "{\"code\":\"0\",\"msg\":\"ok\"}");
        writeTweet("At the cafe");
        run.click(R.id.tv_location);
        Activity places = run.top();
        // The place screen returns location, longitude and latitude extras. The post sends address
        // "West Lake" and location as longitude then latitude, "120.15,30.27".
        places.setResult(Activity.RESULT_OK, new Intent().putExtra("location", "West Lake")
                .putExtra("longitude", 120.15).putExtra("latitude", 30.27));
        places.finish();
        run.idle();

        run.click(R.id.btnRightTv);
        String sent = run.sent("0-1").get(0);
        assertTrue(sent, sent.contains("\"address\":\"West Lake\"") && sent.contains("\"location\":\"120.15,30.27\""));
    }

    @Test
    public void job37_theAtListKeepsItsUsersWhenTheNextPageIsEmpty() throws Exception {
        // Two 1-5 answers are used in order: the first page holds Kay and the second is empty. The
        // two run.later calls let the first page load before the pull.
        run.backend.answer("1-5", "{\"code\":0,\"data\":[{\"uid\":32,\"nickname\":\"Kay\",\"followtype\":1}]}");
        run.backend.answer("1-5", "{\"code\":0,\"data\":[]}");
        writeTweet("Hi");
        run.click(R.id.at);
        run.later(1500);
        run.later(1500);
        PullToRefreshListView list = (PullToRefreshListView) run.top().findViewById(R.id.list);
        // Pulling from the end fetches the empty next page. The list must still show Kay's row
        // (adapter count minus header views is 1), and the no-data view must stay hidden.
        list.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_END);
        list.setRefreshing(false);
        run.idle();
        assertEquals(2, run.sent("1-5").size());
        ListView rows = list.getRefreshableView();
        assertEquals(1, rows.getAdapter().getCount() - rows.getHeaderViewsCount());
        assertEquals(View.GONE, run.top().findViewById(R.id.ly_nodata).getVisibility());
    }

    @Test
    public void job37_anEmptyTweetIsRefusedAndAServerErrorKeepsTheDraft() throws Exception {
        run.backend.answer("0-1", "{\"code\":\"1\",\"msg\":\"Posting too fast\"}");
        // "   " is refused locally with no request sent, which shows the text is trimmed before
        // the empty check.
        Activity post = writeTweet("   ");
        run.click(R.id.btnRightTv);
        assertEquals(run.app.getString(R.string.not_content_empty), AppRun.toast());
        assertTrue(run.sent("0-1").isEmpty());

        ((EditText) post.findViewById(R.id.et_content)).setText("Again");
        run.click(R.id.btnRightTv);
        // A code "1" answer shows the server's msg as the toast. The compose screen stays open
        // with its send button and body still visible, so the draft is kept.
        assertEquals("Posting too fast", AppRun.toast());
        assertEquals(View.VISIBLE, post.findViewById(R.id.btnRightTv).getVisibility());
        assertEquals(View.VISIBLE, post.findViewById(R.id.main_ll).getVisibility());
        assertFalse(post.isFinishing());
    }

    @Test
    public void job37_typedWordsStayInTheirOrder() throws Exception {
        EditText content = (EditText) writeTweet("").findViewById(R.id.et_content);
        // Each insert goes at the current cursor, so " game" must land after "Good", giving "Good
        // game".
        content.getText().insert(content.getSelectionStart(), "Good");
        content.getText().insert(content.getSelectionStart(), " game");
        assertEquals("Good game", content.getText().toString());
    }

    @Test
    public void job38_aTweetIsLikedCommentedCollectedAndDeleted() throws Exception {
        run.backend.answer("tweets", "{\"data\":{\"tweets\":[" + TWEET + "]}}");
        run.backend.answer("tweet", "{\"data\":{\"tweet\":" + TWEET + "}}");
        run.backend.answer("comments", "{\"data\":{\"comments\":[]}}");
        run.backend.answer("praisers", "{\"data\":{\"praisers\":[]}}");
        run.backend.answer("addLikes", "{\"data\":{\"addLikes\":{\"status\":0,\"msg\":\"Liked\"}}}");
        run.backend.answer("comment", "{\"data\":{\"comment\":{\"status\":0,\"msg\":\"ok\"}}}");
        run.backend.answer("collect", "{\"data\":{\"collect\":{\"status\":0,\"msg\":\"Collected\"}}}");
        run.backend.answer("delTweet", "{\"data\":{\"delTweet\":{\"status\":0,\"msg\":\"ok\"}}}");
        openMyTweets();
        ListView list = ((PullToRefreshListView) run.top().findViewById(R.id.listview)).getRefreshableView();
        // Position 1 is clicked because the test takes position 0 of this adapter to be something
        // other than the tweet. The click opens the detail screen, which requests tweet t71.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        run.idle();
        Activity detail = run.top();
        assertTrue(run.sent("tweet").get(0).contains("id: \"t71\""));
        assertTrue(run.text().contains("My pentakill"));

        run.click(R.id.btn_like);
        // Liking sends type 2 and opType 1 for t71, and the shown like count rises from 4 to 5.
        assertTrue(run.sent("addLikes").get(0).contains("id:\"t71\",type: 2,opType: 1"));
        assertTrue(run.text().contains(run.app.getString(R.string.dz) + "：5"));

        run.click(R.id.btn_comment);
        ((EditText) detail.findViewById(R.id.commend)).setText("Well played");
        run.click(R.id.send_btn);
        // The comment count rises from 1 to 2 once the comment is sent.
        assertTrue(run.sent("comment").get(0).contains("tweet:\"t71\",content:\"Well played\""));
        assertTrue(run.text().contains(run.app.getString(R.string.comment) + "：2"));

        // btnRight opens the menu popup. to_fav collects with opType 1 and shows the server's msg
        // as the toast.
        run.click(R.id.btnRight);
        tapPopup(R.id.to_fav);
        assertTrue(run.sent("collect").get(0).contains("id:\"t71\",opType:1"));
        assertEquals("Collected", AppRun.toast());

        run.click(R.id.btnRight);
        // Deleting needs the popup entry and then the dialog. On success the detail screen
        // finishes.
        tapPopup(R.id.delete);
        confirm();
        assertTrue(run.sent("delTweet").get(0).contains("tweet:\"t71\""));
        assertEquals(run.app.getString(R.string.delete_success), AppRun.toast());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void job38_aVisitorOpensTheMenuOfAComment() throws Exception {
        run.backend.answer("tweet", "{\"data\":{\"tweet\":" + TWEET + "}}");
        run.backend.answer("comments", "{\"data\":{\"comments\":[{\"id\":\"c1\",\"uid\":\"30001\",\"content\":\"Nice\",\"likes\":\"0\"}]}}");
        run.backend.answer("praisers", "{\"data\":{\"praisers\":[]}}");
        // A visitor opens the detail directly by id, without the list. Comment c1 is by 30001, and
        // its menu must hide op_delete.
        TweetDetailActivity.startActivity(run.visitor(), "t71");
        run.idle();
        run.later(1500);
        run.click(R.id.more);
        assertEquals(View.GONE, shadowOf(run.app).getLatestPopupWindow().getContentView().findViewById(R.id.op_delete).getVisibility());
    }

    @Test
    public void job38_aFailedDeletionKeepsTheTweetOpen() throws Exception {
        run.backend.answer("tweets", "{\"data\":{\"tweets\":[" + TWEET + "]}}");
        run.backend.answer("tweet", "{\"data\":{\"tweet\":" + TWEET + "}}");
        run.backend.answer("comments", "{\"data\":{\"comments\":[]}}");
        run.backend.answer("praisers", "{\"data\":{\"praisers\":[]}}");
        // No delTweet answer is queued, and the test expects server_error as the toast with the
        // detail screen still open.
        openMyTweets();
        ListView list = ((PullToRefreshListView) run.top().findViewById(R.id.listview)).getRefreshableView();
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        run.idle();
        Activity detail = run.top();

        run.click(R.id.btnRight);
        tapPopup(R.id.delete);
        confirm();
        assertTrue(run.sent("delTweet").get(0).contains("tweet:\"t71\""));
        assertEquals(run.app.getString(R.string.server_error), AppRun.toast());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void job38_aRankTweetShowsItsBadgeAndTheCommentSmileysShow() throws Exception {
        // Only the type and the score change from TWEET. The badge must appear both in the list
        // row and on the detail screen.
        String rank = TWEET.replace("\"type\":0", "\"type\":203,\"score\":7");
        run.backend.answer("tweets", "{\"data\":{\"tweets\":[" + rank + "]}}");
        run.backend.answer("tweet", "{\"data\":{\"tweet\":" + rank + "}}");
        run.backend.answer("comments", "{\"data\":{\"comments\":[]}}");
        run.backend.answer("praisers", "{\"data\":{\"praisers\":[]}}");
        openMyTweets();
        ListView list = ((PullToRefreshListView) run.top().findViewById(R.id.listview)).getRefreshableView();
        View row = list.getAdapter().getView(1, null, list);
        // score 7: the third rank, its badge and its name
        assertNotNull(((ImageView) row.findViewById(R.id.iv_upgrade_logo)).getDrawable());
        assertTrue(((TextView) row.findViewById(R.id.tweet_content)).getText().toString().contains("Rank 3"));
        list.performItemClick(row, 1, 1);
        run.idle();
        Activity detail = run.top();
        assertNotNull(((ImageView) detail.findViewById(R.id.iv_upgrade_logo)).getDrawable());

        // the comment's smiley panel shows its pictures, and a tapped one goes in as a picture
        run.click(R.id.btn_comment);
        run.click(R.id.smiley);
        // The smiley panel's first child is a ViewPager whose first page is a GridView. The first
        // smiley must have a picture and, when tapped, put exactly one ImageSpan into the comment
        // field.
        ViewPager pager = (ViewPager) ((ViewGroup) detail.findViewById(R.id.commentSmileyView)).getChildAt(0);
        GridView grid = (GridView) pager.getChildAt(0);
        View smiley = grid.getAdapter().getView(0, null, grid);
        assertNotNull(((ImageView) smiley.findViewById(R.id.smiley_img)).getDrawable());
        grid.performItemClick(smiley, 0, 0);
        EditText comment = (EditText) detail.findViewById(R.id.commend);
        assertEquals(1, comment.getText().getSpans(0, comment.length(), ImageSpan.class).length);
    }

    @Test
    public void job38_aTweetThatIsGoneClosesItsScreen() throws Exception {
        run.backend.answer("tweets", "{\"data\":{\"tweets\":[" + TWEET + "]}}");
        // A null tweet in the answer makes the detail screen toast tweet_dis and close, so the
        // list is back on top.
        run.backend.answer("tweet", "{\"data\":{\"tweet\":null}}");
        openMyTweets();
        ListView list = ((PullToRefreshListView) run.top().findViewById(R.id.listview)).getRefreshableView();
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        run.idle();
        assertEquals(run.app.getString(R.string.tweet_dis), AppRun.toast());
        assertFalse(run.top() instanceof TweetDetailActivity);
    }

    /** Logged in, the Me tab, settings, tweet settings. */
    private void openTweetSettings() throws Exception {
        run.backend.load(DATA);
        run.login("10001", "secret");
        run.click(R.id.rbTabMe);
        // btnRight_container on the Me tab opens settings, and tweet_setting opens the tweet
        // privacy screen.
        run.click(R.id.btnRight_container);
        run.click(R.id.tweet_setting);
    }

    @Test
    public void job39_theSwitchOpensTheCategoriesAndACategoryIsSetToMyselfOnly() throws Exception {
        run.backend.answer("updateUserInformation", "{\"data\":{\"updateUserInformation\":{\"status\":0,\"msg\":\"ok\"}}}");
        openTweetSettings();
        // The categories stay hidden until the switch is on. Turning it on sends systemTweetSwitch
        // 1.
        assertEquals(View.GONE, run.top().findViewById(R.id.ll_option_setting).getVisibility());

        run.click(R.id.sv_systen);
        assertTrue(run.sent("updateUserInformation").get(0).contains("systemTweetSwitch: 1"));
        assertEquals(View.VISIBLE, run.top().findViewById(R.id.ll_option_setting).getVisibility());

        run.click(R.id.ll_mvp);
        // Picking myself for MVP sends MVPTweet 1 as the second update. After the option screen
        // closes, the settings list shows the MVP label followed by see_only_self on the next
        // line.
        run.click(R.id.ll_myself);
        assertTrue(run.sent("updateUserInformation").get(1).contains("MVPTweet: 1"));
        run.top().finish();
        run.idle();
        assertTrue(run.text().contains(run.app.getString(R.string.tweet_setting_mvp) + "\n" + run.app.getString(R.string.see_only_self)));
    }

    @Test
    public void job39_aCategoryIsSetToFriendsOnly() throws Exception {
        run.backend.answer("updateUserInformation", "{\"data\":{\"updateUserInformation\":{\"status\":0,\"msg\":\"ok\"}}}");
        openTweetSettings();
        run.click(R.id.sv_systen);
        run.click(R.id.ll_mvp);
        // Picking only-friend sends MVPTweet 2, and the settings list then shows tweet_see_friend
        // under the MVP label.
        run.click(R.id.ll_only_friend);
        assertTrue(run.sent("updateUserInformation").get(1).contains("MVPTweet: 2"));
        run.top().finish();
        run.idle();
        assertTrue(run.text().contains(run.app.getString(R.string.tweet_setting_mvp) + "\n" + run.app.getString(R.string.tweet_see_friend)));
    }

    @Test
    public void job39_aRefusedCategoryKeepsItsSavedSetting() throws Exception {
        run.backend.answer("updateUserInformation", "{\"data\":{\"updateUserInformation\":{\"status\":0,\"msg\":\"ok\"}}}");
        // The two answers are used in order: the first accepts the switch and the second refuses
        // the category change. The option screen must keep iv_nocreate marked and leave iv_myself
        // hidden.
        run.backend.answer("updateUserInformation", "{\"data\":{\"updateUserInformation\":{\"status\":1,\"msg\":\"no\"}}}");
        openTweetSettings();
        run.click(R.id.sv_systen);
        run.click(R.id.ll_mvp);
        Activity option = run.top();
        assertEquals(View.VISIBLE, option.findViewById(R.id.iv_nocreate).getVisibility());
        run.click(R.id.ll_myself);
        assertTrue(run.sent("updateUserInformation").get(1).contains("MVPTweet: 1"));
        assertEquals(View.GONE, option.findViewById(R.id.iv_myself).getVisibility());
        assertEquals(View.VISIBLE, option.findViewById(R.id.iv_nocreate).getVisibility());
    }

    @Test
    public void job39_aRefusedSwitchGoesBack() throws Exception {
        run.backend.answer("updateUserInformation", "{\"data\":{\"updateUserInformation\":{\"status\":1,\"msg\":\"no\"}}}");
        openTweetSettings();
        run.click(R.id.sv_systen);
        // A refused switch answer turns the switch back off and keeps the categories hidden.
        assertFalse(((ShSwitchView) run.top().findViewById(R.id.sv_systen)).isOn());
        assertEquals(View.GONE, run.top().findViewById(R.id.ll_option_setting).getVisibility());
    }
}
