/*
 * Robolectric tests that drive the real app through the AppRun harness. Each test registers canned
 * backend answers by method name, logs in, clicks through the profile, friend, search and editing
 * screens, and then checks the requests the app sent with run.sent(...) and the text on the front
 * screen with run.text(). The private helpers are shared by the tests: they log in to the Me tab,
 * reach list rows past any headers, tap rows, confirm dialogs, collect the date wheels and open
 * the profile editor. Each test gets a fresh AppRun, and its answers are registered before the
 * action that sends the matching request.
 */
package com.nd.cosbox.activity;

import static com.nd.cosbox.AppRun.DATA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nd.cosbox.AppRun;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseFragmentActivity;
import com.nd.cosbox.business.graph.model.CityModel;
import com.nd.cosbox.database.CosBoxDatabase;
import com.nd.cosbox.fragment.SearchResultListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Me tab (job 40), another player's page and following (41), fans and followed players (42),
 * finding friends (43), editing the profile (44) and searching users by nickname (75).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * Profile answer for user 31 ("Mo"), with a sign, fans and follow counts and a level block.
     * job41 registers it as the next "0-3" answer after login, so the profile that loads next is
     * Mo's.
     */
    private static final String MO = "{\"code\":0,\"data\":{\"uid\":\"31\",\"nickname\":\"Mo\",\"avatar\":\"\",\"sign\":\"Jungle main\",\"charm\":\"3\","
            + "\"fans\":\"4\",\"follow\":\"2\",\"followtype\":\"0\",\"exp\":1,\"roleinfo\":[],\"medal\":[],\"lvinfo\":{\"rank\":1,\"nextExp\":5,\"rankName\":\"Iron\"}}}";
    /**
     * Generic success answer (code 0) used for the follow ("1-1") and unfollow ("1-3") requests.
     */
    private static final String FOLLOWED = "{\"code\":0,\"msg\":\"ok\"}";
    /**
     * Harness for the running app. A new one is made in setUp, and every helper and test goes
     * through it.
     */
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        // A fresh app for every test, so backend answers, sent requests and the activity stack
        // don't leak from one test to the next.
        run = AppRun.start();
    }

    @After
    public void tearDown() {
        // Stops the app first. Then it clears the location property that job43's nearby test sets,
        // so later tests see no location, and closes the database singleton so the next test opens
        // it again.
        run.stop();
        System.clearProperty("cosbox.location");
        CosBoxDatabase.getInstance(run.app).close();
    }

    /**
     * Tests register their own answers before calling this, because logging in and opening the Me
     * tab already send requests, such as the "0-3" profile lookup checked in job 40.
     */
    private void loginToMe() throws Exception {
        run.backend.load(DATA);
        run.login("10001", "secret");
        run.click(R.id.rbTabMe);
    }

    /**
     * Accepts either a plain ListView or a PullToRefreshListView, whose inner list is its
     * refreshable view. Any other view type under the id fails with a ClassCastException.
     */
    private static ListView list(View root, int id) {
        View view = root.findViewById(id);
        return view instanceof ListView ? (ListView) view : ((PullToRefreshListView) view).getRefreshableView();
    }

    /** Data row i of the list with this id on the screen in front. */
    private View row(int listId, int i) {
        // Reads the list from the window of the activity in front, so it finds lists inside
        // fragments and dialogs' host screens alike.
        ListView list = list(run.top().getWindow().getDecorView(), listId);
        // Adds the header count so i = 0 is the first data row. Passing a null convertView makes
        // the adapter build a fresh view, which is enough to read its fields or click its buttons.
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    private void tapRow(AdapterView<?> list, int position) {
        // The position is the adapter position with headers included, and it is also passed as the
        // row id. idle() then runs whatever the click posted, such as starting a new activity.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        run.idle();
    }

    private void confirm() {
        // Presses the positive button of the last dialog shown. Callers must have opened a dialog
        // first, or getLatestDialog() gives nothing to press.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_positive).performClick();
        run.idle();
    }

    @Test
    public void job40_theMeTabShowsMyProfileAndAClaimableTask() throws Exception {
        // A completion in state 1 is what makes the task counter visible on the Me tab.
        run.backend.answer("taskCompletions", "{\"data\":{\"taskCompletions\":[{\"id\":\"c1\",\"task\":\"k1\",\"state\":1,\"taskObj\":{\"repeat\":0,\"giftType\":3}}]}}");
        loginToMe();
        // The third profile request after login is the one made for the logged-in user 20417.
        assertTrue(run.sent("0-3").get(2).contains("\"uid\":\"20417\""));
        String text = run.text();
        // The header shows the area in brackets, then name, sign, the three counts and the rank
        // name, in this order.
        assertTrue(text, text.contains("(Area 3)") && text.contains("Lan Feng\nSee you in the arena\n12\n8\n5\n3\nBronze"));
        assertEquals(View.VISIBLE, run.top().findViewById(R.id.tv_task_num).getVisibility());
        // The rank name from the profile is also stored on the app-wide user.
        assertEquals("Bronze", CosApp.getmTiebaUser().getRankName());
    }

    /** The screen of the gifts received: a pull-up asks for the page after the one shown. */
    @Test
    public void job40_aPullUpOfTheGiftsReceivedAsksForTheNextPage() throws Exception {
        // A single received gift is enough for the screen to show a first page.
        run.backend.answer("6-9", "{\"code\":0,\"data\":[{\"id\":1,\"stime\":1700000000,\"gift_charm\":5,\"snd_uid\":\"34\",\"msg\":\"A rose\"}]}");
        pullUp(GiftMsgAct.class, "6-9");
    }

    /** The screen of the gift system notices: a pull-up asks for the page after the one shown. */
    @Test
    public void job40_aPullUpOfTheGiftNoticesAsksForTheNextPage() throws Exception {
        run.backend.answer("6-8", "{\"code\":0,\"data\":[{\"time\":1700000000,\"content\":\"A rose arrived\"}]}");
        pullUp(GiftSysMsgAct.class, "6-8");
    }

    /** Opens the gift list screen as a logged-in user, pulls its list up and checks that the second page was asked for. */
    private void pullUp(Class<?> screen, String method) throws Exception {
        // Shared by both gift screens; method names the request whose paging is checked.
        loginToMe();
        run.open(new Intent(run.app, screen));
        // Two waits let the screen's first request and its answer finish before the pull.
        run.later(1500);
        run.later(1500);
        PullToRefreshListView list = (PullToRefreshListView) run.top().findViewById(R.id.list);
        // Switching to PULL_FROM_END makes the refresh a load-more instead of a reload.
        // setRefreshing(false) starts it without the scroll animation.
        list.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_END);
        list.setRefreshing(false);
        run.idle();
        run.later(1500);
        List<String> sent = run.sent(method);
        // Worked example: the first page starts at 0, and the pull asks for start 20, one page of
        // 20 further on.
        assertTrue(sent.get(0), sent.get(0).contains("\"start\":\"0\""));
        assertTrue(sent.get(1), sent.get(1).contains("\"start\":\"20\""));
    }

    @Test
    public void job41_anotherPlayersPageShowsTheirTweetsAndIsFollowed() throws Exception {
        // Fans list with Mo (followtype 0), so his row leads to his page.
        run.backend.answer("1-7", "{\"code\":0,\"data\":[{\"uid\":31,\"nickname\":\"Mo\",\"sign\":\"hi\",\"followtype\":0}]}");
        run.backend.answer("tweets", "{\"data\":{\"tweets\":[{\"id\":\"t9\",\"content\":\"Mo's first tweet\",\"fromUid\":\"31\",\"fromUser\":{\"uid\":31,\"name\":\"Mo\"},\"createTime\":1700000000}]}}");
        run.backend.answer("1-1", FOLLOWED);
        loginToMe();
        // the next profile the backend answers is Mo's; a pull on my page takes my own
        run.backend.answer("0-3", MO);
        ((PullToRefreshScrollView) run.top().findViewById(R.id.pull_scv)).setRefreshing(true);
        // Runs the refresh, which loads Mo's profile as the existing comment above explains.
        run.idle();

        // Opens the fans list. Tapping the user area of the first row then opens that player's
        // page.
        run.click(R.id.ll_zhubohead_fans_container);
        run.later(1500);
        row(R.id.listview, 0).findViewById(R.id.weibo_user).performClick();
        run.idle();
        run.later(1500);
        assertTrue(run.top() instanceof OtherPersonActivity);
        assertTrue(run.text().contains("Mo\nJungle main"));
        TextView tweet = (TextView) row(R.id.lvmes, 0).findViewById(R.id.tweet_content);
        assertEquals("Mo's first tweet", tweet.getText().toString());
        // Tweets are queried by the author's uid, 31 here.
        assertTrue(run.sent("tweets").get(0).contains("fromUid: 31"));

        // Following from the other player's page asks for confirmation, then sends "1-1" with Mo's
        // uid and shows the success toast.
        run.click(R.id.ll_me_zhubo_attentioncontainer);
        confirm();
        assertTrue(run.sent("1-1").get(0).contains("\"uid\":\"31\""));
        assertEquals(run.app.getString(R.string.fav_success), AppRun.toast());
    }

    @Test
    public void job42_fansAreFollowedBackAndFollowedPlayersAreListed() throws Exception {
        run.backend.answer("1-7", "{\"code\":0,\"data\":[{\"uid\":31,\"nickname\":\"Mo\",\"sign\":\"hi\",\"followtype\":0}]}");
        run.backend.answer("1-1", FOLLOWED);
        run.backend.answer("1-5", "{\"code\":0,\"data\":[{\"uid\":32,\"nickname\":\"Kay\",\"sign\":\"Support\",\"followtype\":1}]}");
        loginToMe();
        run.click(R.id.ll_zhubohead_fans_container);
        run.later(1500);
        // The fans list is requested for my own uid.
        assertTrue(run.sent("1-7").get(0).contains("\"uid\":\"20417\""));
        assertTrue(run.text().contains("hi\nMo"));
        // The relation button asks first, and confirm() sends the follow for uid 31.
        row(R.id.listview, 0).findViewById(R.id.relation_btn).performClick();
        confirm();
        assertTrue(run.sent("1-1").get(0).contains("\"uid\":\"31\""));
        // Closing the fans screen returns to the Me tab, where the follow counter opens the
        // followed list.
        run.top().finish();
        run.idle();

        run.click(R.id.ll_zhubohead_follow_container);
        assertTrue(run.sent("1-5").get(0).contains("\"uid\":\"20417\""));
        // Kay's row text begins with "K", then the sign, then the nickname.
        assertTrue(run.text().contains("K\nSupport\nKay"));
    }

    @Test
    public void job42_aFollowedFanIsUnfollowed() throws Exception {
        run.backend.answer("1-7", "{\"code\":0,\"data\":[{\"uid\":31,\"nickname\":\"Mo\",\"sign\":\"hi\",\"followtype\":2}]}");
        run.backend.answer("1-3", FOLLOWED);
        loginToMe();
        run.click(R.id.ll_zhubohead_fans_container);
        run.later(1500);
        row(R.id.listview, 0).findViewById(R.id.relation_btn).performClick();
        // The dialog asks whether to cancel the follow before anything is sent.
        assertTrue(run.text().contains(run.app.getString(R.string.is_cancel_attention)));
        confirm();
        assertTrue(run.sent("1-3").get(0).contains("\"uid\":\"31\""));
        // Only the unfollow request goes out; no follow is sent.
        assertTrue(run.sent("1-1").isEmpty());
        assertEquals(run.app.getString(R.string.cancel_fav_success), AppRun.toast());
    }

    @Test
    public void job43_aRecommendedFriendIsFollowedAndLeavesTheList() throws Exception {
        // One recommended friend, found by phone number, with status 0 for success.
        run.backend.answer("usersRelationShip", "{\"data\":{\"usersRelationShip\":{\"status\":0,\"msg\":\"ok\",\"users\":[{\"uid\":41,\"name\":\"Pal\",\"telephone\":\"13900000001\"}]}}}");
        run.backend.answer("1-1", FOLLOWED);
        loginToMe();
        run.click(R.id.ll_haoyou_tuijian);
        // The row shows the "friend from" line with the phone number above the name.
        assertTrue(run.text().contains(run.app.getString(R.string.friend_from, "13900000001") + "\nPal"));
        row(R.id.list_phone, 0).findViewById(R.id.relation_btn).performClick();
        confirm();
        assertTrue(run.sent("1-1").get(0).contains("\"uid\":\"41\""));
        // After a successful follow the friend is removed from the list, leaving 0 rows.
        assertEquals(0, list(run.top().getWindow().getDecorView(), R.id.list_phone).getAdapter().getCount());
    }

    @Test
    public void job43_nearbyPlayersAreListedWithTheirRelationsAndOpen() throws Exception {
        // Location given as "latitude,longitude,city". Its first two values reappear in the users
        // query checked below.
        System.setProperty("cosbox.location", "30.27,120.15,Hangzhou");
        // A repeatable task of type 4 whose action button opens the nearby players screen.
        run.backend.answer("tasks", "{\"data\":{\"tasks\":[{\"id\":\"k1\",\"name\":\"Find players\",\"repeat\":1,\"times\":1,\"type\":4,\"giftType\":3}],\"taskCompletions\":[]}}");
        run.backend.answer("users", "{\"data\":{\"users\":[{\"id\":\"u5\",\"uid\":51,\"name\":\"Nia\",\"sex\":2}]}}");
        // Empty relation answer: the players are still listed, and the lookup is checked only for
        // the uid it asks about.
        run.backend.answer("1-9", "{\"code\":0,\"data\":[]}");
        loginToMe();
        run.click(R.id.iv_task);
        ListView tasks = (ListView) run.top().findViewById(R.id.lv_task);
        tasks.getAdapter().getView(0, null, tasks).findViewById(R.id.tv_event).performClick();
        run.idle();
        run.later(1500);
        // The nearby query uses sex 0, the given coordinates and the first page: offset 0, limit
        // 20.
        assertTrue(run.sent("users").get(0).contains("users(sex: 0,latitude:30.27,longitude:120.15,offset: 0, limit: 20)"));
        assertTrue(run.sent("1-9").get(0).contains("\"uid\":\"51\""));
        assertTrue(run.text().contains("Nia"));

        ListView players = list(run.top().getWindow().getDecorView(), R.id.lv);
        // Passing the header count taps the first data row, which opens Nia's page with uid 51.
        tapRow(players, players.getHeaderViewsCount());
        assertTrue(run.top() instanceof OtherPersonActivity);
        assertEquals("51", run.top().getIntent().getStringExtra("uid"));
    }

    @Test
    public void job43_aFailedLookupShowsNoFriends() throws Exception {
        // Status 1 marks a failed lookup, so the screen shows its no-friends view instead of rows.
        run.backend.answer("usersRelationShip", "{\"data\":{\"usersRelationShip\":{\"status\":1,\"msg\":\"no\",\"users\":[]}}}");
        loginToMe();
        run.click(R.id.ll_haoyou_tuijian);
        assertEquals(View.VISIBLE, run.top().findViewById(R.id.tv_friends_nodata).getVisibility());
    }

    @Test
    public void job43_aUniversityOfThePickerListsItsPlayers() throws Exception {
        run.backend.answer("university", "{\"data\":{\"university\":{\"id\":\"10246\",\"name\":\"Fudan\",\"administrator\":[]}}}");
        run.backend.answer("users", "{\"data\":{\"users\":[{\"id\":\"u6\",\"uid\":61,\"name\":\"Sol\"}]}}");
        run.backend.answer("1-9", "{\"code\":0,\"data\":[]}");
        run.backend.load(DATA);
        // This test logs in without opening the Me tab, since the picker is opened directly.
        run.login("10001", "secret");
        // the browsing picker: only old-version screens open it (NewEsportMainFragment_other), so by its intent
        run.open(new Intent(run.app, BaseFragmentActivity.class).putExtra("class", UniversityPickerFragment.class).putExtra("bundle", new Bundle()));
        // Adapter position 1 of the city list leads to university 10246 in the requests that
        // follow.
        tapRow(list(run.top().getWindow().getDecorView(), R.id.listview_all_city), 1);
        run.later(1500);
        // The university is fetched by id, its players are queried by that id, and their relations
        // are looked up by uid.
        assertTrue(run.sent("university").get(0).contains("university(id: \"10246\")"));
        assertTrue(run.sent("users").get(0).contains("users(universityId: \"10246\""));
        assertTrue(run.sent("1-9").get(0).contains("\"uid\":\"61\""));
        assertEquals("Sol", ((TextView) row(R.id.ptrlv_tongcheng, 0).findViewById(R.id.nickname)).getText().toString());
    }

    @Test
    public void job43_anAdminWithoutMedalsIsStillShown() throws Exception {
        run.backend.load(DATA);
        // One administrator, Ada (uid 71), with an empty medals answer ("25-4") registered below.
        run.backend.answer("university", "{\"data\":{\"university\":{\"id\":\"10246\",\"name\":\"Fudan\",\"administrator\":[{\"uid\":71,\"name\":\"Ada\"}]}}}");
        run.backend.answer("users", "{\"data\":{\"users\":[{\"id\":\"u6\",\"uid\":61,\"name\":\"Sol\"}]}}");
        run.backend.answer("1-9", "{\"code\":0,\"data\":[]}");
        run.backend.answer("25-4", "{\"code\":0,\"data\":[]}");
        run.login("10001", "secret");
        run.open(new Intent(run.app, BaseFragmentActivity.class).putExtra("class", UniversityPickerFragment.class).putExtra("bundle", new Bundle()));
        tapRow(list(run.top().getWindow().getDecorView(), R.id.listview_all_city), 1);
        run.later(1500);
        // Medals are requested for the admin, and the admin is still listed when none come back.
        assertTrue(run.sent("25-4").get(0).contains("\"uid\":\"71\""));
        assertTrue(run.text().contains("Ada"));
    }

    /**
     * Editor answer with gender 1, an old sign, a birthday and area 3. The sex tests derive
     * variants with replace.
     */
    private static final String MY_INFO = "{\"code\":0,\"data\":{\"uid\":\"20417\",\"username\":\"Lan Feng\",\"gender\":1,\"sightml\":\"Old sign\","
            + "\"birthday\":\"1995-03-08\",\"areaid\":3,\"areaname\":\"Area 3\",\"photourl\":\"\"}}";

    /** Logs in and opens my info as info gives it; saving it succeeds. */
    private void openMyInfo(String info) throws Exception {
        run.backend.answer("1-4", info);
        // "1-6" is the save request whose body the tests inspect; updateUserInformation is the
        // second save, and status 0 makes it succeed.
        run.backend.answer("1-6", "{\"code\":0,\"data\":{\"uid\":\"20417\",\"username\":\"Lan Feng\"}}");
        run.backend.answer("updateUserInformation", "{\"data\":{\"updateUserInformation\":{\"status\":0,\"msg\":\"ok\"}}}");
        loginToMe();
        // The right-hand icon on the Me tab opens the editor.
        run.click(R.id.iv_right);
    }

    @Test
    public void job44_signatureSexAndCityAreSaved() throws Exception {
        openMyInfo(MY_INFO);
        assertTrue(run.text().contains("Old sign"));

        run.click(R.id.signature_container);
        ((EditText) run.top().findViewById(R.id.signature_textview)).setText("Carry or die");
        // The right text button saves the signature and returns to the editor.
        run.click(R.id.btnRightTv);
        run.click(R.id.gender_container);
        // Picking woman in the popup makes the app send gender 2 in both save requests.
        shadowOf(run.app).getLatestPopupWindow().getContentView().findViewById(R.id.user_chg_woman).performClick();
        run.click(R.id.tv_city);
        ((EditText) run.top().findViewById(R.id.et_search)).setText("shanghai");
        ListView found = (ListView) run.top().findViewById(R.id.listview_search_result);
        // The city is read from the adapter before the tap, so its name and id are checked from
        // the model rather than written out.
        CityModel city = (CityModel) found.getAdapter().getItem(0);
        tapRow(found, 0);
        assertTrue(run.text().contains(city.getName()));

        // Counts the profile loads so far, to prove that saving reloads my profile.
        int profiles = run.sent("0-3").size();
        run.click(R.id.tv_confirm);
        String sent = run.sent("1-6").get(0);
        // The first save carries the new signature and gender 2.
        assertTrue(sent, sent.contains("\"sightml\":\"Carry or die\"") && sent.contains("\"gender\":2"));
        String game = run.sent("updateUserInformation").get(0);
        // The second save carries the city id and the same sex value.
        assertTrue(game, game.contains("city: \"" + city.getId() + "\"") && game.contains("sex: 2"));
        assertEquals(run.app.getString(R.string.change_success), AppRun.toast());
        // After a successful save the app is back on the main screen with a new profile request.
        assertTrue(run.top() instanceof com.nd.cosbox.activity.MainFragment);
        assertTrue(run.sent("0-3").size() > profiles);
    }

    @Test
    public void job44_aSecretSexStaysSecretOnSaving() throws Exception {
        // With gender 0 and no edit, the value is sent back unchanged.
        openMyInfo(MY_INFO.replace("\"gender\":1", "\"gender\":0"));
        run.click(R.id.tv_confirm);
        String sent = run.sent("1-6").get(0);
        assertTrue(sent, sent.contains("\"gender\":0"));
    }

    @Test
    public void job44_theSecretSexIsChosenFromThePopup() throws Exception {
        openMyInfo(MY_INFO);
        run.click(R.id.gender_container);
        // The secret choice in the popup maps to gender 0.
        shadowOf(run.app).getLatestPopupWindow().getContentView().findViewById(R.id.user_chg_secret).performClick();
        run.click(R.id.tv_confirm);
        String sent = run.sent("1-6").get(0);
        assertTrue(sent, sent.contains("\"gender\":0"));
    }

    @Test
    public void job44_aNewAvatarIsCroppedAndUploadedBeforeSaving() throws Exception {
        // "10-1" gives the upload token and key. "/upload" answers with the stored image URL.
        run.backend.answer("10-1", "{\"code\":\"0\",\"data\":{\"token\":\"tk\",\"key\":\"avatar/20417\"}}");
        run.backend.answer("/upload", "{\"data\":{\"url\":\"http://img.cos/avatar/20417.png\"}}");
        openMyInfo(MY_INFO);
        // The album choice needs write permission, so it is granted before the popup.
        shadowOf(run.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        run.click(R.id.avatar_imageview);
        shadowOf(run.app).getLatestPopupWindow().getContentView().findViewById(R.id.user_chg_album).performClick();
        run.idle();
        // A real 100 by 100 PNG in the cache directory, so the crop screen has an image to decode.
        File photo = new File(run.app.getCacheDir(), "me.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Activity picker = run.top();
        // Returns the photo to the editor as the album picker would, as a one-path list under
        // SELECTED_PHOTOS.
        picker.setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS",
                new ArrayList<String>(Collections.singletonList(photo.getPath()))));
        picker.finish();
        run.idle();
        // Choosing a photo leads to the crop screen before the editor.
        assertTrue(run.top() instanceof CropImageActivity);
        run.click(R.id.btn_crop_save);

        run.click(R.id.tv_confirm);
        // Saving asks for exactly one token, uploads under its key, keeps the returned URL on the
        // app-wide user and sends it as the avatar.
        assertEquals(1, run.sent("10-1").size());
        assertTrue(run.sent("/upload").get(0).contains("avatar/20417"));
        assertEquals("http://img.cos/avatar/20417.png", CosApp.getmTiebaUser().getPhotoUrl());
        assertTrue(run.sent("updateUserInformation").get(0).contains("avatar: \"http://img.cos/avatar/20417.png\""));
    }

    @Test
    public void job44_aNicknameIsCutToSevenCharacters() throws Exception {
        run.backend.answer("1-4", MY_INFO);
        run.backend.answer("updateUserName", "{\"data\":{\"updateUserName\":{\"status\":0,\"msg\":\"ok\"}}}");
        loginToMe();
        run.click(R.id.iv_right);
        run.click(R.id.nickname_container);
        ((EditText) run.top().findViewById(R.id.et_name)).setText("Blue Wind Rising");
        // Typing 16 characters shows the length toast.
        assertEquals(run.app.getString(R.string.update_name_length_toast), AppRun.toast());
        run.click(R.id.btnRightTv);
        // Worked example: "Blue Wind Rising" is cut to its first seven characters, "B l u e ␣ W
        // i", which gives "Blue Wi".
        assertTrue(run.sent("updateUserName").get(0).contains("name:\"Blue Wi\""));
    }

    /**
     * Collects every NumberPicker under view, depth first and in child order. The birthday test
     * relies on that order giving year, month, then day.
     */
    private static void wheels(View view, List<NumberPicker> out) {
        if (view instanceof NumberPicker) {
            out.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                wheels(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void job44_aBirthdayIsPickedAndSaved() throws Exception {
        openMyInfo(MY_INFO);
        assertTrue(run.text().contains("1995-03-08"));
        run.click(R.id.birthday_container);
        // The date dialog is found by its fragment tag. Its view holds the three wheels.
        View picker = ((DialogFragment) ((FragmentActivity) run.top()).getSupportFragmentManager().findFragmentByTag("year_month_day")).getView();
        List<NumberPicker> ymd = new ArrayList<NumberPicker>();
        wheels(picker, ymd);
        ymd.get(0).setValue(2001);
        ymd.get(1).setValue(5);
        // Year 2001, month 5 and day 20 appear as "2001-05-20", zero-padded, both on screen and in
        // the save.
        ymd.get(2).setValue(20);
        // The dialog's confirm button is found by its label 确定.
        AppRun.find(picker, "确定").performClick();
        run.idle();
        assertTrue(run.text().contains("2001-05-20"));
        run.click(R.id.tv_confirm);
        assertTrue(run.sent("1-6").get(0).contains("\"birthday\":\"2001-05-20\""));
    }

    @Test
    public void job44_schoolHeroAndPositionOfTheGameDataAreSaved() throws Exception {
        run.backend.answer("unprofessionalGame", "{\"data\":{\"unprofessionalGame\":{\"id\":\"u7\",\"title\":\"Cup\",\"state\":1,\"type\":1}}}");
        run.backend.answer("updateUserInformation", "{\"data\":{\"updateUserInformation\":{\"status\":0,\"msg\":\"Saved\"}}}");
        run.backend.load(DATA);
        run.login("10001", "secret");
        // The database is closed and opened again before a hero row (code 101, "Thunder") is
        // inserted for the hero list to show. insertOrThrow fails the test if the row can't be
        // added.
        CosBoxDatabase.getInstance(run.app).close();
        ContentValues hero = new ContentValues();
        hero.put("code", 101);
        hero.put("name", "Thunder");
        hero.put("type", 1);
        CosBoxDatabase.getInstance(run.app).getDb(true).insertOrThrow("hero", null, hero);
        // signing up with an incomplete profile offers the game data editor
        run.open(new Intent(run.app, SaishiDetailActivity.class).putExtra("id", "u7"));
        run.click(R.id.tv_btn);
        // Signing up with an incomplete profile shows a popup whose confirm button opens the game
        // data editor, which shows the account's phone number.
        run.later(600);
        shadowOf(run.app).getLatestPopupWindow().getContentView().findViewById(R.id.button_comfirm).performClick();
        run.idle();
        assertTrue(run.text().contains("13800000000"));

        run.click(R.id.layout_school);
        // Row 2 of the school list is the university whose id 10246 is checked in the save.
        tapRow(list(run.top().getWindow().getDecorView(), R.id.listview_all_city), 2);
        run.click(R.id.layout_hero);
        ListView heroes = (ListView) run.top().findViewById(R.id.herolist);
        View thunder = null;
        // Searches the hero rows from the last one back until a row holds "Thunder". If no row
        // does, the index goes below zero and getView fails.
        for (int i = heroes.getAdapter().getCount() - 1; thunder == null; i--) {
            thunder = AppRun.find(heroes.getAdapter().getView(i, null, heroes), "Thunder");
        }
        ((View) thunder.getParent()).performClick();
        run.click(R.id.tv_save);
        run.click(R.id.layout_positon);
        ListView positions = (ListView) run.top().findViewById(R.id.lv_position);
        CheckBox first = (CheckBox) positions.getAdapter().getView(0, null, positions).findViewById(R.id.radioButton);
        first.performClick();
        run.click(R.id.tv_save);
        // The expected position is the first entry of the position array, matching the first
        // checkbox ticked.
        String position = run.app.getResources().getStringArray(R.array.position_list)[0];
        assertTrue(run.text(), run.text().contains("复旦大学") && run.text().contains("Thunder") && run.text().contains(position));

        // The save carries school id, position and hero. Its toast is the message from the answer,
        // and the app-wide game user gets the new university.
        run.click(R.id.save_button);
        String sent = run.sent("updateUserInformation").get(0);
        assertTrue(sent, sent.contains("university: \"10246\"") && sent.contains("adeptPosition: \"" + position + "\"")
                && sent.contains("adeptHero: \"Thunder\""));
        assertEquals("Saved", AppRun.toast());
        assertEquals("10246", CosApp.getGameUser().getUniversity().getId());
    }

    @Test
    public void job75_usersAreFoundByNickname() throws Exception {
        // A search answer with one user, Mo (uid 31).
        run.backend.answer("17-3", "{\"code\":0,\"data\":[{\"uid\":\"31\",\"username\":\"Mo\",\"sightml\":\"Jungle main\"}]}");
        run.backend.load(DATA);
        run.login("10001", "secret");
        // The search word travels in the intent under SEARCH. The screen searches as it opens.
        run.open(new Intent(run.app, SearchResultListFragment.class).putExtra(SearchResultListFragment.SEARCH, "Mo"));
        run.later(1500);
        assertTrue(run.sent("17-3").get(0).contains("\"username\":\"Mo\""));
        assertTrue(run.text().contains("Mo"));
        // Adapter position 1 is Mo's row here. Tapping it opens his page with uid 31.
        tapRow(list(run.top().getWindow().getDecorView(), R.id.tieba_list), 1);
        assertTrue(run.top() instanceof OtherPersonActivity);
        assertEquals("31", run.top().getIntent().getStringExtra("uid"));
    }

    @Test
    public void job75_anEmptySearchClosesWithoutSearching() throws Exception {
        run.backend.load(DATA);
        run.login("10001", "secret");
        run.open(new Intent(run.app, SearchResultListFragment.class).putExtra(SearchResultListFragment.SEARCH, ""));
        run.later(1500);
        // An empty word only shows the toast asking for search text; the screen closes and no
        // "17-3" search is sent.
        assertTrue(AmateurJobsTest.toasted(run, run.app.getString(R.string.attention_toast_need_search_content)));
        assertFalse(run.top() instanceof SearchResultListFragment);
        assertTrue(run.sent("17-3").isEmpty());
    }
}
