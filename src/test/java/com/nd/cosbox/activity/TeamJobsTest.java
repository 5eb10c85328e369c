/*
 * Drives the team screens under Robolectric against a scripted backend. Each test registers canned
 * answers keyed by request name, then opens a screen from the map, the Me tab or an intent. It
 * taps through that screen and checks the text of the queries the backend received, along with
 * toasts, visibility, finishing activities and the text on screen. Answers are registered before
 * the screens that ask for them open. Helpers here open a user's team page and press popup
 * confirms, and helpers from AmateurJobsTest open the map and find list rows by their text. setUp
 * and tearDown create and stop the run and set, then clear, a system property with a fixed
 * location that the create and invite requests carry.
 */
package com.nd.cosbox.activity;

import static com.nd.cosbox.AppRun.DATA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.google.gson.Gson;
import com.nd.cosbox.AppRun;
import com.nd.cosbox.R;
import com.nd.cosbox.business.model.DongTaiTieba;
import com.nd.cosbox.business.model.MemModel;
import com.nd.cosbox.business.model.TeamList;
import com.nd.cosbox.business.model.TeamModel;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.fragment.NewMapTypeFragment;
import com.nd.cosbox.fragment.ZhanduiNewsFragment;
import com.nd.cosbox.fragment.ZhanduiVideoFragment;
import com.nd.cosbox.utils.OneNetVoicePlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Teams: create (59), view and manage (60), join (61), my teams (62).
 */
@RunWith(RobolectricTestRunner.class)
public class TeamJobsTest {

    /**
     * Created anew in setUp for every test and stopped in tearDown.
     */
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = AppRun.start();
        // The property holds latitude, longitude and city. The invite search sends 30.27 and
        // 120.15, and the created team's address is the city followed by a space. System
        // properties are JVM-wide, hence the clear in tearDown.
        System.setProperty("cosbox.location", "30.27,120.15,Hangzhou");
    }

    @After
    public void tearDown() {
        run.stop();
        System.clearProperty("cosbox.location");
    }

    /**
     * Returns the first attached support fragment of the given class. The activity must be a
     * FragmentActivity or the cast throws, and an AssertionError naming the class is thrown when
     * nothing matches.
     */
    private static <T extends Fragment> T fragment(Activity activity, Class<T> kind) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) {
                return kind.cast(f);
            }
        }
        throw new AssertionError("no " + kind.getSimpleName());
    }

    @Test
    public void job59_aPlayerCreatesATeamWithLogoNameAndPlace() throws Exception {
        // The upload chain: the token call returns prefix team/wolfs, the upload returns key
        // team/wolfs0, and the logo sent with createTeam is the public URL prefix followed by that
        // key.
        run.backend.answer("10-2", "{\"code\": \"0\", \"data\": {\"token\": \"tk\", \"prefix\": \"team/wolfs\"}}");
        run.backend.answer("/upload", "{\"key\": \"team/wolfs0\"}");
        run.backend.answer("createTeam", "{\"data\": {\"createTeam\": {\"status\": 0, \"msg\": \"ok\", \"teamid\": \"t10\"}}}");
        NewMapTypeFragment map = AmateurJobsTest.openMap(run);
        map.getView().findViewById(R.id.fbtn_create).performClick();
        run.idle();
        Activity create = run.top();
        assertTrue(create instanceof CreateTeamActivity);

        // a logo from the album, cropped
        shadowOf(run.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        run.click(R.id.rl_logo);
        shadowOf(run.app).getLatestPopupWindow().getContentView().findViewById(R.id.user_chg_album).performClick();
        run.idle();
        // The picker is answered by hand: a 100 by 100 PNG is written, set as its SELECTED_PHOTOS
        // result and the picker finished. That leads to the crop screen, whose save is pressed.
        File photo = new File(run.app.getCacheDir(), "wolf.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        run.top().setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS",
                new ArrayList<String>(Collections.singletonList(photo.getPath()))));
        run.top().finish();
        run.idle();
        run.click(R.id.btn_crop_save);

        // the name
        run.click(R.id.rl_name);
        ((EditText) run.top().findViewById(R.id.et_content)).setText("Wolfs");
        run.click(R.id.tv_confirm);

        // the place: the map's centre marker, confirmed
        run.click(R.id.rl_address);
        NewMapTypeFragment picker = fragment(run.top(), NewMapTypeFragment.class);
        // The centre marker is taken to be a visible marker with no attached object. If several
        // match, the last one wins; if none does, centre stays null and getPosition throws.
        Marker centre = null;
        for (Marker m : ((MapView) picker.getView().findViewById(R.id.mv_match_map)).getMap().getMapScreenMarkers()) {
            if (m.isVisible() && m.getObject() == null) {
                centre = m;
            }
        }
        LatLng place = centre.getPosition();
        // Clicking the marker opens a dialog, and its confirm returns to the create screen; the
        // identity check makes sure it is the same activity.
        picker.onMarkerClick(centre);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        run.idle();
        assertTrue(run.top() == create);

        run.click(R.id.tv_submit);
        assertTrue(run.sent("/upload").get(0).contains("team/wolfs0"));
        String sent = run.sent("createTeam").get(0);
        // Matched as exact text, line breaks and spacing included. The marker's coordinates are
        // written as Java prints doubles, with an empty slogan and section 0.
        assertTrue(sent.contains("teamName :\"Wolfs\",\naddress:\"Hangzhou \",\nslogen:\"\",section:0,\nlongitude:" + place.longitude
                + ",\nlatitude:" + place.latitude + ",\nlogo:\"" + Constants.PRE_QINIU + "team/wolfs0\""));
        assertTrue(create.isFinishing());
        // Exactly two user requests are expected over the whole test.
        assertEquals(2, run.sent("user").size());
    }

    @Test
    public void job59_aTeamNeedsALogoAndANameOfLettersAndDigits() throws Exception {
        NewMapTypeFragment map = AmateurJobsTest.openMap(run);
        map.getView().findViewById(R.id.fbtn_create).performClick();
        run.idle();
        // Submitting with no logo is refused first, before any name exists.
        run.click(R.id.tv_submit);
        assertEquals(run.app.getString(R.string.create_team_no_logo), AppRun.toast());

        run.click(R.id.rl_name);
        EditText name = (EditText) run.top().findViewById(R.id.et_content);
        // A one-letter name gets the length toast, and a name with a hyphen gets the no-name tip,
        // so only letters and digits pass; neither confirm leaves the name screen.
        name.setText("W");
        run.click(R.id.tv_confirm);
        assertEquals(run.app.getString(R.string.create_team_name_length), AppRun.toast());
        name.setText("W-olf");
        run.click(R.id.tv_confirm);
        assertEquals(run.app.getString(R.string.create_team_no_name_tip), AppRun.toast());
        // at most five characters are taken
        name.setText("Wolfpack");
        // Eight characters typed, five kept: the cap acts on setText itself, before any confirm.
        assertEquals("Wolfp", name.getText().toString());
        assertTrue(run.top() instanceof CreateTeamNameActivity);
        assertTrue(run.sent("createTeam").isEmpty());
    }

    @Test
    public void job59_theQuickCreateScreenSubmitsTheNameWithThePickedLogo() throws Exception {
        final ArrayList<String> sent = new ArrayList<String>();
        FastCreateTeamActivity create = (FastCreateTeamActivity) run.open(new Intent(run.app, FastCreateTeamActivity.class));
        // Replaces the screen's submit hook so the name and logo path are recorded instead of
        // being sent. They are joined by one space, and the list's toString adds the brackets seen
        // in the assertion.
        create.mSubmit = new FastCreateTeamActivity.Submit() {
            public void doSubmit(String teamName, String logoPath) {
                sent.add(teamName + " " + logoPath);
            }
        };
        ((EditText) create.findViewById(R.id.et_team_name)).setText("Wolfs");
        run.click(R.id.iv_logo_selector);
        // The picker is answered with a path that does not need to exist, since the replaced hook
        // only records it.
        run.top().setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS",
                new ArrayList<String>(Collections.singletonList("/sdcard/wolf.png"))));
        run.top().finish();
        run.idle();
        run.click(R.id.btn_create_btn);
        assertEquals("[Wolfs /sdcard/wolf.png]", sent.toString());
    }

    /** A member of Blue Sky, led by Kai. */
    private static final String MEMBER = "{\"data\": {\"user\": {\"id\": \"20417\", \"uid\": \"20417\", \"name\": \"Lan Feng\", \"team\": {\"id\": \"t9\", \"name\": \"Blue Sky\","
            + " \"leader\": {\"uid\": \"30005\", \"name\": \"Kai\"}, \"members\": [{\"uid\": \"30005\", \"name\": \"Kai\"}, {\"uid\": \"20417\", \"name\": \"Lan Feng\"}]}}}}";
    /**
     * Team t9 with uid 20417 as leader and two members. The member test swaps the leader by string
     * replacement, so the replaced text must match this literal exactly.
     */
    private static final String BLUE_SKY = "{\"data\": {\"team\": {\"id\": \"t9\", \"name\": \"Blue Sky\", \"address\": \"West Lake\", \"slogen\": \"Win together\","
            + " \"leader\": {\"uid\": \"20417\", \"name\": \"Lan Feng\"}, \"members\": [{\"uid\": \"20417\", \"name\": \"Lan Feng\"}, {\"uid\": \"30005\", \"name\": \"Kai\"}]}}}";

    /** Logs user in and opens his team from the Me tab. */
    private Activity openMyTeam(String user, String team) throws Exception {
        // the app asks for the user again and again (login, Me tab, after each change)
        for (int i = 0; i < 10; i++) {
            run.backend.answer("user", user);
        }
        // Answers the team page itself, and gives teamUnGameRecords an empty list.
        run.backend.answer("team", team);
        run.backend.answer("teamUnGameRecords", "{\"data\": {\"teamUnGameRecords\": []}}");
        run.backend.load(DATA);
        run.login("10001", "secret");
        // Opens the Me tab's team row. Which activity ends up on top depends on the user answer:
        // the team page for a team's member, or the my-teams list in job62.
        run.click(R.id.rbTabMe);
        run.click(R.id.ll_team);
        return run.top();
    }

    /**
     * Presses the confirm button of the most recent popup, then idles so the request it starts is
     * recorded before the caller checks.
     */
    private void confirm() {
        shadowOf(run.app).getLatestPopupWindow().getContentView().findViewById(R.id.button_comfirm).performClick();
        run.idle();
    }

    @Test
    public void job60_aLeaderManagesMembersApplicationsAndInvites() throws Exception {
        // One answer for each step the leader takes: kick out, the applications list with one
        // applicant a1, handling it, the recommended users, the 25-4 call and the invite.
        run.backend.answer("kickout", "{\"data\": {\"kickout\": {\"status\": 0, \"msg\": \"ok\"}}}");
        run.backend.answer("ApplyJoinRecords", "{\"data\": {\"ApplyJoinRecords\": [{\"id\": \"a1\", \"user\": {\"uid\": \"30009\", \"name\": \"Mo\"}}]}}");
        run.backend.answer("handleApplyJoin", "{\"data\": {\"handleApplyJoin\": {\"status\": 0, \"msg\": \"ok\"}}}");
        run.backend.answer("users", "{\"data\": {\"users\": [{\"uid\": \"30010\", \"name\": \"Zed\"}]}}");
        run.backend.answer("25-4", "{\"code\": 0, \"data\": [{\"uid\": \"30010\"}]}");
        run.backend.answer("inviteJoin", "{\"data\": {\"inviteJoin\": {\"status\": 0, \"msg\": \"ok\"}}}");
        Activity page = openMyTeam(AmateurJobsTest.LEADER, BLUE_SKY);
        assertTrue(page instanceof JunTuanDetailActivity);
        assertTrue(run.text().contains("Blue Sky\n") && run.text().contains("Win together\n"));

        // members: the leader puts one out
        run.click(R.id.rl_member_container);
        // Kicking out uid 30005 sends the team id with that uid, and the member count shown on the
        // team page drops from two to one.
        AmateurJobsTest.row(run, R.id.lv_member_list, "Kai").findViewById(R.id.tv_kickout).performClick();
        confirm();
        assertTrue(run.sent("kickout").get(0).contains("teamid :\"t9\",toBeKickUid:30005"));
        assertEquals(run.app.getString(R.string.deal_success), AppRun.toast());
        assertEquals(run.app.getString(R.string.many_member, 1), ((TextView) page.findViewById(R.id.tv_chengyuan_num)).getText().toString());

        // and invites a player the system matches
        run.click(R.id.btnRight);
        // The recommend query carries the team, recommend type 2 and the fixed location from
        // setUp.
        assertTrue(run.sent("users").get(0).contains("team:\"t9\"    ,recommendType:2    ,latitude:30.27    ,longitude:120.15"));
        AmateurJobsTest.row(run, R.id.nlv_list, "Zed").findViewById(R.id.tv_yaoqing_btn).performClick();
        run.idle();
        assertTrue(run.sent("inviteJoin").get(0).contains("teamid :\"t9\",uidInvited :30010"));
        assertEquals(run.app.getString(R.string.send_invite_team_already), AppRun.toast());

        // applications: the leader lets a player in
        run.top().finish();
        run.idle();
        run.top().finish();
        run.idle();
        run.click(R.id.tv_juntuan_applylist);
        // Runs tasks scheduled up to 1000 ms ahead before the applications query is checked.
        run.later(1000);
        assertTrue(run.sent("ApplyJoinRecords").get(0).contains("ApplyJoinRecords(teamid: \"t9\")"));
        AmateurJobsTest.row(run, R.id.lv_team_apply_list, "Mo").findViewById(R.id.tv_zhandui_btn_agree).performClick();
        run.idle();
        // Conclusion 1 agrees to the application; the refusal in job61 sends 2 for an invitation.
        assertTrue(run.sent("handleApplyJoin").get(0).contains("applyJoinRecordId :\"a1\",\n    conclusion : 1"));
        assertEquals(run.app.getString(R.string.deal_success), AppRun.toast());
        // The handled applicant's row is gone from the list.
        assertTrue(!run.text().contains("Mo\n"));
    }

    @Test
    public void job60_theLeaderHandsOverAndDisbands() throws Exception {
        run.backend.answer("changeLeader", "{\"data\": {\"changeLeader\": {\"status\": 0, \"msg\": \"ok\"}}}");
        run.backend.answer("disband", "{\"data\": {\"disband\": {\"status\": 0, \"msg\": \"ok\"}}}");
        Activity page = openMyTeam(AmateurJobsTest.LEADER, BLUE_SKY);
        run.click(R.id.rl_member_container);
        // Handing over to uid 30005 sends changeLeader with that uid, and the list is redrawn with
        // the new leader first.
        AmateurJobsTest.row(run, R.id.lv_member_list, "Kai").findViewById(R.id.tv_change_leader).performClick();
        confirm();
        run.later(500);
        assertTrue(run.sent("changeLeader").get(0).contains("teamid :\"t9\",newLeaderUid:30005"));
        assertEquals(run.app.getString(R.string.deal_success), AppRun.toast());
        // the new leader heads the list
        assertTrue(run.text().indexOf("Kai\n") < run.text().indexOf("Lan Feng\n"));

        // Back to the team page, where disband sends the team id and closes the page.
        run.top().finish();
        run.idle();
        run.click(R.id.tv_juntuan_disband);
        confirm();
        assertTrue(run.sent("disband").get(0).contains("teamid :\"t9\""));
        assertEquals(run.app.getString(R.string.dismiss_team_success), AppRun.toast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void job60_aMemberLeavesTheTeam() throws Exception {
        run.backend.answer("leaveTeam", "{\"data\": {\"leaveTeam\": {\"status\": 0, \"msg\": \"ok\"}}}");
        // The team answer is rewritten so uid 30005 leads, which makes the logged-in user, uid
        // 20417, a plain member.
        Activity page = openMyTeam(MEMBER, BLUE_SKY.replace("\"uid\": \"20417\", \"name\": \"Lan Feng\"}, \"members\"", "\"uid\": \"30005\", \"name\": \"Kai\"}, \"members\""));
        // a member may leave, not disband
        assertEquals(View.GONE, page.findViewById(R.id.tv_juntuan_disband).getVisibility());
        // For a member the control with id tv_juntuan_kictout is shown and disband is hidden. It
        // sends leaveTeam with the team id and closes the page.
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_juntuan_kictout).getVisibility());
        run.click(R.id.tv_juntuan_kictout);
        confirm();
        assertTrue(run.sent("leaveTeam").get(0).contains("teamid :\"t9\""));
        assertTrue(page.isFinishing());
    }

    @Test
    public void job60_aMemberRowShowsAgeMainPositionAndMainHeroes() throws Exception {
        // Builds a MemModel from a parcel written in the order its CREATOR reads: two strings, two
        // ints, two strings. setDataPosition(0) rewinds before reading, and without it the read
        // would start past the written data.
        Parcel parcel = Parcel.obtain();
        parcel.writeString("Kai");
        parcel.writeString("");
        parcel.writeInt(1);
        parcel.writeInt(20);
        parcel.writeString("Jungle");
        parcel.writeString("Li Bai");
        parcel.setDataPosition(0);
        ArrayList<MemModel> members = new ArrayList<MemModel>(Collections.singletonList(MemModel.CREATOR.createFromParcel(parcel)));
        parcel.recycle();
        Activity page = run.open(new Intent(run.app, ZhangduiNumberActivity.class).putExtra("name", "Blue Sky").putParcelableArrayListExtra("mem", members));
        ListView list = (ListView) page.findViewById(R.id.number_list);
        View row = list.getAdapter().getView(0, null, list);
        // With this data the row reads the team name with the captain label, then 20, Jungle and
        // the hero, comma separated and ended by a semicolon.
        assertEquals("Blue Sky" + run.app.getString(R.string.captain) + ",20,Jungle,Li Bai;", ((TextView) row.findViewById(R.id.info)).getText().toString());
    }

    @Test
    public void job60_aTeamPostWhoseDetailIsRefusedCloses() throws Exception {
        run.backend.load(DATA);
        run.login("10001", "secret");
        // The detail call 0-14 answers code 1. The screen shows the no-data toast and does not
        // stay on top.
        run.backend.answer("0-14", "{\"code\": \"1\"}");
        DongTaiTieba post = new Gson().fromJson("{\"id\": \"77\", \"uid\": \"30005\", \"nickname\": \"Kai\", \"content\": \"GG\"}", DongTaiTieba.class);
        run.open(new Intent(run.app, ZhanduiPostDetailAct.class).putExtra(ZhanduiPostDetailAct.PARAM_MODEL, post));
        // The post's id is a string in the model but goes out as the number 77.
        assertTrue(run.sent("0-14").get(0).contains("\"id\":77"));
        assertEquals(run.app.getString(R.string.nodata_refresh), AppRun.toast());
        // the like, favourite and comment buttons need the post's detail
        assertTrue(!(run.top() instanceof ZhanduiPostDetailAct));
    }

    @Test
    public void job60_aTeamPageOpenedByItsIdOpensTheTeamChat() throws Exception {
        run.backend.load(DATA);
        run.login("10001", "secret");
        // Opened with only a group id and name; the chat intent carries the id as the string 501
        // and the name unchanged.
        run.open(new Intent(run.app, ZhanduiDetailActivity.class).putExtra("groupid", 501).putExtra("groupName", "Tigers Gaming"));
        run.top().findViewById(R.id.ll_chat_container).performClick();
        Intent chat = shadowOf(run.app).getNextStartedActivity();
        assertEquals("501", chat.getStringExtra("touid"));
        assertEquals("Tigers Gaming", chat.getStringExtra("toname"));
    }

    @Test
    public void job60_aTeamsDataTabAsksForThatTeamsHonors() throws Exception {
        run.backend.load(DATA);
        run.login("10001", "secret");
        TeamList.TeamEntity team = new Gson().fromJson("{\"uid\": 501, \"username\": \"Tigers Gaming\"}", TeamList.TeamEntity.class);
        run.open(new Intent(run.app, ZhanduiDetailActivity.class).putExtra("teamdata", team));
        ((ViewPager) run.top().findViewById(R.id.pager)).setCurrentItem(2);
        run.later(1500);
        assertTrue(run.sent("glorys").get(0).contains("uid:501"));
    }

    /** Hosts tab, turns the screen, and checks that the tab made again asks for its channel. */
    private void turnTheScreenWith(Fragment tab, String channel) {
        // A bare FragmentActivity hosts the tab, and recreate destroys and rebuilds it the way a
        // rotation does. The fragment manager restores the tab without its constructor arguments,
        // so the channel in the search request has to come from state the tab kept.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        host.recreate();
        run.later(1500);
        assertTrue(run.sent("search.jsp").get(0).contains(channel));
    }

    @Test
    public void job60_theTeamVideoTabComesBackAfterTheScreenTurns() throws Exception {
        TeamModel channels = new Gson().fromJson("{\"videoChannel\": \"9001\"}", TeamModel.class);
        // Only videoChannel is set on the model, and the first constructor argument is null.
        turnTheScreenWith(new ZhanduiVideoFragment(null, channels), "9001");
    }

    @Test
    public void job60_theTeamNewsTabComesBackAfterTheScreenTurns() throws Exception {
        TeamModel channels = new Gson().fromJson("{\"newsChannel\": \"9002\"}", TeamModel.class);
        // Only newsChannel is set on the model, and the first constructor argument is null.
        turnTheScreenWith(new ZhanduiNewsFragment(null, channels), "9002");
    }

    @Test
    public void job60_aTeamPostsVoiceStopsWhenThePostIsLeft() throws Exception {
        // Every media source is reported as 3000 ms long with no preparation delay, so the shadow
        // player can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        run.backend.load(DATA);
        run.login("10001", "secret");
        // The detail's url names the voice file before the bar, and the backend answers the
        // request for that file.
        run.backend.answer("0-14", "{\"code\": \"0\", \"id\": 77, \"uid\": \"30005\", \"content\": \"GG\", \"url\": \"" + Constants.PRE_QINIU + "v7.amr|a\"}");
        run.backend.answer("/qiniu/v7.amr", "amr");
        DongTaiTieba post = new Gson().fromJson("{\"id\": \"77\", \"uid\": \"30005\", \"nickname\": \"Kai\", \"content\": \"GG\"}", DongTaiTieba.class);
        Activity detail = run.open(new Intent(run.app, ZhanduiPostDetailAct.class).putExtra(ZhanduiPostDetailAct.PARAM_MODEL, post));
        run.click(R.id.voice_layout);
        // Polls up to 50 times, 50 ms apart, idling each time, until the shared player reports
        // playing.
        for (int i = 0; i < 50 && OneNetVoicePlayer.getPlayerState() != OneNetVoicePlayer.STATE_PLAYING; i++) {
            Thread.sleep(50);
            run.idle();
        }
        assertEquals(OneNetVoicePlayer.STATE_PLAYING, OneNetVoicePlayer.getPlayerState());

        // Finishing the post's screen must leave the shared player in STATE_NULL.
        detail.finish();
        run.idle();
        assertEquals(OneNetVoicePlayer.STATE_NULL, OneNetVoicePlayer.getPlayerState());
    }

    /**
     * A one-member team with review set to 1; the search test expects the needs-review mark for
     * it.
     */
    private static final String RED_WOLVES = "{\"id\": \"t1\", \"name\": \"Red Wolves\", \"slogen\": \"Howl\", \"review\": 1,"
            + " \"leader\": {\"uid\": \"30001\", \"name\": \"Wolf\"}, \"members\": [{\"uid\": \"30001\", \"name\": \"Wolf\"}]}";

    @Test
    public void job61_aPlayerAppliesToATeamFromTheList() throws Exception {
        run.backend.answer("teams", "{\"data\": {\"teams\": [" + RED_WOLVES + "]}}");
        run.backend.answer("team", "{\"data\": {\"team\": " + RED_WOLVES + "}}");
        run.backend.answer("applyJoin", "{\"data\": {\"applyJoin\": {\"status\": 0, \"msg\": \"ok\"}}}");
        NewMapTypeFragment map = AmateurJobsTest.openMap(run);
        map.getView().findViewById(R.id.fbtn_join).performClick();
        run.idle();
        run.later(1000);

        // Takes the last teams request rather than the first; it sorts by type 1 and asks for
        // offset 0 with limit 20.
        assertTrue(run.sent("teams").get(run.sent("teams").size() - 1).contains("teams(sortType:1 , offset: 0, limit: 20)"));
        AmateurJobsTest.row(run, R.id.lv, "Red Wolves").performClick();
        run.idle();
        assertTrue(run.top() instanceof JunTuanDetailActivity);
        run.click(R.id.tv_apply_join);
        // The apply request sends the team id with the default words from zhaomu_btn_apply.
        assertTrue(run.sent("applyJoin").get(0).contains("teamid :\"t1\", words :\"" + run.app.getString(R.string.zhaomu_btn_apply) + "\""));
        assertEquals(run.app.getString(R.string.apply_success), AppRun.toast());
    }

    @Test
    public void job61_aTeamIsFoundByItsName() throws Exception {
        // Two answers for the same key: the search for an unknown name gets the null team and the
        // later search gets the team.
        run.backend.answer("team", "{\"data\": {\"team\": null}}");
        run.backend.answer("team", "{\"data\": {\"team\": " + RED_WOLVES + "}}");
        run.backend.answer("teams", "{\"data\": {\"teams\": []}}");
        NewMapTypeFragment map = AmateurJobsTest.openMap(run);
        map.getView().findViewById(R.id.fbtn_join).performClick();
        run.idle();
        run.click(R.id.key_word);

        // an empty search sends nothing; an unknown name finds nothing
        run.click(R.id.tv_go_search);
        assertEquals(run.app.getString(R.string.no_input), AppRun.toast());
        ((EditText) run.top().findViewById(R.id.edittext)).setText("Nobody");
        run.click(R.id.tv_go_search);
        // For the unknown name the ly_content area is shown.
        assertEquals(View.VISIBLE, run.top().findViewById(R.id.ly_content).getVisibility());
        ((EditText) run.top().findViewById(R.id.edittext)).setText(" Red Wolves ");
        run.click(R.id.tv_go_search);
        // The spaces around the name are trimmed before the query, and only two team requests
        // exist because the empty search sent none.
        assertEquals(2, run.sent("team").size());
        assertTrue(run.sent("team").get(1).contains("team(name:\"Red Wolves\")"));
        // a team that reviews its applicants says so
        assertEquals(View.VISIBLE, run.top().findViewById(R.id.tv_need_sp).getVisibility());
        run.click(R.id.rl_result);
        assertTrue(run.top() instanceof JunTuanDetailActivity);
    }

    @Test
    public void job61_aPlayerAcceptsAnInvitation() throws Exception {
        openInvitations();

        // Counts user requests first: accepting reloads the user once, while refusing sends no
        // user request.
        int users = run.sent("user").size();
        AmateurJobsTest.row(run, R.id.lv_team_apply_list, "Wolf").findViewById(R.id.tv_zhandui_invite_btn_agree).performClick();
        run.idle();
        // Conclusion 1 accepts invitation i1, and the invitation row disappears.
        assertTrue(run.sent("handleInviteJoin").get(0).contains("inviteJoinRecordId :\"i1\",\n    conclusion : 1"));
        assertEquals(run.app.getString(R.string.join_success), AppRun.toast());
        assertEquals(users + 1, run.sent("user").size());
        assertTrue(!run.text().contains("Wolf\n"));
    }

    @Test
    public void job61_aPlayerRefusesAnInvitation() throws Exception {
        openInvitations();

        int users = run.sent("user").size();
        AmateurJobsTest.row(run, R.id.lv_team_apply_list, "Wolf").findViewById(R.id.tv_zhandui_invite_btn_refuse).performClick();
        run.idle();
        // Conclusion 2 refuses; no join toast appears and the row still disappears.
        assertTrue(run.sent("handleInviteJoin").get(0).contains("inviteJoinRecordId :\"i1\",\n    conclusion : 2"));
        assertTrue(!run.app.getString(R.string.join_success).equals(AppRun.toast()));
        assertEquals(users, run.sent("user").size());
        assertTrue(!run.text().contains("Wolf\n"));
    }

    /** Opens the map's team messages with one invitation from Wolf to Red Wolves. */
    private void openInvitations() throws Exception {
        // One invitation record, i1, from uid 30001 to team t1, plus a successful answer for
        // handling it.
        run.backend.answer("InviteJoinRecords", "{\"data\": {\"InviteJoinRecords\": [{\"id\": \"i1\", \"timeStamp\": 1500000000,"
                + " \"team\": {\"id\": \"t1\", \"name\": \"Red Wolves\"}, \"userInviting\": {\"uid\": \"30001\", \"name\": \"Wolf\"}}]}}");
        run.backend.answer("handleInviteJoin", "{\"data\": {\"handleInviteJoin\": {\"status\": 0, \"msg\": \"ok\"}}}");
        NewMapTypeFragment map = AmateurJobsTest.openMap(run);
        map.getView().findViewById(R.id.fbtn_message).performClick();
        run.idle();
        // Opens the team messages from the map's message button, then runs work scheduled up to
        // 1000 ms ahead so the invitation list loads.
        run.click(R.id.ll_message_team);
        run.later(1000);
    }

    @Test
    public void job62_myTeamsListsTheTemporaryTeamsAndTheTeam() throws Exception {
        // A user in one temporary team of type 2 and one team of type 1, led by the user in both.
        String user = "{\"data\": {\"user\": {\"id\": \"20417\", \"uid\": \"20417\", \"name\": \"Lan Feng\","
                + " \"tmpTeams\": [{\"id\": \"c1\", \"name\": \"Cup Crew\", \"teamType\": 2, \"leader\": {\"uid\": \"20417\"}, \"members\": [{\"uid\": \"20417\"}]}],"
                + " \"team\": {\"id\": \"t9\", \"name\": \"Blue Sky\", \"teamType\": 1, \"leader\": {\"uid\": \"20417\"}, \"members\": [{\"uid\": \"20417\"}]}}}}";
        // Answers the temporary team c1 that the page opens when its row is tapped.
        run.backend.answer("team", "{\"data\": {\"team\": {\"id\": \"c1\", \"name\": \"Cup Crew\", \"slogen\": \"For the cup\", \"members\": []}}}");
        Activity mine = openMyTeam(user, "");

        assertTrue(mine instanceof MyZhanduiActivity);
        // The latest user query asks for tmpTeams, and both team names are listed.
        assertTrue(run.sent("user").get(run.sent("user").size() - 1).contains("uid: 20417) {\n    tmpTeams {  id"));
        assertTrue(run.text().contains("Cup Crew\n") && run.text().contains("Blue Sky\n"));
        assertNull(AppRun.shown(mine.getWindow().getDecorView(), R.id.nodata_tv));
        // Tapping the temporary team opens LinshiTeamActivity, which asks for team c1 by id and
        // shows its slogan.
        AmateurJobsTest.tapRow(run, R.id.lv_zhandui, "Cup Crew");
        assertTrue(run.top() instanceof LinshiTeamActivity);
        assertTrue(run.sent("team").get(0).contains("team(id:\"c1\")"));
        assertTrue(run.text().contains("For the cup\n"));
    }
}
